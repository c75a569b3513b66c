/*
 * Lets the user pick one payment type from radio buttons built at runtime, and stores the choice
 * in MainActivity's shared state for later screens. Each button carries its type code as its tag,
 * and checking one writes the name, code and a method label through the inherited setters.
 * Continue moves on to ActivityShowFee only once a code has been chosen.
 */
package com.pelneno.billpayment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPayment extends MainActivity {

	RelativeLayout continueButton;
	RadioGroup paymentGroup;
	String selectedPaymentName;
	/**
	 * Stays null until a button is checked; the continue handler treats null as no choice made.
	 */
	String paymentTypeCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybill_payment);
		MainActivity.getOrderId();
		continueButton = (RelativeLayout) findViewById(R.id.btn_continue);
		paymentGroup = (RadioGroup) findViewById(R.id.radioPay);

		paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				int selectedPaymentId = group.getCheckedRadioButtonId();
				// RadioGroup gives each added child without an id a generated one, so the runtime
				// buttons can be found by the checked id.
				RadioButton selectedPaymentRb = (RadioButton) findViewById(selectedPaymentId);

				paymentTypeCode = (String) selectedPaymentRb.getTag();
				selectedPaymentName = (String) selectedPaymentRb.getText();
				setPaymentName(selectedPaymentName);
				setPaymentTypeCode(paymentTypeCode);

				setMessage("1");

				// Maps the tag to a method label, e.g. tag "2" (from id 2, "Credit Card") gives
				// "CREDIT"; any other code returns here with name and code already stored but the
				// method left unchanged.
				if (paymentTypeCode.equalsIgnoreCase("1")) {
					setPaymentMethod("FPX");
				} else if (paymentTypeCode.equalsIgnoreCase("2")) {
					setPaymentMethod("CREDIT");
				} else if (paymentTypeCode.equalsIgnoreCase("3")) {
					setPaymentMethod("DEBIT");
				} else
					return;

			}
		});

		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (paymentTypeCode == null) {
					Toast.makeText(getApplicationContext(), "Choose Payment Type", Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent(ActivityPayment.this, ActivityShowFee.class);
					startActivity(i);
				}

			}

		});

		loadPaymentOptions();
	}

	public void loadPaymentOptions() {
		try {
			// The options are a fixed JSON array, not fetched; each id becomes a tag that the
			// listener above compares against "1", "2" and "3".
			String result = "[{\"id\":1,\"name\":\"FPX\"},{\"id\":2,\"name\":\"Credit Card\"},{\"id\":3,\"name\":\"Debit Card\"}]";
			JSONArray jArray = new JSONArray(result);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject paymentOption = (JSONObject) jArray.get(i);

				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				RadioButton paymentButton = new RadioButton(this);
				params.setMargins(10, 10, 10, 10);

				paymentButton.setLayoutParams(params);

				String paymentName = paymentOption.getString("name");
				// getString returns a numeric value as text, so id 1 becomes the tag "1".
				String paymentCode = paymentOption.getString("id");

				paymentButton.setText(paymentName);
				paymentButton.setTag(paymentCode);
				paymentGroup.addView(paymentButton);

			}

		} catch (Exception e) {
			// A parse error stops the loop; buttons already added stay in the group.
			e.printStackTrace();
		}

	}

}
