/*
 * Handles a tap on a payment-summary row's remove image. It toggles that row's selection, which
 * redraws the list, then shows a dialog. Cancel only dismisses it; Ok passes this listener to
 * RemoveConfirmListener, which removes the item at the stored position and calls
 * PaymentSummaryActivity.updateList.
 */
package com.pelneno.billpayment.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelneno.billpayment.R;

/**
 * Listens for click events on the list view delete button.
 */
class RemoveItemListener implements View.OnClickListener {

    final PaymentSummaryAdapter adapter;
    final int position;

    RemoveItemListener(PaymentSummaryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        adapter.toggleItem(position);// toggle delete
        adapter.getSelectedItems();
        builder.setTitle("Delete?");
        builder.setMessage(adapter.getContext().getResources().getString(R.string.remove_question));

        builder.setNegativeButton(adapter.getContext().getResources().getString(R.string.cancel),
                null);
        builder.setPositiveButton("Ok", new RemoveConfirmListener(this));
        builder.show();
    }
}
