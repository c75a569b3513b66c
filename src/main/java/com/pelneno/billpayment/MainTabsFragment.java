/*
 * Inflates the tab strip and wires its two tabs: billing agencies are shown as a child fragment in
 * the tab content, while saved bills open the separate HistoryFragment screen.
 */
package com.pelneno.billpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;

/**
 * The bill-payment tabs: the billing agencies, shown in this fragment, and the saved bills, which
 * open their own screen. It opens on the tab that MainActivity.setDefaultTab chose.
 */
public class MainTabsFragment extends Fragment {

	@Override
	public View I(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_tabs, container, false);
		TextView agenciesTab = (TextView) view.findViewById(R.id.tabAgencies);
		TextView savedBillsTab = (TextView) view.findViewById(R.id.tabSavedBills);

		agenciesTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAgencies();
			}
		});
		savedBillsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSavedBills();
			}
		});

		// Runs only on first creation, so a restored instance keeps the child fragment the manager
		// brought back instead of adding another; when defaultTab is "false" (any case), the
		// agencies still fill the content and the saved-bills screen is started on top of them.
		if (savedInstanceState == null) {
			showAgencies();
			if ("false".equalsIgnoreCase(MainActivity.defaultTab)) {
				showSavedBills();
			}
		}
		return view;
	}

	private void showAgencies() {
		getChildFragmentManager().beginTransaction()
				.replace(R.id.tab_content, new BillingAgenciesFragment()).commit();
	}

	private void showSavedBills() {
		Intent intent = new Intent(c(), HistoryFragment.class);
		// CLEAR_TOP drops any screens above an existing HistoryFragment in the task rather than
		// stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		E0(intent);
	}
}
