package com.pelneno.billpayment.adapter;

import android.content.DialogInterface;

import com.pelneno.billpayment.PaymentSummaryActivity;
import com.pelneno.billpayment.model.PaymentDetails;

/**
 * Listens for the Ok button of the remove dialog and removes the bill from
 * the payment summary.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {

    final RemoveItemListener listener;

    RemoveConfirmListener(RemoveItemListener removeItemListener) {
        this.listener = removeItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // getItem throws if the list has shrunk below the captured position.
        PaymentDetails pd = listener.adapter.getItem(listener.position);

        listener.adapter.remove(pd);
        // ArrayAdapter.remove already notifies by default, so this call is a second refresh.
        listener.adapter.notifyDataSetChanged();

        // update listview Display
        PaymentSummaryActivity.updateList(listener.adapter.context);
    }
}
