package com.pelneno.billpayment.adapter;

import android.content.DialogInterface;

import com.pelneno.billpayment.PaymentSummaryActivity;
import com.pelneno.billpayment.model.PaymentDetails;

/**
 * Listens for the Ok button of the delete dialog and removes the bill from
 * the payment summary.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final DeleteItemListener listener;

	DeleteConfirmListener(DeleteItemListener deleteItemListener) {

		this.listener = deleteItemListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The position is fixed from when the row was built, so it can be stale.
		PaymentDetails pd = listener.adapter.getItem(listener.position);

		listener.adapter.remove(pd);
		// ArrayAdapter.remove already notifies by default, so this is a second refresh.
		listener.adapter.notifyDataSetChanged();

		// update listview Display
		PaymentSummaryActivity.updateList(listener.adapter.context);
	}

}
