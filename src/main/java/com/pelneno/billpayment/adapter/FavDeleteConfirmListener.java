/*
 * Runs when the favourite-removal dialog is confirmed. For the item at the stored position it
 * passes "2" with the agency name to AppUtils.saveFavourite, then saves the bill through
 * MainActivity.saveBill. Only after both saves does it remove the item from the adapter, while the
 * position still points at it, and reload HistoryFragment's bills.
 */
package com.pelneno.billpayment.adapter;

import android.content.DialogInterface;

import app.helpers.AppUtils;
import com.pelneno.billpayment.HistoryFragment;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.model.PaymentDetails;

/**
 * Listens for the Ok button of the remove dialog of a favourite bill.
 * 
 * 
 */
class FavDeleteConfirmListener implements DialogInterface.OnClickListener {

	final FavDeleteListener listener;

	FavDeleteConfirmListener(FavDeleteListener listener){
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {

		PaymentDetails pd = listener.adapter.items.get(listener.position);
		String agencyLabel = listener.adapter.items.get(listener.position).getAgencyName();
		AppUtils.saveFavourite(listener.adapter.context, agencyLabel, "2");
		// save bill
		MainActivity.saveBill(listener.adapter.context, pd, null,
				listener.adapter.items.get(listener.position).getAgencyName());

		listener.adapter.remove(pd);
		HistoryFragment.loadBills(listener.adapter.context);
	}
}
