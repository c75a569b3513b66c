/*
 * Lets the user review and edit a saved bill before adding it for payment. onCreate reads the
 * bill's fields from the launching intent's extras and prefills the inputs. It matches the agency
 * name against string resources to hide unused fields, restrict input and decide whether the
 * account must be checked online. The Next button copies the inputs into package fields, checks
 * that account and amount are filled and that the amount lies between 1 and 30000. It then either
 * starts FetchAccountTask, which validates the account on a background thread before saving, or
 * saves at once. Both paths build the same PaymentDetails, pass it to MainActivity.saveBill and
 * return to BaseMainActivity with the back stack cleared.
 */
package com.pelneno.billpayment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helpers.AppUtils;
import com.pelneno.billpayment.model.PaymentDetails;
import com.pelneno.billpayment.soap.AccountValidationService;

import java.text.DecimalFormat;

public class FavInfoActivity extends MainActivity {

    private ImageView leftIconView, rightIconView, nextButton;
    private View headerView;
    private TextView headerTitleView, phoneNumberView, billNumberView;
    private EditText accountInput, phoneInput, billInput, amountInput;
    /**
     * Filled from the launching intent's extras, so any of them may be null when an extra is
     * absent; agencyLabel is set only by the agency match below and stays null when nothing
     * matches.
     */
    private String savedBillId, agencyName, agencyCode, agencyAccount, agencyPhone, agencyBill, agencyAmount, agencyLabel;
    /**
     * Written on each Next click and read afterwards by FetchAccountTask on its background thread,
     * so the task always sees the values of the click that started it.
     */
    String accountNumber, phoneNumber, billNumber, amount;
    /**
     * Set per agency below; true routes Next through FetchAccountTask, and agencies that match no
     * branch keep false and are saved without a check.
     */
    private boolean needsOnlineCheck = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fav_billinfo);

        headerView = (LinearLayout) findViewById(R.id.header);
        headerTitleView = (TextView) headerView.findViewById(R.id.headerTitle);
        headerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        headerTitleView.setText("History");

        leftIconView = (ImageView) headerView.findViewById(R.id.leftIcon);
        rightIconView = (ImageView) headerView.findViewById(R.id.rightIcon);

        leftIconView.setVisibility(View.VISIBLE);
        leftIconView.setImageResource(R.drawable.star);
        rightIconView.setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.title);

        TextView accountNumberView = (TextView) findViewById(R.id.accountNumbertxt);
        phoneNumberView = (TextView) findViewById(R.id.phoneNumbertxt);
        billNumberView = (TextView) findViewById(R.id.billNumbertxt);
        TextView amountView = (TextView) findViewById(R.id.CurrBillAmounttxt);

        accountInput = (EditText) findViewById(R.id.editAccNum);
        phoneInput = (EditText) findViewById(R.id.editPhoneNumber);
        billInput = (EditText) findViewById(R.id.editBillNum);
        amountInput = (EditText) findViewById(R.id.editCurrAmount);
        // Sets a decimal number type, which also gives the field a key listener that accepts one
        // decimal point.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        nextButton = (ImageView) findViewById(R.id.nextBtn);

        // setRawInputType changes only the reported input type, so the keyboard is a plain number
        // pad while the decimal key listener set just above stays in place.
        amountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        Intent intent = getIntent();
        savedBillId = intent.getStringExtra("AgeID");
        agencyName = intent.getStringExtra("AgeName");
        agencyCode = intent.getStringExtra("AgeCode");
        agencyAccount = intent.getStringExtra("AgeAcc");
        agencyPhone = intent.getStringExtra("AgePhone");
        agencyBill = intent.getStringExtra("AgeBill");
        agencyAmount = intent.getStringExtra("AgeAmt");

        // Each prefill is guarded because getStringExtra returns null for a missing extra and
        // setText would then show nothing useful.
        if (agencyAccount != null){
            accountInput.setText(agencyAccount);
        }
        if (agencyPhone != null){
            phoneInput.setText(agencyPhone);
        }
        if (agencyBill != null){
            billInput.setText(agencyBill);
        }

        if (agencyAmount != null) {
            double agencyAmountNew;
            // A non-numeric AgeAmt extra throws NumberFormatException here and onCreate fails.
            agencyAmountNew = Double.parseDouble(agencyAmount);
            agencyAmountNew = AppUtils.roundToFiveCents(agencyAmountNew);

            // DecimalFormat("0.00") always gives two decimals, so 12.5 shows as "12.50"; the same
            // text is written back to agencyAmount so the field and the stored value agree.
            DecimalFormat df2 = new DecimalFormat("0.00");
            amountInput.setText(df2.format(agencyAmountNew));
            agencyAmount = df2.format(agencyAmountNew);
        }

        // Agency names are matched case-insensitively against these resource strings in order, and
        // the first match wins; an unmatched name leaves every field visible and needsOnlineCheck
        // false.
        final String AGENCY_M = getResources().getString(R.string.AGENCY_MAXIS);
        final String AGENCY_UNI = getResources().getString(R.string.AGENCY_UNIFI);
        final String AGENCY_I_WATER = getResources().getString(R.string.AGENCY_INDAH_WATER);
        final String AGNECY_TM = getResources().getString(R.string.AGENCY_TM);
        final String AGNECY_SYABAS = getResources().getString(R.string.AGENCY_SYABAS);
        final String AGNECY_CELCOM = getResources().getString(R.string.AGENCY_CELCOM);
        final String AGNECY_DIGI = getResources().getString(R.string.AGENCY_DIGI);
        final String AGNECY_ASTRO = getResources().getString(R.string.AGENCY_ASTRO);
        final String AGNECY_TNB = getResources().getString(R.string.AGENCY_TNB);
        final String AGNECY_STREAMYX = getResources().getString(R.string.AGENCY_TM_STREAMYX);
        final String AGNECY_UMOBILE = getResources().getString(R.string.AGENCY_UMOBILE);
        final String AGNECY_YES = getResources().getString(R.string.AGENCY_YES);
        final String AGNECY_P1 = getResources().getString(R.string.AGENCY_P1);

        if (agencyName != null) {

            if(agencyName.equalsIgnoreCase(AGENCY_M)) {
                agencyLabel = "MAXIS";
                needsOnlineCheck = true;
                // Hiding a field does not clear it: a prefilled phone or bill number in a hidden
                // input is still read on Next and saved.
                billNumberView.setVisibility(View.GONE);
                billInput.setVisibility(View.GONE);
                // A plain number class accepts digits only, so an account number with letters or
                // dashes cannot be typed for this agency.
                accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            } else if(agencyName.equalsIgnoreCase(AGENCY_UNI)) {
                agencyLabel = "UNIFI";
                needsOnlineCheck = true;
                billNumberView.setVisibility(View.GONE);
                billInput.setVisibility(View.GONE);
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            } else if(agencyName.equalsIgnoreCase(AGENCY_I_WATER)) {
                agencyLabel = "INDAH WATER";
                needsOnlineCheck = true;
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);

            } else if(agencyName.equalsIgnoreCase(AGNECY_TM)) {
                agencyLabel = "TELEKOM MALAYSIA";
                needsOnlineCheck = false;
                billNumberView.setVisibility(View.GONE);
                billInput.setVisibility(View.GONE);
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);

            } else if(agencyName.equalsIgnoreCase(AGNECY_SYABAS)) {
                agencyLabel = "SYABAS";
                needsOnlineCheck = true;
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

            } else if(agencyName.equalsIgnoreCase(AGNECY_CELCOM)) {
                agencyLabel = "CELCOM";
                needsOnlineCheck = false;
                billNumberView.setVisibility(View.GONE);
                billInput.setVisibility(View.GONE);

            } else if(agencyName.equalsIgnoreCase(AGNECY_DIGI)) {
                agencyLabel = "DIGI";
                needsOnlineCheck = false;
                billNumberView.setVisibility(View.GONE);
                billInput.setVisibility(View.GONE);

                // setFilters replaces any filters already on the field; this one caps the account
                // input at 100 characters.
                accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

            } else if(agencyName.equalsIgnoreCase(AGNECY_ASTRO)) {
                agencyLabel = "ASTRO";
                needsOnlineCheck = false;
                billNumberView.setVisibility(View.GONE);
                billInput.setVisibility(View.GONE);
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);

            } else if(agencyName.equalsIgnoreCase(AGNECY_TNB)) {
                agencyLabel = "TENAGA NASIONAL BERHAD";
                needsOnlineCheck = true;
                billNumberView.setVisibility(View.GONE);
                billInput.setVisibility(View.GONE);
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Caps the account input at 14 characters.
                accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});

            } else if(agencyName.equalsIgnoreCase(AGNECY_STREAMYX)) {
                agencyLabel = "STREAMYX";
                needsOnlineCheck = false;
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);

            } else if(agencyName.equalsIgnoreCase(AGNECY_UMOBILE)) {
                agencyLabel = "UMOBILE";
                needsOnlineCheck = false;
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);

            } else if(agencyName.equalsIgnoreCase(AGNECY_YES)) {
                agencyLabel = "YES";
                needsOnlineCheck = false;
                billNumberView.setVisibility(View.GONE);
                billInput.setVisibility(View.GONE);

            } else if(agencyName.equalsIgnoreCase(AGNECY_P1)) {
                // The label is the matched resource text itself rather than a fixed literal,
                // unlike the other branches.
                agencyLabel = getResources().getString(R.string.AGENCY_P1);
                needsOnlineCheck = false;
                phoneNumberView.setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);

            }
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read into the outer fields rather than locals because FetchAccountTask reads
                // them after this method returns.
                accountNumber = accountInput.getText().toString();
                phoneNumber = phoneInput.getText().toString();
                billNumber = billInput.getText().toString();
                amount = amountInput.getText().toString();
                // Account and amount must be non-empty and the amount a number, not just "."; phone
                // and bill number may be empty, even when their fields are visible.
                if (!accountNumber.equalsIgnoreCase("") && !amount.equalsIgnoreCase("") && !amount.equalsIgnoreCase(".")
                        && amount.matches("[0-9]*\\.?[0-9]*")){

                    // The regex lets "12." through, which parses to 12.0, and ".5", which parses
                    // to 0.5 and is then rejected by the range check below.
                    Double amountValue = Double.parseDouble(amount);

                    // Both bounds are inclusive: 1 and 30000 pass, while 0.99 and 30000.01 show
                    // the limit dialog.
                    if (!(amountValue <= 30000 && amountValue >= 1)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FavInfoActivity.this);
                        builder.setTitle("Error");
                        // setCancelable(false) keeps the back key from closing the dialog; the
                        // empty Confirm handler is enough because the button dismisses it.
                        builder.setMessage("For payment at i-Serve application, your minimum transaction is RM 1.00 and maximum transaction limit is RM 30,000.00.")
                                .setCancelable(false)
                                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        if (needsOnlineCheck){
                            // The task is started only when a network is available; otherwise an
                            // error dialog shows and nothing is saved.
                            if (AppUtils.isNetworkAvailable(FavInfoActivity.this)) {
                                // Started without parameters; the task takes agencyCode and
                                // accountNumber from the activity's fields.
                                new FetchAccountTask().execute();
                            } else {
                                AppUtils.showErrorDialog(FavInfoActivity.this);
                            }
                        } else {
                            PaymentDetails billDetails = new PaymentDetails();
                            billDetails.setId(savedBillId);
                            // Keep these fields consistent with the copy in FetchAccountTask.
                            billDetails.setAgencyName(agencyLabel);
                            billDetails.setAgencyCode(agencyCode);
                            billDetails.setAccountNumber(accountNumber);
                            billDetails.setPhoneNumber(phoneNumber);
                            billDetails.setBillNumber(billNumber);
                            billDetails.setBillAmount(amount);

                            // The last argument is agencyAccount, the account number the screen
                            // opened with, not the possibly edited accountNumber; the third
                            // argument is null.
                            MainActivity.saveBill(FavInfoActivity.this, billDetails, null, agencyAccount);
                            MainActivity.setDefaultTab("false");
                            Intent intent = new Intent(getApplicationContext(), BaseMainActivity.class);
                            // clear history stack
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            FavInfoActivity.this.startActivity(intent);
                            // Finishing removes this screen so it is not left under
                            // BaseMainActivity after the save.
                            FavInfoActivity.this.finish();
                        }
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FavInfoActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("Please fill up the information.")
                            .setCancelable(false)
                            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

    }

    /**
     * Returns true for every item, so no menu item reaches the superclass; only the home item does
     * anything, acting like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Validates the entered account off the UI thread, then saves on the UI thread in
     * onPostExecute. The answer is kept in the response field rather than returned, and the
     * progress dialog opened in onPreExecute is dismissed on both exits of onPostExecute.
     */
    private class FetchAccountTask extends AsyncTask<String, String, String> {
        String response = "";
        boolean cancelled = false;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            AccountValidationService service = new AccountValidationService();
            // The service call runs here on the background thread; returning null means
            // onPostExecute's result parameter is always null and response carries the answer.
            response = service.validateAccount(agencyCode, accountNumber);
            Log.i("response", "----" + response);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (cancelled){
                progressDialog.dismiss();
                AppUtils.showErrorDialog(FavInfoActivity.this);
                return;
            }
            progressDialog.dismiss();
            // Only the text "false", in any case, rejects the account; every other response,
            // including the initial empty string, goes on to save.
            if (response.equalsIgnoreCase("false")){
                AppUtils.showMessageDialog(FavInfoActivity.this, "Please enter a valid account number.");
            } else {
                PaymentDetails billDetails = new PaymentDetails();
                billDetails.setId(savedBillId);
                billDetails.setAgencyName(agencyLabel);
                billDetails.setAgencyCode(agencyCode);
                billDetails.setAccountNumber(accountNumber);
                billDetails.setPhoneNumber(phoneNumber);
                billDetails.setBillNumber(billNumber);
                billDetails.setBillAmount(amount);

                MainActivity.saveBill(FavInfoActivity.this, billDetails, null, agencyAccount);
                MainActivity.setDefaultTab("false");
                Intent intent = new Intent(FavInfoActivity.this,BaseMainActivity.class);
                // clear history stack
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FavInfoActivity.this.startActivity(intent);
                FavInfoActivity.this.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("XML", "Pre execute");
            // Shown on the UI thread before doInBackground starts; the true argument makes it an
            // indeterminate spinner.
            progressDialog = ProgressDialog.show(FavInfoActivity.this, "", "Loading...", true);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }
}
