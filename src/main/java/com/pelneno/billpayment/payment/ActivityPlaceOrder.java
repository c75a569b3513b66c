/*
 * Shows the order summary before payment, optionally applies a voucher through a background
 * service call, and hands off to ActivityUpayMobilePaymentWeb. Totals, biller code, payment method
 * and address parts come from MainActivity's shared state; biller code "3" shows the shipping and
 * billing sections, any other code hides them. originalTotal keeps the total as found on entry and
 * currentTotal the amount to charge; an accepted voucher replaces currentTotal with the service's
 * figure, and removing it restores the original. The chosen amount is written back with setTotal
 * only when the user proceeds.
 */
package com.pelneno.billpayment.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneno.billpayment.BaseMainActivity;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;
import com.pelneno.billpayment.soap.VoucherDeductionService;

import app.helpers.AppUtils;

import java.text.DecimalFormat;

public class ActivityPlaceOrder extends MainActivity {

	RelativeLayout placeOrderButton, step2Layout, step3Layout, shipLayout, shipWordLayout, billLayout, billWordLayout;
	View separator1, separator2, separator3, separator4;
	EditText couponEditText;
	private TextView verifyText;
	private ImageView removeCouponIcon;
	DecimalFormat priceFormat;
	TextView totalText;
	TextView shipEditText, billEditText, payEditText, shipText, billText, paymentText, emailText;
	String shippingAddressHtml;
	String billingAddressHtml;
	/**
	 * Total as read on entry; every reset and removeCoupon return to this value.
	 */
	private String originalTotal = "";
	/**
	 * Amount to be paid: equal to originalTotal unless a voucher was accepted, then the first
	 * field of the service reply.
	 */
	private String currentTotal = "";
	/**
	 * Trimmed text of the coupon box, captured when verify or place order is tapped; CouponTask
	 * and handleCouponResponse read it afterwards.
	 */
	String couponCode = "";

	/**
	 * Runs the voucher deduction call off the main thread behind a progress dialog, then passes
	 * any non-empty reply to handleCouponResponse.
	 */
	class CouponTask extends AsyncTask<String, String, String> {

		ProgressDialog dialog;

		@Override
		protected String doInBackground(String... params) {

			// Stays empty if the call throws, which onPostExecute treats as failure and answers
			// with the generic error dialog.
			String result = "";
			try {
				priceFormat = new DecimalFormat("0.00");
				// The total is sent with two decimals, e.g. "45.5" goes out as "45.50", together
				// with the receipt email, coupon code and order id.
				result = new VoucherDeductionService().deductVoucherAmount(MainActivity.getReceiptEmail(), "", couponCode, priceFormat.format(Double.parseDouble(getTotal())), MainActivity.getOrderId());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dialog.dismiss();
			if (result.equals("")) {
				AppUtils.showErrorDialog(ActivityPlaceOrder.this);
			} else {
				Log.e("Response alert", result);
				handleCouponResponse(result);
			}
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
			dialog = ProgressDialog.show(ActivityPlaceOrder.this, "", "Loading...", true, false);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybill_order);
		couponEditText = (EditText) findViewById(R.id.et_coupon_code);
		verifyText = (TextView) findViewById(R.id.tv_verify);
		removeCouponIcon = (ImageView) findViewById(R.id.iv_remove_coupon);
		placeOrderButton = (RelativeLayout) findViewById(R.id.btn03_place);
		step2Layout = (RelativeLayout) findViewById(R.id.layoutstep2);
		step3Layout = (RelativeLayout) findViewById(R.id.layoutstep3);
		shipEditText = (TextView) findViewById(R.id.tv03_shipedit);
		billEditText = (TextView) findViewById(R.id.tv03_billedit);
		payEditText = (TextView) findViewById(R.id.tv03_payedit);
		shipText = (TextView) findViewById(R.id.tv03_ship);
		billText = (TextView) findViewById(R.id.tv03_bill);
		paymentText = (TextView) findViewById(R.id.tv03_payment);
		emailText = (TextView) findViewById(R.id.tv03_Email);
		totalText = (TextView) findViewById(R.id.tv03_total);

		MainActivity.getOrderId();

		// Captured before the voucher fields are cleared, so later resets go back to this figure.
		originalTotal = getTotal();
		currentTotal = originalTotal;
		// no voucher until one is verified on this screen
		MainActivity.setVoucherCode("");
		MainActivity.setVoucherAmount("");
		if (MainActivity.getTotal() != null) {
			String totalAmount = MainActivity.getTotal();
			// A null, empty or zero total shows the redirect dialog while onCreate goes on wiring
			// the screen; e.g. "0" redirects, "12.3" shows "RM12.30".
			if (totalAmount != null && !totalAmount.equalsIgnoreCase("") && Double.parseDouble(totalAmount) != 0) {
				DecimalFormat format = new DecimalFormat("0.00");
				totalText.setText("RM" + format.format(Double.parseDouble(MainActivity.getTotal())));
			} else {
				showErrorAndRedirect();
			}
		} else {
			showErrorAndRedirect();
		}

		shipLayout = (RelativeLayout) findViewById(R.id.layoutShip);
		shipWordLayout = (RelativeLayout) findViewById(R.id.layoutShipWord);
		billLayout = (RelativeLayout) findViewById(R.id.layoutBill);
		billWordLayout = (RelativeLayout) findViewById(R.id.layoutBillWord);
		separator1 = (View) findViewById(R.id.line2);
		separator2 = (View) findViewById(R.id.line4);
		separator3 = (View) findViewById(R.id.line5);
		separator4 = (View) findViewById(R.id.line6);
		emailText.setText(MainActivity.getReceiptEmail());
		// getBillerCode() is compared without a null check, so it must be set before this screen
		// opens; "3" shows the address rows and the step 3 header, otherwise step 2 shows.
		if (MainActivity.getBillerCode().equalsIgnoreCase("3")) {
			shipLayout.setVisibility(View.VISIBLE);
			shipWordLayout.setVisibility(View.VISIBLE);
			billLayout.setVisibility(View.VISIBLE);
			billWordLayout.setVisibility(View.VISIBLE);
			separator1.setVisibility(View.VISIBLE);
			separator2.setVisibility(View.VISIBLE);
			separator3.setVisibility(View.VISIBLE);
			separator4.setVisibility(View.VISIBLE);
			step3Layout.setVisibility(View.VISIBLE);
			step2Layout.setVisibility(View.GONE);
		} else {
			shipLayout.setVisibility(View.GONE);
			shipWordLayout.setVisibility(View.GONE);
			billLayout.setVisibility(View.GONE);
			billWordLayout.setVisibility(View.GONE);
			separator1.setVisibility(View.GONE);
			separator2.setVisibility(View.GONE);
			separator3.setVisibility(View.GONE);
			separator4.setVisibility(View.GONE);
			step2Layout.setVisibility(View.VISIBLE);
			step3Layout.setVisibility(View.GONE);
		}
		shipEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both edit links go back to BaseMainActivity, clearing the screens above it.
				Intent i = new Intent(ActivityPlaceOrder.this, BaseMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		billEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityPlaceOrder.this, BaseMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		payEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityPlaceOrder.this, ActivityPayment.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		if (MainActivity.getBillerCode().equalsIgnoreCase("3")) {

			// Joins phone, mobile, account number and device id with <br> so Html.fromHtml puts
			// each on its own line.
			shippingAddressHtml = MainActivity.getPhoneNumber() + "<br>" +

			MainActivity.getCustomerMobile() + "<br>" + MainActivity.getAccountNumber() + "<br>" + MainActivity.getCustomerDeviceId()

			;

			shipText.setText(Html.fromHtml(shippingAddressHtml));
			// Flag "Y" builds a separate billing block from name, payment name, bill date and
			// amount; any other value shows fixed text.
			if (MainActivity.getBillingAddressFlag().equalsIgnoreCase("Y")) {
				billingAddressHtml = MainActivity.getBillingName() + "<br>" +

				MainActivity.getPaymentName() + "<br>" + MainActivity.getBillDate() + "<br>" + MainActivity.getBillAmount()

				;
				billText.setText(Html.fromHtml(billingAddressHtml));
			} else {
				billText.setText("Same as Shipping Address");
			}

		}
		if (MainActivity.getPaymentMethod() != null) {
			paymentText.setText(MainActivity.getPaymentMethod().toString());
		} else {
			// A missing payment method also leads to the redirect dialog.
			showErrorAndRedirect();
		}
		placeOrderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				couponCode = couponEditText.getText().toString().trim();

				// An empty box drops any voucher total: currentTotal goes back to originalTotal
				// and is stored formatted, e.g. "30" becomes "30.00". A code left in the box keeps
				// whatever total verification set.
				if (couponCode.equalsIgnoreCase("")) {
					priceFormat = new DecimalFormat("0.00");
					currentTotal = originalTotal;
					setTotal(priceFormat.format(Double.parseDouble(currentTotal)));
				}

				proceedToPayment();
			}
		});

		verifyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				couponCode = couponEditText.getText().toString().trim();

				// An empty code only shows a prompt and refocuses the box; CouponTask runs only
				// with a non-empty code.
				if (couponCode.equalsIgnoreCase("")) {
					new AlertDialog.Builder(ActivityPlaceOrder.this).setCancelable(true).setMessage(getResources().getString(R.string.coupon_code_empty)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							couponEditText.requestFocus();

						}
					}).show();
				} else {
					new CouponTask().execute();
				}

			}
		});

		removeCouponIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeCoupon();
			}
		});

	}

	/**
	 * Undoes a voucher: shows the original total, swaps the remove controls back for the verify
	 * link, empties the box and clears voucher code and amount in MainActivity.
	 */
	private void removeCoupon() {
		priceFormat = new DecimalFormat("0.00");
		totalText.setText("RM" + priceFormat.format(Double.parseDouble(originalTotal)));
		removeCouponIcon.setVisibility(View.GONE);
		findViewById(R.id.tv_remove_coupon).setVisibility(View.GONE);
		verifyText.setVisibility(View.VISIBLE);
		currentTotal = originalTotal;
		couponEditText.setText("");
		MainActivity.setVoucherCode("");
		MainActivity.setVoucherAmount("");
	}

	private void proceedToPayment() {
		AppUtils.ensurePermissions(ActivityPlaceOrder.this);

		// Without a network nothing is stored and the screen stays open.
		if (!AppUtils.isNetworkAvailable(ActivityPlaceOrder.this)) {
			AppUtils.showErrorDialog(ActivityPlaceOrder.this);
		} else {

			// Stores the final amount, original or discounted, for the payment screen; finish()
			// keeps Back from returning here.
			setTotal(currentTotal);

			Intent i = new Intent(ActivityPlaceOrder.this, ActivityUpayMobilePaymentWeb.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Three outcomes: the exact text "Voucher doesn't exist" is shown as is; a reply with fewer
	 * than two comma fields removes the coupon and is shown; two or more fields apply the voucher,
	 * e.g. "40.00,10.00" shows RM40.00, sets currentTotal "40.00" and voucher amount "10.00".
	 */
	private void handleCouponResponse(String result) {

		try {
			if (result.equalsIgnoreCase("Voucher doesn't exist")) {

				currentTotal = originalTotal;

				new AlertDialog.Builder(ActivityPlaceOrder.this).setCancelable(true).setMessage(result).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						couponEditText.requestFocus();

					}
				}).show();
			} else {
				Log.e("getOrder", result);
				// A successful response carries the new total and a second value, comma separated
				String[] resultArray = result.split(",");

				// split drops trailing empty strings, so a reply of only commas, e.g. ",", gives
				// zero fields and lands here.
				if (resultArray.length == 0) {
					removeCoupon();
					AlertDialog dialog = new AlertDialog.Builder(ActivityPlaceOrder.this).setMessage("Please enter correct coupon code.").setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), null).create();
					dialog.show();
					return;
				} else if (resultArray.length == 1) {
					currentTotal = originalTotal;

					removeCoupon();
					AlertDialog dialog = new AlertDialog.Builder(ActivityPlaceOrder.this).setMessage(result).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), null).create();
					dialog.show();
					return;

				} else {
					totalText.setText("RM" + resultArray[0]);
					currentTotal = resultArray[0];
					setVoucherAmount(resultArray[1]);

					Toast.makeText(ActivityPlaceOrder.this, "Voucher Code Applied", Toast.LENGTH_SHORT).show();
					setStatus(originalTotal);

				}
				// Reached only after a voucher is applied, since the other two branches return;
				// the remove controls replace verify and the code is recorded in MainActivity.
				removeCouponIcon.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_remove_coupon).setVisibility(View.VISIBLE);
				verifyText.setVisibility(View.GONE);
				MainActivity.setVoucherCode(couponCode);
			}
		} catch (Resources.NotFoundException e) {
			// Only a missing resource is caught; any other exception leaves this method.
			e.printStackTrace();
		}

	}

	/**
	 * Same non-cancelable redirect as the other screens, finishing this one so it cannot be
	 * returned to.
	 */
	protected void showErrorAndRedirect() {
		new AlertDialog.Builder(ActivityPlaceOrder.this).setCancelable(false).setMessage(R.string.error_msg_redirect).setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ActivityPlaceOrder.this, BaseMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}).show();
	}
}
