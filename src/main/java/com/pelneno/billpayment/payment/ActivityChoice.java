/*
 * Shows the current order id and the bills held in MainActivity's shared state, then moves the
 * user on to choosing a payment type. The order id and bill list are read from static getters, so
 * earlier screens must set them before this activity starts. Without an order id, a non-cancelable
 * dialog sends the user back to BaseMainActivity.
 */
package com.pelneno.billpayment.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.billpayment.BaseMainActivity;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;
import com.pelneno.billpayment.adapter.BillAdapter;

import app.helpers.AppUtils;

public class ActivityChoice extends MainActivity {

	TextView orderIdText;
	ListView optionsListView;
	RelativeLayout continueButton;
	BillAdapter paymentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybill_choice);
		continueButton = (RelativeLayout) findViewById(R.id.btn01_continue2);
		orderIdText = (TextView) findViewById(R.id.tv01_order);
		optionsListView = (ListView) findViewById(R.id.listView1);

		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the flow as step "2" before leaving; CLEAR_TOP reuses an ActivityPayment
				// already on the back stack and drops anything above it.
				MainActivity.setOrderStep("2");
				Intent i = new Intent(ActivityChoice.this, ActivityPayment.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		if (MainActivity.getOrderId() == null) {
			// Only the dialog is shown here; onCreate carries on, so the bill list below is still
			// built from getBills().
			showErrorAndRedirect();
		} else {
			orderIdText.setText(getResources().getString(R.string.order_id) + " : " + MainActivity.getOrderId());
		}

		paymentAdapter = new BillAdapter(this, R.layout.payment2, MainActivity.getBills());
		optionsListView.setAdapter(paymentAdapter);
		AppUtils.fitListViewToContent(optionsListView);

	}

	protected void showErrorAndRedirect() {
		// With setCancelable(false) the only way out is OK, which clears back to BaseMainActivity
		// and finishes this screen so Back cannot return to it.
		new AlertDialog.Builder(ActivityChoice.this).setCancelable(false).setMessage(R.string.error_msg_redirect).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ActivityChoice.this, BaseMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}).show();
	}

}
