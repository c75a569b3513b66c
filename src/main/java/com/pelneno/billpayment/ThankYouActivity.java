/*
 * Shows the outcome of a payment from the extras sent by PaymentWebActivity and passes every bill
 * in the shared MainActivity bill list to saveBill. onCreate first runs buildCartSummary, then
 * reads the status, transaction number, order ID and date, filling in a default for each missing
 * one. It then picks one of three outcomes: status "00" fills and shows the detail rows, while an
 * empty or any other status shows the unsuccessful text and a retry option leading to
 * PaymentSummaryActivity. Back is ignored, so the exit button, which clears the bill list and
 * returns to BaseMainActivity, or the retry option is the way out.
 */
package com.pelneno.billpayment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.AppUtils;
import com.pelneno.billpayment.model.PaymentDetails;

public class ThankYouActivity extends MainActivity {

    RelativeLayout otherOptionLayout;
    String thankYouText;
    String androidId;
    String serialNumber;
    View contentView;
    private TextView contentText;
    private LinearLayout detailLayout;
    private RelativeLayout exitButton;
    private TextView transactionIdText;
    private TextView orderIdText;
    private TextView totalAmountText;
    private TextView dateText;
    private String paymentStatus2;
    private String orderIdValue;
    private String transactionNumber;
    private String transactionDate;


    @Override
    public void onBackPressed() {
        // do nothing.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thankyou);

        contentView = (View) findViewById(R.id.linear1);
        ImageView editIcon = (ImageView) findViewById(R.id.editdata);
        contentText = (TextView) findViewById(R.id.tycontent);
        exitButton = (RelativeLayout) findViewById(R.id.exit);
        detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
        transactionIdText = (TextView) findViewById(R.id.tranIDtxt);
        orderIdText = (TextView) findViewById(R.id.orderIDtxt);
        totalAmountText = (TextView) findViewById(R.id.totalAmounttxt);
        TextView merchantNameText = (TextView) findViewById(R.id.merchantNametxt);
        dateText = (TextView) findViewById(R.id.datetxt);

        otherOptionLayout = (RelativeLayout) findViewById(R.id.otherOption);

        // Called for its saveBill calls. It reads the shared bill list, which the exit button
        // later clears, and the summary string it returns is discarded here.
        buildCartSummary();

        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        androidId = android_id;
        String serialnumber = android.os.Build.SERIAL;
        serialNumber = serialnumber;
        if (android_id != null && serialnumber != null) {
            serialnumber = android_id + serialnumber;
        }
        String model = android.os.Build.MODEL;
        String osVersion = android.os.Build.VERSION.RELEASE;

        Intent rcv = getIntent();

        paymentStatus2 = rcv.getStringExtra("paymentStatus");
        // A missing status becomes "91", which is neither "00" nor empty. It therefore falls into
        // the last unsuccessful branch, the one whose retry also calls setDefaultTab.
        if (paymentStatus2 == null) {
            paymentStatus2 = "91"; //ERROR
        }

        transactionNumber = rcv.getStringExtra("transactionNumber");
        if (transactionNumber == null) {
            transactionNumber = "";
        }

        // Only the presence of this extra matters. Its value is replaced by getOrderId(), and
        // without the extra the order row would show an empty value.
        orderIdValue = rcv.getStringExtra("OrderID");
        if (orderIdValue == null) {
            orderIdValue = "";
        } else {
            // When an order ID is passed, the order id that this payment was requested under is shown.
            orderIdValue = getOrderId();
        }

        transactionDate = rcv.getStringExtra("transactionDate");
        if (transactionDate == null) {
            transactionDate = "";
        }

        thankYouText = getResources().getString(R.string.THANK_YOU_TXT);

        String unsuccessfulText = getResources().getString(R.string.THANK_YOU_TXT_UNSUCCESSFUL);
        String unsuccessfulText2 = getResources().getString(R.string.THANK_YOU_TXT_UNSUCCESSFUL2);
        String message = "";

        // paymentStatus2 is non-null here because of the "91" default, so one of the three
        // branches below always runs.
        if (paymentStatus2 != null) {

            // An empty status, as PaymentWebActivity sends for an empty reply, shows the
            // unsuccessful text and the retry option. Unlike the last branch, its retry does not
            // call setDefaultTab.
            if (paymentStatus2.equalsIgnoreCase("")) {
                message = unsuccessfulText + System.getProperty("line.separator")
                        + unsuccessfulText2 + System.getProperty("line.separator")
                        + System.getProperty("line.separator")
                        + getResources().getString(R.string.payment_status)
                        + getResources().getString(R.string.unsuccessful);

                contentText.setText(message);
                AppUtils.showMessageDialog(ThankYouActivity.this, "Your payment was " + " unsuccessful.");
                detailLayout.setVisibility(View.GONE);
                otherOptionLayout.setVisibility(View.VISIBLE);

                otherOptionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ThankYouActivity.this, PaymentSummaryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // This screen is not finished here. It is cleared only by CLEAR_TOP, and
                        // only if PaymentSummaryActivity is already below it in the stack.
                        startActivity(intent);
                    }
                });

            } else {

                // Only the exact code "00" counts as success. The detail rows are filled and
                // shown, and the retry option is hidden.
                if (paymentStatus2.equalsIgnoreCase("00")) {

                    Integer.parseInt(paymentStatus2);

                    //Success
                    contentText.setText(thankYouText);

                    AppUtils.showSaveDialog(ThankYouActivity.this, "Your payment was successful.", transactionDate, contentView);

                    transactionIdText.setText(": " + transactionNumber);
                    orderIdText.setText(": " + orderIdValue);
                    // The total-amount row shows the total paid.
                    totalAmountText.setText(": " + getTotal().toString());
                    dateText.setText(": " + transactionDate);

                    detailLayout.setVisibility(View.VISIBLE);
                    otherOptionLayout.setVisibility(View.GONE);

                } else {

                    // Any other status, including the "91" default, gets the same unsuccessful
                    // text as the empty case.
                    message = unsuccessfulText + System.getProperty("line.separator")
                            + unsuccessfulText2 + System.getProperty("line.separator")
                            + System.getProperty("line.separator")
                            + getResources().getString(R.string.payment_status)
                            + getResources().getString(R.string.unsuccessful);

                    contentText.setText(message);
                    AppUtils.showMessageDialog(ThankYouActivity.this, "Your payment was " + " unsuccessful.");
                    detailLayout.setVisibility(View.GONE);
                    otherOptionLayout.setVisibility(View.VISIBLE);

                    otherOptionLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ThankYouActivity.this, PaymentSummaryActivity.class);
                            // The default tab is set to "true" before returning to the summary, as
                            // the exit button also does.
                            setDefaultTab("true");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
        // The exit button is wired in every status branch. It empties the shared static bill list
        // so the next payment starts with none, resets the default tab, and returns to
        // BaseMainActivity, finishing this screen.
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MainActivity.getBills().size() > 0) {
                    MainActivity.getBills().clear(); //Clear the bill list
                }
                setDefaultTab("true");

                Intent intent = new Intent(ThankYouActivity.this, BaseMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Runtime permissions exist only from API 23 (M), so older devices skip this call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AppUtils.ensurePermissions(ThankYouActivity.this);
        }
    }

    /**
     * Walks the shared bill list in order, saving each bill and adding one summary entry per bill.
     * For an empty list it saves nothing and returns an empty string.
     */
    public String buildCartSummary() {
        String savedBillId;
        String agencyName;
        String agencyCode;
        String accountNumber;
        String billNumber;
        String phoneNumber;
        double chargedAmount;
        String orderSummary = "";

        if (MainActivity.getBills().size() > 0) {
            for (int i = 0; i < MainActivity.getBills().size(); i++) {

                savedBillId = MainActivity.getBills().get(i).getId();
                agencyName = MainActivity.getBills().get(i).getAgencyName();
                agencyCode = MainActivity.getBills().get(i).getAgencyCode();
                accountNumber = MainActivity.getBills().get(i).getAccountNumber();
                billNumber = MainActivity.getBills().get(i).getBillNumber();
                phoneNumber = MainActivity.getBills().get(i).getPhoneNumber();
                String billAmount = MainActivity.getBills().get(i).getBillAmount();

                // Throws NumberFormatException if a bill's amount is not numeric, stopping the
                // loop and onCreate.
                double d = Double.parseDouble(billAmount);
                // Adds perBillCharge to the amount; for example "100" with perBillCharge 2 gives
                // 102.0, written with a decimal point in the summary.
                chargedAmount = d + perBillCharge;

                // Each bill is copied field by field into a new PaymentDetails before it is saved.
                PaymentDetails payData = new PaymentDetails();
                payData.setId(savedBillId);
                payData.setAgencyName(agencyName);
                payData.setAgencyCode(agencyCode);
                payData.setAccountNumber(accountNumber);
                payData.setPhoneNumber(phoneNumber);
                payData.setBillNumber(billNumber);
                // The saved bill keeps the amount as entered; only the summary string carries
                // the offset one.
                payData.setBillAmount(billAmount);

                // saveBill runs for each bill right after its amount parses. A parse failure on a
                // later bill therefore leaves the earlier bills already saved.
                saveBill(ThankYouActivity.this, payData, null, accountNumber);

                // Entries are comma-separated fields, terminated by '#'
                orderSummary += agencyCode + ","
                        + accountNumber + ","
                        + billNumber + ","
                        + phoneNumber + ","
                        + chargedAmount + "#";

            }

        }
        // One bill with agency code "A1", account "123", bill "B9", phone "012" and amount "50",
        // with perBillCharge 1.5, gives "A1,123,B9,012,51.5#". A second bill appends its own entry
        // after the '#'.
        return orderSummary;
    }
}
