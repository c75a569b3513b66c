/*
 * Screen listing the saved bills: each resume rebuilds the list adapter from HistoryDatabase's
 * favourites, and the list shows the empty-text view when there are none.
 */
package com.pelneno.billpayment;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.helpers.HistoryDatabase;

import com.pelneno.billpayment.adapter.FavListAdapter;

/**
 * The saved bills, read from HistoryDatabase and listed through FavListAdapter.
 */
public class HistoryFragment extends MainActivity {

	/**
	 * Static so the static loadBills can refresh the list from other code; it stays null until
	 * onCreate has run.
	 */
	private static ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		listView = (ListView) findViewById(R.id.listSavedBills);
		listView.setEmptyView(findViewById(R.id.textNoSavedBills));
		v().s(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadBills(this);
	}

	/** Reloads the list of saved bills from the database. */
	public static void loadBills(Context context) {
		// Before any onCreate there is no list, and the call does nothing.
		if (listView != null) {
			listView.setAdapter(new FavListAdapter(context, R.layout.fav_list_item,
					new HistoryDatabase(context).getAllFavourites()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}
}
