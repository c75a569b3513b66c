/*
 * Fetches the service fee for the current order and chosen payment type and shows the fee and
 * total before the user confirms. onCreate wires proceed (to ActivityPlaceOrder) and cancel (back
 * to ActivityPayment), then starts FeeFetchTask only when the network is available. The task reads
 * order id and payment type code from MainActivity, picks the endpoint from environmentFlag, and
 * on a reply of at least five comma-separated fields stores the total with setTotal. Any other
 * reply sends the user back to BaseMainActivity.
 */
package com.pelneno.billpayment.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.billpayment.BaseMainActivity;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;
import com.pelneno.billpayment.soap.ServiceFeeService;

import app.helpers.AppUtils;

public class ActivityShowFee extends MainActivity {

	RelativeLayout proceedButton;
	RelativeLayout cancelButton;
	TextView feeText1;
	TextView feeText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybill_showfee);

		proceedButton = (RelativeLayout) findViewById(R.id.btn04_proceed);
		cancelButton = (RelativeLayout) findViewById(R.id.btn04_cancel);
		feeText1 = (TextView) findViewById(R.id.tv01_text1);
		feeText2 = (TextView) findViewById(R.id.tv01_text2);

		proceedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Proceed depends on setTotal having run in FeeFetchTask, since ActivityPlaceOrder
				// redirects when the total is missing or zero.
				MainActivity.setOrderStep("2");
				Intent i = new Intent(ActivityShowFee.this, ActivityPlaceOrder.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.setOrderStep("2");
				Intent i = new Intent(ActivityShowFee.this, ActivityPayment.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		// Without a network no fee is requested, and the non-cancelable dialog is the only way on.
		if (AppUtils.isNetworkAvailable(this)) {
			new FeeFetchTask().execute();
		} else {
			showErrorAndRedirect();
		}

	}

	protected void showErrorAndRedirect() {
		new AlertDialog.Builder(ActivityShowFee.this).setCancelable(false).setMessage(R.string.error_msg_redirect).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ActivityShowFee.this, BaseMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}).show();
	}

	/**
	 * feeResponse carries the reply from doInBackground to onPostExecute, which runs on the main
	 * thread and so may touch the views.
	 */
	private class FeeFetchTask extends AsyncTask<String, Void, Void> {

		String feeResponse = "";
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = ProgressDialog.show(ActivityShowFee.this, "", "Loading ...");
		}

		@Override
		protected Void doInBackground(String... params) {

			String orderId = MainActivity.getOrderId();

			String paymentTypeCode = MainActivity.getPaymentTypeCode();
			// Sent as a fixed "1" here, whatever biller code MainActivity holds.
			String billerCode = "1";
			String cFeeUrl;
			ServiceFeeService serviceFeeService = new ServiceFeeService();

			// The environment flag picks which fee service endpoint is used
			if (environmentFlag.equalsIgnoreCase("N")) {
				cFeeUrl = "http://203.0.113.10/ConvenienceFeeWS/Service.asmx?op=getserviceFee";

			} else {
				cFeeUrl = "http://203.0.113.20:81/ConvenienceFeeWS/Service.asmx?op=getserviceFee";
			}

			// The reply may be null; onPostExecute checks for that before splitting.
			feeResponse = serviceFeeService.getServiceFee(orderId, paymentTypeCode, billerCode, cFeeUrl);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			feeText1 = (TextView) findViewById(R.id.tv01_text1);
			feeText2 = (TextView) findViewById(R.id.tv01_text2);

			// An error text in place of the five fields goes the way of a failure too
			if (feeResponse == null || feeResponse.equalsIgnoreCase("false") || feeResponse.equalsIgnoreCase("")
					|| feeResponse.split(",").length < 5) {
				// The progress dialog is dismissed on both branches before the user sees a result.
				pDialog.dismiss();
				showErrorAndRedirect();
			} else {
				// Fields 0 to 2 are parsed as numbers and 3 to 4 read as text; e.g.
				// "100,1.5,101.5,u,e" shows a fee of 1.50 and a total of 101.50.
				String[] resultArr = feeResponse.split(",");
				Double principalAmount = Double.parseDouble(resultArr[0]);
				Double serviceFee = Double.parseDouble(resultArr[1]);
				Double totalAmount = Double.parseDouble(resultArr[2]);

				String toUserId = resultArr[3];
				String toEmail = resultArr[4];
				// Double.toString stores 101.5 as "101.5"; ActivityPlaceOrder formats it to two
				// decimals for display.
				setTotal(Double.toString(totalAmount));
				String textchargeded = getResources().getString(R.string.chargeded_text);
				String textfeeCharged = getResources().getString(R.string.feecharge_text);
				String textTotalCharged = getResources().getString(R.string.totalcharged_text);
				String textgst = getResources().getString(R.string.gst_text);

				// Both amounts are rounded to two decimals and wrapped in the string resources'
				// text.
				feeText1.setText(textchargeded + String.format("%.2f", serviceFee) + textfeeCharged);
				feeText2.setText(textTotalCharged + String.format("%.2f", totalAmount) + textgst);
				pDialog.dismiss();
			}
		}

	}
}
