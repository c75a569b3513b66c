/*
 * Handles a tap on a favourite row's delete icon. It toggles that position's selection in the
 * adapter, which redraws the list, then asks for confirmation. Cancel only dismisses the dialog;
 * Ok runs FavDeleteConfirmListener with this listener's adapter and position.
 */
package com.pelneno.billpayment.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelneno.billpayment.R;

/**
 * Listens for click events on the list view delete button.
 * 
 * 
 */
class FavDeleteListener implements View.OnClickListener {

	final FavListAdapter adapter;
	final int position;

	FavDeleteListener(FavListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		adapter.toggleItem(position);// toggle delete
		adapter.getSelectedItems();

		builder.setMessage(adapter.getContext().getResources()
				.getString(R.string.remove_question));
		builder.setNegativeButton(adapter.getContext().getResources()
				.getString(R.string.cancel), null);
		builder.setPositiveButton("Ok", new FavDeleteConfirmListener(this));
		builder.show();
	}
}
