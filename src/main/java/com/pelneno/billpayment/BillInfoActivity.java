/*
 * Collects the payment details for one biller chosen on an earlier screen, checks them, and opens
 * ConfirmDetailActivity with them as extras. onCreate reads the biller name from the intent and
 * refills the fields from a comma-joined entry in the "Bill_History" preferences. It then picks an
 * agency code, a set of required fields (billerType) and whether an online account check is
 * needed. The Next click checks the input by billerType and the amount range, then either runs
 * AccountCheckTask, which calls LegacyAccountValidationService off the main thread, or saves the
 * entry and moves on directly. Four sets of earlier entries feed the autocomplete lists; they load
 * in onCreate and are written back in onStop.
 */
package com.pelneno.billpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.AppUtils;
import app.helpers.PrefUtils;
import com.pelneno.billpayment.soap.LegacyAccountValidationService;

import java.util.HashSet;
import java.util.Set;

public class BillInfoActivity extends MainActivity {
	/**
	 * Static handle to the latest instance, assigned at the start of onCreate so that other
	 * classes can reach this screen.
	 */
	public static Activity currentActivity;
	private ImageView leftIcon, rightIcon;
	private RelativeLayout nextButton;
	private View header;

	private TextView headerTitle, billNumberLabel, phoneNumberLabel;
	private EditText editAccNum, editPhoneNum, editBillNum,
			editCurrAmount, jompayBillerTxt, jompayReferenceTxt;

	/**
	 * agencyCode stays null until a biller name in onCreate matches one of the known agencies; the
	 * click handler and AccountCheckTask both read it.
	 */
	private String billerName, billerCode, agencyCode;
	/**
	 * Filled from the input fields on each Next click; AccountCheckTask reads them later, so they
	 * must be set before the task is started.
	 */
	String accountNumber, phoneNumber,
			billNumber, currBillAmount, jompayBiller, jompayReference;

	/**
	 * When true, a valid Next click goes through the online account check instead of opening the
	 * confirm screen directly.
	 */
	private boolean needsVerification = false;

	private SharedPreferences settings;

	/**
	 * One of "type1", "type2" or "type3", chosen per biller in onCreate; it decides which fields
	 * the click handler requires. If it stays empty, no branch of the click handler runs and Next
	 * does nothing.
	 */
	String billerType = "";
	/**
	 * The four sets hold earlier entries for account number, phone number, bill number and amount,
	 * in that order, keyed by the type strings "1" to "4" used in addSearchEntry and
	 * refreshSuggestions.
	 */
	private Set<String> searchHistory1;
	private Set<String> searchHistory2;
	private Set<String> searchHistory3;
	private Set<String> searchHistory4;

	/**
	 * Adds a term to the set for its type and rebuilds that field's suggestion list. A term
	 * already in the set returns early with no rebuild, and an unknown type adds nothing but still
	 * calls refreshSuggestions, which also ignores it. Empty text is stored like any other term.
	 */
	private void addSearchEntry(String term, String type) {
		if (type.equalsIgnoreCase("1")) {
			if (!searchHistory1.contains(term))
				searchHistory1.add(term);
			else
				return;
		} else if (type.equalsIgnoreCase("2")) {
			if (!searchHistory2.contains(term))
				searchHistory2.add(term);
			else
				return;
		} else if (type.equalsIgnoreCase("3")) {
			if (!searchHistory3.contains(term))
				searchHistory3.add(term);
			else
				return;
		} else if (type.equalsIgnoreCase("4")) {
			if (!searchHistory4.contains(term))
				searchHistory4.add(term);
			else
				return;
		}
		refreshSuggestions(type);
	}

	/**
	 * Writes all four sets to the "PingBusPrefs" file that onCreate loads them from. commit writes
	 * synchronously, so the sets are on disk before onStop returns.
	 */
	private void saveSearchHistory() {
		SharedPreferences.Editor e = getSharedPreferences("PingBusPrefs",
				MODE_PRIVATE).edit();

		e.putStringSet("SearchHistory1", searchHistory1);
		e.putStringSet("SearchHistory2", searchHistory2);
		e.putStringSet("SearchHistory3", searchHistory3);
		e.putStringSet("SearchHistory4", searchHistory4);
		e.commit();
	}

	/**
	 * Replaces the dropdown adapter of one field with a new array snapshot of its set, so later
	 * changes to the set show only after another call. The EditText fields are cast to
	 * AutoCompleteTextView here, so the layout must declare them with that type.
	 */
	private void refreshSuggestions(String type) {
		AutoCompleteTextView textView = null;
		ArrayAdapter<String> adapter = null;
		if (type.equalsIgnoreCase("1")) {
			textView = (AutoCompleteTextView) findViewById(R.id.editAccNum);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1,
					searchHistory1.toArray(new String[searchHistory1.size()]));
			textView.setAdapter(adapter);
		} else if (type.equalsIgnoreCase("2")) {
			textView = (AutoCompleteTextView) findViewById(R.id.editPhoneNumber);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1,
					searchHistory2.toArray(new String[searchHistory2.size()]));
			textView.setAdapter(adapter);
		} else if (type.equalsIgnoreCase("3")) {
			textView = (AutoCompleteTextView) findViewById(R.id.editBillNum);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1,
					searchHistory3.toArray(new String[searchHistory3.size()]));
			textView.setAdapter(adapter);
		} else if (type.equalsIgnoreCase("4")) {
			textView = (AutoCompleteTextView) findViewById(R.id.editCurrAmount);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1,
					searchHistory4.toArray(new String[searchHistory4.size()]));
			textView.setAdapter(adapter);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById call below depends on this layout having been set first.
		setContentView(R.layout.activity_bill_info);

		currentActivity = this;

		header = (LinearLayout) findViewById(R.id.header);
		headerTitle = (TextView) header.findViewById(R.id.headerTitle);
		leftIcon = (ImageView) header.findViewById(R.id.leftIcon);
		rightIcon = (ImageView) header.findViewById(R.id.rightIcon);
		leftIcon.setVisibility(View.INVISIBLE);
		rightIcon.setVisibility(View.INVISIBLE);

		TextView title = (TextView) findViewById(R.id.title);
		TextView accountNumberLabel = (TextView) findViewById(R.id.accountNumbertxt);
		phoneNumberLabel = (TextView) findViewById(R.id.phoneNumbertxt);
		billNumberLabel = (TextView) findViewById(R.id.billNumbertxt);
		TextView currBillAmountLabel = (TextView) findViewById(R.id.CurrBillAmounttxt);

		editAccNum = (EditText) findViewById(R.id.editAccNum);
		editPhoneNum = (EditText) findViewById(R.id.editPhoneNumber);
		editBillNum = (EditText) findViewById(R.id.editBillNum);
		editCurrAmount = (EditText) findViewById(R.id.editCurrAmount);
		// setRawInputType below changes the type the keyboard sees to plain number class, but the
		// key listener set here, which accepts a decimal point, is kept.
		editCurrAmount
				.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		jompayBillerTxt = (EditText) findViewById(R.id.editJompayBiller);
		jompayReferenceTxt = (EditText) findViewById(R.id.editJompayReference);

		nextButton = (RelativeLayout) findViewById(R.id.nextBtn);

		editCurrAmount.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		Intent i = getIntent();
		billerName = i.getStringExtra("name");
		billerCode = i.getStringExtra("billerCode");
		// These strings are compared case-insensitively with the "name" extra to pick the biller
		// settings below.
		String maxisName, unifiName, indahWaterName, tmName, syabasName, celcomName, digiName, astroName, tnbName, streamyxName, umobileName, yesName, p1Name;
		// Biller names as the agency list passes them in "name"
		maxisName = getResources().getString(R.string.AGENCY_MAXIS);
		unifiName = getResources().getString(R.string.AGENCY_UNIFI);
		indahWaterName = getResources().getString(
				R.string.AGENCY_INDAH_WATER);
		tmName = getResources().getString(R.string.AGENCY_TM);
		syabasName = getResources().getString(R.string.AGENCY_SYABAS);
		celcomName = getResources().getString(R.string.AGENCY_CELCOM);
		digiName = getResources().getString(R.string.AGENCY_DIGI);
		astroName = getResources().getString(R.string.AGENCY_ASTRO);
		tnbName = getResources().getString(R.string.AGENCY_TNB);
		streamyxName = getResources().getString(
				R.string.AGENCY_TM_STREAMYX);
		umobileName = getResources().getString(R.string.AGENCY_UMOBILE);
		yesName = getResources().getString(R.string.AGENCY_YES);

		p1Name = getResources().getString(R.string.AGENCY_P1);

		// The JomPay biller field always comes from the intent extra, never from the saved history
		// entry.
		if (billerCode != null) {
			jompayBillerTxt.setText(billerCode);
		}
		
		if (billerName != null) {
			// The stored value is one string of eight comma-separated fields: biller name, agency
			// code, account, phone, bill number, amount, JomPay biller and JomPay reference, as
			// written in the click handler.
			String billinfo = PrefUtils.getStringPref(billerName,
					BillInfoActivity.this, "Bill_History");

			// "notexist" is what this lookup is compared against when no entry exists for this
			// biller name; in that case, the fields are left empty.
			if (!billinfo.equalsIgnoreCase("notexist")) {
				// Each field is taken only if the split produced that position, so a shorter entry
				// leaves the later fields empty. Text containing a comma would shift every
				// following field by one position.
				String[] billList = billinfo.split(",");

				String mBillname = "";
				if (billList.length > 0) {
					mBillname = billList[0];
				}

				String mCode = "";
				if (billList.length > 1) {
					mCode = billList[1];
				}

				String mAcctnumb = "";
				if (billList.length > 2) {
					mAcctnumb = billList[2];
				}

				String mPhoneNum = "";
				if (billList.length > 3) {
					mPhoneNum = billList[3];
				}

				String mNum = "";
				if (billList.length > 4) {
					mNum = billList[4];
				}

				String mAmt = "";
				if (billList.length > 5) {
					mAmt = billList[5];
				}

				String mJom = "";
				if (billList.length > 6) {
					mJom = billList[6];
				}

				String mRef = "";
				if (billList.length > 7) {
					mRef = billList[7];
				}

				// check billerName
				if (mBillname.equalsIgnoreCase(billerName)) {

					editAccNum.setText(mAcctnumb);
					editPhoneNum.setText(mPhoneNum);
					editBillNum.setText(mNum);
					editCurrAmount.setText(mAmt);
					jompayReferenceTxt.setText(mRef);
				}
			}

			// Each branch sets the header, agency code "01" to "13", the verification flag and
			// billerType, and hides the fields that biller does not use. For example, MAXIS is
			// "01", verified, type1, with the bill number hidden.
			if (billerName.equalsIgnoreCase(maxisName)) {
				headerTitle.setText("MAXIS");
				agencyCode = "01";
				needsVerification = true;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);

				editAccNum.setInputType(InputType.TYPE_CLASS_NUMBER);
				billerType = "type1";
			} else if (billerName.equalsIgnoreCase(unifiName)) {
				headerTitle.setText("UNIFI");
				agencyCode = "02";
				needsVerification = true;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);
				phoneNumberLabel.setVisibility(View.GONE);
				editPhoneNum.setVisibility(View.GONE);

				editAccNum.setInputType(InputType.TYPE_CLASS_NUMBER);
				billerType = "type2";
			} else if (billerName.equalsIgnoreCase(indahWaterName)) {
				headerTitle.setText("INDAH WATER");
				agencyCode = "03";
				needsVerification = true;
				phoneNumberLabel.setVisibility(View.GONE);
				editPhoneNum.setVisibility(View.GONE);
				billerType = "type3";
			} else if (billerName.equalsIgnoreCase(tmName)) {
				headerTitle.setText("TELEKOM MALAYSIA");
				agencyCode = "04";
				needsVerification = true;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);
				phoneNumberLabel.setVisibility(View.GONE);
				editPhoneNum.setVisibility(View.GONE);
				billerType = "type2";
			} else if (billerName.equalsIgnoreCase(syabasName)) {
				headerTitle.setText("SYABAS");
				agencyCode = "05";
				needsVerification = true;
				phoneNumberLabel.setVisibility(View.GONE);
				editPhoneNum.setVisibility(View.GONE);
				editAccNum.setInputType(InputType.TYPE_CLASS_NUMBER);
				billerType = "type3";
			} else if (billerName.equalsIgnoreCase(celcomName)) {
				headerTitle.setText("CELCOM");
				agencyCode = "06";
				needsVerification = false;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);
				billerType = "type1";
			} else if (billerName.equalsIgnoreCase(digiName)) {
				headerTitle.setText("DIGI");
				agencyCode = "07";
				needsVerification = false;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);
				// A LengthFilter array replaces any filters already on the field; here, the
				// account number is capped at 100 characters.
				editAccNum
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								100) });
				billerType = "type1";
			} else if (billerName.equalsIgnoreCase(astroName)) {
				headerTitle.setText("ASTRO");
				agencyCode = "08";
				needsVerification = false;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);
				phoneNumberLabel.setVisibility(View.GONE);
				editPhoneNum.setVisibility(View.GONE);
				billerType = "type2";
			} else if (billerName.equalsIgnoreCase(tnbName)) {
				headerTitle.setText("TENAGA NASIONAL BERHAD");
				agencyCode = "09";
				needsVerification = true;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);
				phoneNumberLabel.setVisibility(View.GONE);
				editPhoneNum.setVisibility(View.GONE);
				editAccNum.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Numeric account numbers of at most 14 characters for this biller.
				editAccNum
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								14) });
				billerType = "type2";
			} else if (billerName.equalsIgnoreCase(streamyxName)) {
				headerTitle.setText("STREAMYX");
				agencyCode = "10";
				needsVerification = false;
				phoneNumberLabel.setVisibility(View.GONE);
				editPhoneNum.setVisibility(View.GONE);
				billerType = "type3";
			} else if (billerName.equalsIgnoreCase(umobileName)) {
				headerTitle.setText("UMOBILE");
				agencyCode = "11";
				needsVerification = false;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);
				billerType = "type1";
			} else if (billerName.equalsIgnoreCase(yesName)) {
				headerTitle.setText("YES");
				agencyCode = "12";
				needsVerification = false;
				billNumberLabel.setVisibility(View.GONE);
				editBillNum.setVisibility(View.GONE);
				billerType = "type1";
			} else if (billerName.equalsIgnoreCase("Unifi Mobile")) {
				headerTitle.setText("Unifi Mobile");
				agencyCode = "13";
				needsVerification = false;
				billNumberLabel.setVisibility(View.VISIBLE);
				editBillNum.setVisibility(View.VISIBLE);
				phoneNumberLabel.setVisibility(View.GONE);
				editPhoneNum.setVisibility(View.GONE);
				billerType = "type3";
			}
			
			
			
			// Caps typing at 8 characters; the click handler additionally requires exactly 8.
			if (agencyCode.equalsIgnoreCase("03")) { // Indah Water
				editBillNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						8) });
			}
		}

		if (billerCode != null) {
			jompayBillerTxt.setText(billerCode);
		}
		// Runs the checks in order: Indah Water bill length, copy of the fields, history update,
		// required fields by billerType, amount range, then either verification or direct
		// navigation. Each failed check shows a dialog and stops.
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				
				// Indah Water bill numbers must be 8 digits
				if (agencyCode.equalsIgnoreCase("03")) {
					// For example, a 7-character bill number shows the error and returns before
					// any field is read or added to the history.
					if(editBillNum.getText().toString().length()!=8){
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BillInfoActivity.this);
						builder.setTitle("Error");
						builder.setMessage("Bill no should be 8 digit")
								.setCancelable(false)
								.setPositiveButton("Confirm",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int id) {
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
						return;
					}
				}	
				accountNumber = editAccNum.getText().toString();
				phoneNumber = editPhoneNum.getText().toString();
				billNumber = editBillNum.getText().toString();
				currBillAmount = editCurrAmount.getText().toString();
				jompayBiller = jompayBillerTxt.getText().toString();
				jompayReference = jompayReferenceTxt.getText().toString();

				AutoCompleteTextView accountField = (AutoCompleteTextView) findViewById(R.id.editAccNum);
				AutoCompleteTextView phoneField = (AutoCompleteTextView) findViewById(R.id.editPhoneNumber);
				AutoCompleteTextView billNumberField = (AutoCompleteTextView) findViewById(R.id.editBillNum);
				AutoCompleteTextView amountField = (AutoCompleteTextView) findViewById(R.id.editCurrAmount);

				// Every Next click records the four field values, including empty or hidden ones,
				// before any validation; a rejected form is still remembered.
				addSearchEntry(accountField.getText().toString(), "1");
				addSearchEntry(phoneField.getText().toString(), "2");
				addSearchEntry(billNumberField.getText().toString(), "3");
				addSearchEntry(amountField.getText().toString(), "4");

				Intent confirmDetails;

				if (billerType.equalsIgnoreCase("type1")) {

					// type1 needs account, phone and amount. The pattern accepts digits with at
					// most one point, so "25.50" and "5." pass while "1e3" and "-5" fail; "" and
					// "." match the pattern and so are rejected by name.
					if (accountNumber.equalsIgnoreCase("")
							|| phoneNumber.equalsIgnoreCase("")
							|| currBillAmount.equalsIgnoreCase("")
							|| currBillAmount.equalsIgnoreCase(".")
							|| !currBillAmount.matches("[0-9]*\\.?[0-9]*")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BillInfoActivity.this);
						builder.setTitle("Error");
						builder.setMessage("Please fill up the information.")
								.setCancelable(false)
								.setPositiveButton("Confirm",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int id) {
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						
						// "." alone and any other text that is not a number, which parseDouble
						// rejects, are screened out above.
						Double currBill = Double.parseDouble(currBillAmount);
						// The amount must lie between 10 and 30000 inclusive: 25.5 passes, while
						// 9.99 and 30000.01 show the limit dialog and stop.
						if(!(currBill<=30000.0&&currBill>=10.0)){
							AlertDialog.Builder builder = new AlertDialog.Builder(
									BillInfoActivity.this);
						
							builder.setTitle("Error");
							builder.setMessage("For payment at Paywell application, your minimum transaction is RM 10.00 and maximum transaction limit is RM 30,000.00.")
									.setCancelable(false)
									.setPositiveButton("Confirm",
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int id) {
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							
							return ;
						}
						
						// Without a connection, no check is made and only the shared error dialog
						// is shown.
						if (needsVerification) {
							if (AppUtils.isNetworkAvailable(BillInfoActivity.this)) {
								new AccountCheckTask().execute();
							} else {
								AppUtils.showErrorDialog(BillInfoActivity.this);
							}
						} else {
							// Only this unverified path writes the history entry that onCreate
							// reads back; the fields are joined in the order onCreate expects.
							String billinfo = billerName + "," + agencyCode
									+ "," + accountNumber + "," + phoneNumber
									+ "," + billNumber + "," + currBillAmount
									+ "," + jompayBiller + "," + jompayReference;

							PrefUtils.putStringPref(billerName, billinfo,
									BillInfoActivity.this, "Bill_History");

							confirmDetails = new Intent(BillInfoActivity.this,
									ConfirmDetailActivity.class);
							confirmDetails.putExtra("title", billerName);
							confirmDetails.putExtra("AgencyCode", agencyCode);
							confirmDetails.putExtra("AccountNumber",
									accountNumber);
							confirmDetails.putExtra("PhoneNumber",
									phoneNumber);
							confirmDetails.putExtra("BillNumber", billNumber);
							confirmDetails.putExtra("CurrBillAmount",
									currBillAmount);
							confirmDetails
									.putExtra("JomPayBiller", jompayBiller);
							confirmDetails.putExtra("JomPayReference",
									jompayReference);
							// CLEAR_TOP makes an existing ConfirmDetailActivity instance in the
							// task come to the front with the activities above it closed, instead
							// of a second one being stacked.
							confirmDetails
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(confirmDetails);
						}

					}
				} else if (billerType.equalsIgnoreCase("type2")) {
					// type2 needs only account and amount; the phone field is not checked, which
					// fits the billers in this group that hide it.
					if (accountNumber.equalsIgnoreCase("")
							|| currBillAmount.equalsIgnoreCase("")
							|| currBillAmount.equalsIgnoreCase(".")
							|| !currBillAmount.matches("[0-9]*\\.?[0-9]*")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BillInfoActivity.this);
						builder.setTitle("Error");
						builder.setMessage("Please fill up the information.")
								.setCancelable(false)
								.setPositiveButton("Confirm",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int id) {
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						// Safe to parse only because the checks above rejected empty, lone-point
						// and non-numeric text.
						Double currBill = Double.parseDouble(currBillAmount);
						if(!(currBill<=30000.0&&currBill>=10.0)){
							AlertDialog.Builder builder = new AlertDialog.Builder(
									BillInfoActivity.this);
							builder.setTitle("Error");
							builder.setMessage("For payment at Paywell application, your minimum transaction is RM 10.00 and maximum transaction limit is RM 30,000.00.")
									.setCancelable(false)
									.setPositiveButton("Confirm",
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int id) {
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							
							return ;
						}
						
						
						if (needsVerification) {
							if (AppUtils.isNetworkAvailable(BillInfoActivity.this)) {
								new AccountCheckTask().execute();
							} else {
								AppUtils.showErrorDialog(BillInfoActivity.this);
							}
						} else {
							String billinfo = billerName + "," + agencyCode
									+ "," + accountNumber + "," + phoneNumber
									+ "," + billNumber + "," + currBillAmount
									+ "," + jompayBiller + "," + jompayReference;

							PrefUtils.putStringPref(billerName, billinfo,
									BillInfoActivity.this, "Bill_History");

							confirmDetails = new Intent(BillInfoActivity.this,
									ConfirmDetailActivity.class);
							confirmDetails.putExtra("title", billerName);
							confirmDetails.putExtra("AgencyCode", agencyCode);
							confirmDetails.putExtra("AccountNumber",
									accountNumber);
							confirmDetails.putExtra("PhoneNumber",
									phoneNumber);
							confirmDetails.putExtra("BillNumber", billNumber);
							confirmDetails.putExtra("CurrBillAmount",
									currBillAmount);
							confirmDetails
									.putExtra("JomPayBiller", jompayBiller);
							confirmDetails.putExtra("JomPayReference",
									jompayReference);
							confirmDetails
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(confirmDetails);
						}

					}
				} else if (billerType.equalsIgnoreCase("type3")) {//including indah water
					// type3 needs account, bill number and amount, with the same amount pattern as
					// the other types.
					if (accountNumber.equalsIgnoreCase("")
							|| billNumber.equalsIgnoreCase("")
							|| currBillAmount.equalsIgnoreCase("")
							|| currBillAmount.equalsIgnoreCase(".")
							|| !currBillAmount.matches("[0-9]*\\.?[0-9]*")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BillInfoActivity.this);
						builder.setTitle("Error");
						builder.setMessage("Please fill up the information.")
								.setCancelable(false)
								.setPositiveButton("Confirm",
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int id) {
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						
						// Same 10 to 30000 inclusive range as the other biller types.
						Double currBill = Double.parseDouble(currBillAmount);
						if(!(currBill<=30000.0&&currBill>=10.0)){
							AlertDialog.Builder builder = new AlertDialog.Builder(
									BillInfoActivity.this);
							builder.setTitle("Error");
							builder.setMessage("For payment at Paywell application, your minimum transaction is RM 10.00 and maximum transaction limit is RM 30,000.00.")
									.setCancelable(false)
									.setPositiveButton("Confirm",
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int id) {
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							
							return ;
						}
							
						// Indah Water and SYABAS verify here, while STREAMYX and Unifi Mobile skip
						// to the confirm screen.
						if (needsVerification) {
							if (AppUtils.isNetworkAvailable(BillInfoActivity.this)) {
								new AccountCheckTask().execute();
							} else {
								AppUtils.showErrorDialog(BillInfoActivity.this);
							}
						} else {
							String billinfo = billerName + "," + agencyCode
									+ "," + accountNumber + "," + phoneNumber
									+ "," + billNumber + "," + currBillAmount
									+ "," + jompayBiller + "," + jompayReference;

							PrefUtils.putStringPref(billerName, billinfo,
									BillInfoActivity.this, "Bill_History");

							confirmDetails = new Intent(BillInfoActivity.this,
									ConfirmDetailActivity.class);
							confirmDetails.putExtra("title", billerName);
							confirmDetails.putExtra("AgencyCode", agencyCode);
							confirmDetails.putExtra("AccountNumber",
									accountNumber);
							confirmDetails.putExtra("PhoneNumber",
									phoneNumber);
							confirmDetails.putExtra("BillNumber", billNumber);
							confirmDetails.putExtra("CurrBillAmount",
									currBillAmount);
							confirmDetails
									.putExtra("JomPayBiller", jompayBiller);
							confirmDetails.putExtra("JomPayReference",
									jompayReference);
							confirmDetails
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(confirmDetails);
						}

					}
				}
			}
		});

		// The four key listeners let Enter on a field add its text to that field's history without
		// leaving the screen.
		final AutoCompleteTextView accountField = (AutoCompleteTextView) findViewById(R.id.editAccNum);
		accountField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled and consumed, so each press adds the
				// term once; other keys return false and reach the field as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					// get the search term entered and save it to searchHistory
					addSearchEntry(accountField.getText().toString(), "1");
					return true;
				}
				return false;
			}
		});

		final AutoCompleteTextView phoneField = (AutoCompleteTextView) findViewById(R.id.editPhoneNumber);
		phoneField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					// get the search term entered and save it to searchHistory
					addSearchEntry(phoneField.getText().toString(), "2");
					return true;
				}
				return false;
			}
		});

		final AutoCompleteTextView billNumberField = (AutoCompleteTextView) findViewById(R.id.editBillNum);
		billNumberField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					// get the search term entered and save it to searchHistory
					addSearchEntry(billNumberField.getText().toString(), "3");
					return true;
				}
				return false;
			}
		});

		final AutoCompleteTextView amountField = (AutoCompleteTextView) findViewById(R.id.editCurrAmount);
		amountField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					// get the search term entered and save it to searchHistory
					addSearchEntry(amountField.getText().toString(), "4");
					return true;
				}
				return false;
			}
		});

		// The history sets load after the listeners are attached but before any user input can
		// arrive. addSearchEntry would fail on a null set if it ran earlier. The sets are copies of
		// those getStringSet hands out, which must not be changed, so onStop saves real changes.
		settings = getSharedPreferences("PingBusPrefs", MODE_PRIVATE);
		// Wrapping each stored set in a new HashSet gives addSearchEntry a set it may change; a
		// missing key starts with an empty set.
		searchHistory1 = new HashSet<String>(settings.getStringSet("SearchHistory1",
				new HashSet<String>()));
		searchHistory2 = new HashSet<String>(settings.getStringSet("SearchHistory2",
				new HashSet<String>()));
		searchHistory3 = new HashSet<String>(settings.getStringSet("SearchHistory3",
				new HashSet<String>()));
		searchHistory4 = new HashSet<String>(settings.getStringSet("SearchHistory4",
				new HashSet<String>()));
		// Fills every dropdown once the sets exist, since addSearchEntry rebuilds a list only when
		// a new term is added.
		refreshSuggestions("1");
		refreshSuggestions("2");
		refreshSuggestions("3");
		refreshSuggestions("4");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so no menu item is passed on to other handlers; only the
		// home item is acted on.
		int id = item.getItemId();
		if (id == android.R.id.home) {

			onBackPressed();

			// Set after onBackPressed has been called.
			MainActivity.setDefaultTab("true");

		}
		return true;
	}

	@Override
	protected void onStop() {

		// The framework requires the super call; the history is then saved on every stop, not only
		// when the screen finishes.
		super.onStop();

		saveSearchHistory();
	}

	/**
	 * Runs the online account check for the verified billers. onPreExecute shows a progress
	 * dialog, doInBackground stores the service reply in response, and onPostExecute dismisses the
	 * dialog and either shows an error or opens the confirm screen.
	 */
	private class AccountCheckTask extends AsyncTask<String, String, String> {

		ProgressDialog progressDialog;
		/**
		 * Written in doInBackground and read in onPostExecute, which runs on the main thread after
		 * it; the String result parameter is not used for this.
		 */
		String response = "";
		/**
		 * Picks the network-error dialog in onPostExecute; nothing in this class sets it to true.
		 */
		boolean cancelled = false;

		@Override
		protected String doInBackground(String... arg0) {
			LegacyAccountValidationService service = new LegacyAccountValidationService();
			// Reads agencyCode and accountNumber from the activity, as set by the click that
			// started this task.
			response = service.validateAccount(agencyCode, accountNumber);
			Log.i("response", "----" + response);

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed on both paths before any other dialog or screen is shown.
			if (cancelled) {
				progressDialog.dismiss();
				AppUtils.showErrorDialog(BillInfoActivity.this);
			} else {
				progressDialog.dismiss();
				// Only a reply equal to "false", ignoring case, rejects the account; any other
				// text opens the confirm screen.
				if (response.equalsIgnoreCase("false")) {
					AppUtils.showMessageDialog(BillInfoActivity.this,
							"Please enter a valid account number.");
				} else {
					// Carries the same extras as the direct path, but no Bill_History entry is
					// written for verified billers.
					Intent confirmDetails = new Intent(BillInfoActivity.this,
							ConfirmDetailActivity.class);
					confirmDetails.putExtra("title", billerName);
					confirmDetails.putExtra("AgencyCode", agencyCode);
					confirmDetails.putExtra("AccountNumber", accountNumber);
					confirmDetails.putExtra("PhoneNumber", phoneNumber);
					confirmDetails.putExtra("BillNumber", billNumber);
					confirmDetails.putExtra("CurrBillAmount", currBillAmount);
					confirmDetails.putExtra("JomPayBiller", jompayBiller);
					confirmDetails.putExtra("JomPayReference", jompayReference);
					confirmDetails
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(confirmDetails);
				}
			}
		}

		@Override
		protected void onProgressUpdate(String... text) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("XML", "Pre execute");
			// The dialog is indeterminate with an empty title and stays until onPostExecute
			// dismisses it.
			String text = getResources().getString(R.string.process_text);
			progressDialog = ProgressDialog.show(BillInfoActivity.this, "",
					text, true);
		}
	}

}
