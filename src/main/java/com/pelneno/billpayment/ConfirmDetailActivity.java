/*
 * Shows a bill the user is about to pay so they can confirm it, then either stores it as a
 * favourite, returns to add another bill, or adds it to the payment batch and opens the payment
 * summary. onCreate reads the bill fields from the launching Intent, hides the rows an agency does
 * not use, and normalises the amount before any button can be pressed, so every click handler
 * reads the final field values. Both the favourite and pay paths are capped by getBills().size() <
 * 10. Leaving through the pay or limit paths finishes both this screen and
 * BillInfoActivity.currentActivity, using the static instance field.
 */
package com.pelneno.billpayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.AppUtils;
import app.helpers.HistoryDatabase;
import com.pelneno.billpayment.model.PaymentDetails;

import java.text.DecimalFormat;

public class ConfirmDetailActivity extends MainActivity {

    /**
     * Set to this screen in onCreate so the pay and limit-dialog callbacks can finish it via
     * instance.finish(); it keeps pointing at the last created instance after that screen is
     * finished.
     */
    public static Activity instance;
    RelativeLayout addBillButton;
    RelativeLayout payButton;

    private LinearLayout layout;
    private TextView headerTitle;
    private ImageView leftIcon;
    private ImageView rightIcon;

    ImageView addFav;
    TextView msg;

    /**
     * Value views of the four detail rows; onCreate fills them with ": " plus the matching Intent
     * extra.
     */
    TextView title;
    TextView phoneNumber;
    TextView accountNumber;
    TextView billNumber;
    TextView CurrBillAmount;

    /**
     * Companion views of the same four rows; the code never sets their text, it only hides each
     * one together with its value view.
     */
    TextView phoneNumbertxt;
    TextView accountNumbertxt;
    TextView billNumbertxt;
    TextView CurrBillAmounttxt;

    /**
     * Raw Intent extras, any of which may be null; currBillAmount is later replaced by its
     * formatted, rounded form, and these values are copied into each PaymentDetails built by the
     * click handlers.
     */
    String agencyCode;
    String accountNumber3;
    String phoneNumber3;
    String billNumber3;
    String currBillAmount;
    String jomPayBiller;
    String jomPayReference;

    String agencyTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_detail);

        instance = this;

        // The title and icon views are looked up inside the header layout rather than the whole
        // window.
        layout = (LinearLayout) findViewById(R.id.header);
        headerTitle = (TextView) layout.findViewById(R.id.headerTitle);
        leftIcon = (ImageView) layout.findViewById(R.id.leftIcon);
        rightIcon = (ImageView) layout.findViewById(R.id.rightIcon);

        leftIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);

        title = (TextView) findViewById(R.id.title);
        accountNumber = (TextView) findViewById(R.id.accountNumber);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        billNumber = (TextView) findViewById(R.id.billNumber);
        CurrBillAmount = (TextView) findViewById(R.id.CurrBillAmount);

        accountNumbertxt = (TextView) findViewById(R.id.accountNumbertxt);
        phoneNumbertxt = (TextView) findViewById(R.id.phonetNumbertxt);
        billNumbertxt = (TextView) findViewById(R.id.billNumbertxt);
        CurrBillAmounttxt = (TextView) findViewById(R.id.CurrBillAmounttxt);

        addFav = (ImageView) findViewById(R.id.addFav);
        msg = (TextView) findViewById(R.id.msg);

        addBillButton = (RelativeLayout) findViewById(R.id.addBillBtn);
        payButton = (RelativeLayout) findViewById(R.id.payBtn);

        Intent intent = getIntent();

        agencyTitle = intent.getStringExtra("title");
        agencyCode = intent.getStringExtra("AgencyCode");
        accountNumber3 = intent.getStringExtra("AccountNumber");
        phoneNumber3 = intent.getStringExtra("PhoneNumber");
        billNumber3 = intent.getStringExtra("BillNumber");
        currBillAmount = intent.getStringExtra("CurrBillAmount");
        jomPayBiller = intent.getStringExtra("JomPayBiller");
        jomPayReference = intent.getStringExtra("JomPayReference");


        // Agency names are read from string resources so they can be matched against the "title"
        // extra below.
        String AGENCY_MAXIS = getResources().getString(R.string.AGENCY_MAXIS);
        String AGENCY_UNIFI = getResources().getString(R.string.AGENCY_UNIFI);
        String AGENCY_INDAH_WATER = getResources().getString(R.string.AGENCY_INDAH_WATER);
        String AGENCY_TM = getResources().getString(R.string.AGENCY_TM);
        String AGENCY_SYABAS = getResources().getString(R.string.AGENCY_SYABAS);
        String AGENCY_CELCOM = getResources().getString(R.string.AGENCY_CELCOM);
        String AGENCY_DIGI = getResources().getString(R.string.AGENCY_DIGI);
        String AGENCY_ASTRO = getResources().getString(R.string.AGENCY_ASTRO);
        String AGENCY_TNB = getResources().getString(R.string.AGENCY_TNB);
        String AGENCY_TM_STREAMYX = getResources().getString(R.string.AGENCY_TM_STREAMYX);
        String AGENCY_UMOBILE = getResources().getString(R.string.AGENCY_UMOBILE);
        String AGENCY_YES = getResources().getString(R.string.AGENCY_YES);
  String AGENCY_P1 = getResources().getString(R.string.AGENCY_P1);

        String CONFIRM_MESSAGE = getResources().getString(R.string.CONFIRM_MESSAGE);
        String CONFIRM_ACCOUNT = getResources().getString(R.string.CONFIRM_ACCOUNT);

        msg.setText(CONFIRM_MESSAGE);

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfirmDetailActivity.this, HistoryFragment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // With no title extra the header and title keep their layout text and every row stays
        // visible. Matching ignores case and takes the first branch that matches; a title matching
        // no agency still sets the confirm title but hides no rows.
        if (agencyTitle != null) {
            title.setText(CONFIRM_ACCOUNT);

            // Each branch sets the header text and hides the rows the agency does not use; for
            // example, a MAXIS bill shows account and phone but hides the bill-number row, while
            // TNB shows only the account row and the amount.
            if (agencyTitle.equalsIgnoreCase(AGENCY_MAXIS)) {
                headerTitle.setText("MAXIS");
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_UNIFI)) {
                headerTitle.setText("UNIFI");
                phoneNumber.setVisibility(View.GONE);
                phoneNumbertxt.setVisibility(View.GONE);
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_INDAH_WATER)) {
                headerTitle.setText("INDAH WATER");
                phoneNumber.setVisibility(View.GONE);
                phoneNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_TM)) {
                headerTitle.setText("TELEKOM MALAYSIA");
                phoneNumber.setVisibility(View.GONE);
                phoneNumbertxt.setVisibility(View.GONE);
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_SYABAS)) {
                headerTitle.setText("SYABAS");
                phoneNumber.setVisibility(View.GONE);
                phoneNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_CELCOM)) {
                headerTitle.setText("CELCOM");
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_DIGI)) {
                headerTitle.setText("DIGI");
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_ASTRO)) {
                headerTitle.setText("ASTRO");
                phoneNumber.setVisibility(View.GONE);
                phoneNumbertxt.setVisibility(View.GONE);
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_TNB)) {
                headerTitle.setText("TENAGA NASIONAL BERHAD");
                phoneNumber.setVisibility(View.GONE);
                phoneNumbertxt.setVisibility(View.GONE);
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_TM_STREAMYX)) {
                headerTitle.setText("STREAMYX");
                phoneNumber.setVisibility(View.GONE);
                phoneNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_UMOBILE)) {
                headerTitle.setText("UMOBILE");
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_YES)) {
                headerTitle.setText("YES");
                billNumber.setVisibility(View.GONE);
                billNumbertxt.setVisibility(View.GONE);
            } else if (agencyTitle.equalsIgnoreCase(AGENCY_P1)) {
                // Unlike the other branches, the header text here comes from the same resource
                // string used for matching.
                headerTitle.setText(getResources().getString(R.string.AGENCY_P1));
                phoneNumber.setVisibility(View.GONE);
                phoneNumbertxt.setVisibility(View.GONE);
            }
        }

        // A null extra leaves the row with whatever text the layout gives it, though the row may
        // still be visible.
        if (accountNumber3 != null) {
            accountNumber.setText(": " + accountNumber3);
        }

        if (phoneNumber3 != null) {
            phoneNumber.setText(": " + phoneNumber3);
        }

        if (billNumber3 != null) {
            billNumber.setText(": " + billNumber3);
        }

        if (currBillAmount != null) {
            // The amount is parsed as a double, so a non-numeric extra throws
            // NumberFormatException here. The result of AppUtils.roundToFiveCents is formatted
            // with two fixed decimals, for example 12.5 becomes "12.50".
            double roundedAmount = AppUtils.roundToFiveCents(Double.parseDouble(currBillAmount));
            DecimalFormat decim = new DecimalFormat("0.00");

            CurrBillAmount.setText(": " + decim.format(roundedAmount));

            // Storing the formatted string means the favourite and batch entries carry the same
            // amount text the user saw, not the raw extra.
            currBillAmount = decim.format(roundedAmount);
        }

        // Adding a favourite is blocked once getBills() already holds 10 or more bills; the dialog
        // cannot be dismissed without pressing Confirm, which closes both this screen and the
        // bill-info screen.
        addFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBills().size() < 10) {
                    PaymentDetails bill = new PaymentDetails();
                    bill.setAgencyName(agencyTitle);
                    bill.setAgencyCode(agencyCode);
                    bill.setAccountNumber(accountNumber3);
                    bill.setPhoneNumber(phoneNumber3);
                    bill.setBillNumber(billNumber3);
                    bill.setBillAmount(currBillAmount);
                    bill.setJomPayBiller(jomPayBiller);
                    bill.setJomPayReference(jomPayReference);

                    //set bills
                    saveBill(ConfirmDetailActivity.this, bill, null, accountNumber3);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmDetailActivity.this);
                    builder.setTitle("Notification");
                    builder.setMessage("Limit bill in 1 transaction is 10")
                            .setCancelable(false)
                            .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            BillInfoActivity.currentActivity.finish();
            instance.finish();
        }
    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
});

// Returns to the previous screen so the user can enter another bill.
addBillButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        onBackPressed();
    }
});

payButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // The limit is checked against the bills already held before this one is added, so sizes 0
        // to 9 allow one more and the tenth bill is the last accepted.
        if (getBills().size() < 10) {
            HistoryDatabase historyDatabase = new HistoryDatabase(ConfirmDetailActivity.this);
            // Looks up a stored record for this account number; its result decides whether the new
            // bill carries an id.
            String savedBillId = historyDatabase.findIdByAccountNumber(accountNumber3);

            // When the lookup returns an empty id the bill is added without one; otherwise the
            // found id is set on it before it is added.
            if (savedBillId.equalsIgnoreCase("")) {
                PaymentDetails bill = new PaymentDetails();
                bill.setAgencyName(agencyTitle);
                bill.setAgencyCode(agencyCode);
                bill.setAccountNumber(accountNumber3);
                bill.setPhoneNumber(phoneNumber3);
                bill.setBillNumber(billNumber3);
                bill.setBillAmount(currBillAmount);
                bill.setJomPayBiller(jomPayBiller);
                bill.setJomPayReference(jomPayReference);

                addBill(bill);

                // CLEAR_TOP brings an existing summary activity in this task forward and removes
                // the activities above it instead of stacking a second copy. The summary is
                // started before both entry screens are finished, so Back from the summary does
                // not return to the bill-entry flow.
                Intent intent = new Intent(ConfirmDetailActivity.this, PaymentSummaryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                BillInfoActivity.currentActivity.finish();
                instance.finish();
            } else {
                // This branch is the same as the one above except for setId. Keep the two
                // field lists in step when adding a field.
                PaymentDetails bill = new PaymentDetails();
                bill.setId(savedBillId);
                bill.setAgencyName(agencyTitle);
                bill.setAgencyCode(agencyCode);
                bill.setAccountNumber(accountNumber3);
                bill.setPhoneNumber(phoneNumber3);
                bill.setBillNumber(billNumber3);
                bill.setBillAmount(currBillAmount);
                bill.setJomPayBiller(jomPayBiller);
                bill.setJomPayReference(jomPayReference);

                addBill(bill);

                Intent intent = new Intent(ConfirmDetailActivity.this, PaymentSummaryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                BillInfoActivity.currentActivity.finish();
                instance.finish();
            }
        } else {
            // At the limit this bill is not added; pressing Confirm still opens the summary with
            // the bills already held and closes both entry screens.
            AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmDetailActivity.this);
            builder.setTitle("Notification");
            builder.setMessage("Limit bill in 1 transaction is 10")
                    .setCancelable(false)
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(ConfirmDetailActivity.this, PaymentSummaryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            BillInfoActivity.currentActivity.finish();
                            instance.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
});
}

/**
 * The action-bar home button behaves like Back. Every menu selection returns true, so all items
 * are reported as handled even though only home does anything.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
    }
    return true;
}

}
