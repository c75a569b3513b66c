/*
 * Shows the terms-and-notice step before payment, collects a receipt email and referral code when
 * none is stored, and then requests an order ID from a web service. onCreate builds the notice
 * text, pre-checks the terms box so Continue starts enabled, and wires every listener. Continue
 * checks the email, stores it through MainActivity.setReceiptEmail and shows a guide overlay, and
 * the overlay's button starts OrderTask. OrderTask totals the bills with getTotalPrice, serializes
 * them with buildOrderItems and sends them with the email and referral code. When it gets a
 * non-"0" order ID, it stores the ID and opens ActivityChoice. The bill list, perBillCharge and
 * serverFlag are static state inherited from the superclass.
 */
package com.pelneno.billpayment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.AppUtils;
import app.helpers.SearchPrefs;

import com.pelneno.billpayment.payment.ActivityChoice;
import com.pelneno.billpayment.soap.OrderIdService;

import java.text.DecimalFormat;
import java.util.HashMap;

public class AlertMessageActivity extends MainActivity {
    RelativeLayout continueButton;
    private TextView headerTitle, rightIcon;
    private ImageView leftIcon;
    private View headerView;
    private LinearLayout referralEmailLayout;
    private EditText emailInput;
    private EditText referralCodeInput;
    TextView messageText1, messageText2;
    private CheckBox termsCheckBox;
    private RelativeLayout cancelButton;
    HashMap<String, String> userDetailsMap;
    RelativeLayout gotItButton;
    RelativeLayout guideLayout;
    TextView noticeText;
    SearchPrefs searchPrefs;
    String email = null;
    String referralCode = "";
    private boolean termsCondition = false;
    String agencyName;


    /**
     * Adds the flat perBillCharge to each bill's amount and formats the sum with two decimals. For
     * example, bills of "10.00" and "5.50" with a charge of 0.5 give 10.5 + 6.0 = "16.50". An
     * empty bill list gives "0.00". An amount that is not numeric makes Double.parseDouble throw
     * NumberFormatException.
     */
    public static String getTotalPrice() {

        String amount = "";

        int items = getBills().size();
        double totalPrice = 0;
        if (items > 0) {

            for (int i = 0; i < getBills().size(); i++) {
                double bill_amount = Double.parseDouble(getBills().get(i).getBillAmount());
                totalPrice += (bill_amount + perBillCharge);
            }
        }

        DecimalFormat df = new DecimalFormat("0.00");
        amount = df.format(totalPrice);
        return amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_message);
        searchPrefs = new SearchPrefs(getApplicationContext());
        userDetailsMap = searchPrefs.getUser();

        // Screen size in pixels, used only to scale the got-it button below.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;


        this.headerView = (LinearLayout) findViewById(R.id.header);
        headerTitle = (TextView) headerView.findViewById(R.id.headerTitle);
        leftIcon = (ImageView) headerView.findViewById(R.id.leftIcon);
        rightIcon = (TextView) headerView.findViewById(R.id.rightIcon1);
        emailInput = (EditText) findViewById(R.id.emailadd);
        referralCodeInput = (EditText) findViewById(R.id.referal_code);
        referralEmailLayout = (LinearLayout) findViewById(R.id.ref_email_layout);
        leftIcon.setVisibility(View.INVISIBLE);
        guideLayout = (RelativeLayout)findViewById(R.id.guide);
        gotItButton = (RelativeLayout) findViewById(R.id.gotitbtn);
        noticeText = (TextView) findViewById(R.id.textView1);
        String guide1 = getResources().getString(R.string.g1);
        String guide2 = getResources().getString(R.string.g2);
        String guide3 = getResources().getString(R.string.g3);
        String guide4 = getResources().getString(R.string.g4);
        String guide5 = getResources().getString(R.string.g5);
        String guide6 = getResources().getString(R.string.g6);
        String guide7 = getResources().getString(R.string.g7);
        String guide8 = getResources().getString(R.string.g8);
        String guide9 = getResources().getString(R.string.g9);


        // Builds three paragraphs from the nine guide strings. The strings in each paragraph are
        // joined by spaces, and a blank line (two line separators) separates the paragraphs.
        noticeText.setText(guide1+" "+guide2+" "+guide3+System.getProperty("line.separator")+System.getProperty("line.separator")+
                guide4+" "+guide5+" "+guide6+System.getProperty("line.separator")+System.getProperty("line.separator")
                +guide7+" "+guide8+" "+guide9);

        // The button height is 1/14 of the screen height, using integer division, and its width is
        // 40% of the screen width. For example, a 1920x1080 screen gives 1920 / 14 = 137 px by
        // (int) (1080 / 2.5) = 432 px.
        gotItButton.getLayoutParams().height = height / 14;
        gotItButton.getLayoutParams().width = (int) (width / 2.5);

        messageText1 = (TextView) findViewById(R.id.msgText1);
        messageText2 = (TextView) findViewById(R.id.msgText2);
        continueButton = (RelativeLayout) findViewById(R.id.cont1);
        cancelButton = (RelativeLayout) findViewById(R.id.cancel);
        termsCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        // Starts at half opacity, but this is overridden further down once the terms box is
        // pre-checked.
        continueButton.setAlpha(0.5f);

        Intent in = getIntent();
        // Taken from the "name" extra; it can be null, which the agency check below guards
        // against.
        agencyName = in.getStringExtra("name");

        String maxis = getResources().getString(R.string.AGENCY_MAXIS);
        String unifi = getResources().getString(R.string.AGENCY_UNIFI);
        String indahWater = getResources().getString(R.string.AGENCY_INDAH_WATER);
        String tm = getResources().getString(R.string.AGENCY_TM);
        String syabas = getResources().getString(R.string.AGENCY_SYABAS);
        String celcom = getResources().getString(R.string.AGENCY_CELCOM);
        String digi = getResources().getString(R.string.AGENCY_DIGI);
        String astro = getResources().getString(R.string.AGENCY_ASTRO);
        String tnb = getResources().getString(R.string.AGENCY_TNB);
        String streamyx = getResources().getString(R.string.AGENCY_TM_STREAMYX);
        String umobile = getResources().getString(R.string.AGENCY_UMOBILE);
        String yes = getResources().getString(R.string.AGENCY_YES);
        String p1 = getResources().getString(R.string.AGENCY_P1);
        String termsTitle = getResources().getString(R.string.termnuse_text);

        headerTitle.setText(termsTitle);
        rightIcon.setText(getResources().getString(R.string.step_1_of_3));


        // A stored email marks a known user. The email and referral fields are then hidden, and
        // both values come from prefs, with the referral code taken from "Friend_Refno". Otherwise
        // the fields are shown and read when Continue is pressed.
        if (userDetailsMap.get("email") != null) {
            referralEmailLayout.setVisibility(View.GONE);
            email = userDetailsMap.get("email");
            referralCode = userDetailsMap.get("Friend_Refno");
        } else {
            referralEmailLayout.setVisibility(View.VISIBLE);
        }

        if (agencyName != null) {
            if (agencyName.equalsIgnoreCase(maxis) || agencyName.equalsIgnoreCase(unifi) || agencyName.equalsIgnoreCase(indahWater) ||
                    agencyName.equalsIgnoreCase(tm) || agencyName.equalsIgnoreCase(syabas) ||
                    agencyName.equalsIgnoreCase(celcom) || agencyName.equalsIgnoreCase(digi) || agencyName.equalsIgnoreCase(astro)
                    || agencyName.equalsIgnoreCase(tnb) || agencyName.equalsIgnoreCase(streamyx)
                    || agencyName.equalsIgnoreCase(umobile) || agencyName.equalsIgnoreCase(yes)
                    || agencyName.equalsIgnoreCase(p1)) {
                // No extra handling for the listed agencies
            }
        }

        DecimalFormat df = new DecimalFormat("0.00");
        String request = df.format(perBillCharge);
        String notice1 = getResources().getString(R.string.NOTICE_MESSAGE_1);
        String notice13 = getResources().getString(R.string.NOTICE_MESSAGE_1_3);
        String notice2 = getResources().getString(R.string.NOTICE_MESSAGE_2);
        String notice4 = getResources().getString(R.string.NOTICE_MESSAGE_4);

        // Shows three notices separated by blank lines, with one trailing line separator.
        messageText1.setText(notice13 + System.getProperty("line.separator") + System.getProperty("line.separator") +
                notice2 + System.getProperty("line.separator") + System.getProperty("line.separator") +
                notice4 + System.getProperty("line.separator"));

        // Tapping the second message opens the terms page outside the app through an ACTION_VIEW
        // intent.
        messageText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pages/m_terms_conditions"));
                startActivity(browserIntent);


            }
        });
        // The box starts checked, so Continue is enabled and fully opaque without any user action.
        // setChecked runs before the listener below is attached, so that listener does not fire
        // for this initial state.
        termsCheckBox.setChecked(true);
        termsCondition = true;
        continueButton.setEnabled(true);
        continueButton.setAlpha(1f);

        // Keeps termsCondition and the button state in step: unchecking disables Continue and dims
        // it to 0.5 alpha, and checking restores it.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termsCondition = isChecked;

                if (termsCondition) {
                    continueButton.setEnabled(true);
                    continueButton.setAlpha(1f);

                } else {
                    continueButton.setEnabled(false);
                    continueButton.setAlpha(0.5f);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A signed-in user's field is hidden: the stored code from onCreate stays
                referralCode = userDetailsMap.get("email") != null ? referralCode : referralCodeInput.getText().toString().trim();
                enteredReferralCode = referralCode;

                // For users without a stored email, both values are read from the input fields.
                // The referral code is read again here without trimming and replaces the trimmed
                // value set just above.
                if (userDetailsMap.get("email") == null) {
                    email = emailInput.getText().toString();
                    referralCode = referralCodeInput.getText().toString();
                    enteredReferralCode = referralCode;
                }

                // Nothing happens while the terms are unchecked, and the button is disabled in
                // that state anyway.
                if (termsCondition) {
                    // The email must be non-null, non-empty and pass AppUtils.isValidEmail;
                    // otherwise a dialog asks for a receipt email.
                    if ((email != null && !email.isEmpty()) && AppUtils.isValidEmail(email)) {
                        MainActivity.setReceiptEmail(email);

                        // With a network connection, only the guide overlay appears; the order
                        // request waits until its got-it button is tapped. Without a connection,
                        // an error dialog is shown and no overlay appears.
                        if (AppUtils.isNetworkAvailable(AlertMessageActivity.this)){

                            guideLayout.setVisibility(View.VISIBLE);
                            // Each Continue press replaces this listener, and each tap on got-it
                            // hides the overlay and starts one new OrderTask.
                            gotItButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    guideLayout.setVisibility(View.GONE);
                                    OrderTask order = new OrderTask();
                                    order.execute();

                                }
                            });


                        }else {

                            AppUtils.showErrorDialog(AlertMessageActivity.this);

                        }
                    } else {

                        AppUtils.showMessageDialog(AlertMessageActivity.this, getResources().getString(R.string.alert_message_enter_email_for_receipt));

                    }
                }


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }


    /**
     * Serializes every bill as seven comma-separated fields ending in "#": agency code, bill
     * number, phone number, account number, amount plus perBillCharge, pay date and service
     * charge. The amount uses Double's default string form, not two decimals. For example, "10.00"
     * with a charge of 0.5 is written as 10.5. An empty bill list gives "".
     */
    public String buildOrderItems() {
        String billDetails = "";

        int items = getBills().size();

        if (items > 0) {

            String cpn_agency_code = "";
            String cpn_trans_code = "";
            String cpn_cust_ref = "";
            String accountNumber = "";
            String payamnt = "";
            String payDate = "";
            String servChrg = "";

            for (int i = 0; i < getBills().size(); i++) {

                cpn_agency_code = getBills().get(i).getAgencyCode();
                cpn_trans_code = getBills().get(i).getBillNumber();
                cpn_cust_ref = getBills().get(i).getPhoneNumber();
                accountNumber = getBills().get(i).getAccountNumber();
                payamnt = getBills().get(i).getBillAmount();
                payDate = getBills().get(i).getPayDate();
                servChrg = getBills().get(i).getServiceCharge();



                double p = Double.parseDouble(payamnt);
                double totalPrice = p + perBillCharge;

                billDetails += cpn_agency_code + "," + cpn_trans_code + "," + cpn_cust_ref + "," + accountNumber + "," + totalPrice + "," + payDate + "," + servChrg + "#";

            }
        }

        return billDetails;
    }
    /**
     * Sent as the item count and matches the number of "#" records that buildOrderItems produces.
     */
    public int getItemCount() {

        return getBills().size();
    }

    /**
     * Runs the order-ID request off the UI thread. onPreExecute shows the progress dialog,
     * doInBackground fills result, and onPostExecute dismisses the dialog and acts on result.
     * AsyncTask guarantees this order.
     */
    private class OrderTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        String result = "";

        @Override
        protected String doInBackground(String... params) {
            OrderIdService orderIdService= new OrderIdService();
            String totalPrice = getTotalPrice();
            String orderItems = buildOrderItems();
            int numberOfItems = getItemCount();

            String url;
            // A serverFlag equal to "N" in any case selects the first endpoint; any other value
            // selects the second.
            if (serverFlag.equalsIgnoreCase("N")){
                url = "http://203.0.113.78/PaymentBackend_ver2/Service1.asmx?op=GetOrderID_BillPayment";
            }
            else {
                url = "http://203.0.113.197:81/PaymentBackend_ver2/Service1.asmx?op=GetOrderID_BillPayment";
            }


            // The response is kept in the result field while doInBackground returns null. That is
            // why onPostExecute reads the field, not its parameter.
            result =  orderIdService.requestOrderId(numberOfItems,totalPrice,orderItems,email,referralCode,url);


            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String s) {

            // "false" in any case is treated as failure. Otherwise the first comma-separated
            // field, trimmed, is taken as the order ID; for example, " 12345, ..." gives "12345".
            if (result.equalsIgnoreCase("false")) {
                progressDialog.dismiss();
                AppUtils.showErrorDialog(AlertMessageActivity.this);
            } else {

                progressDialog.dismiss();

                String orderIdArray[] = result.split(",");
                orderIdArray[0] = orderIdArray[0].trim();

                String orderId = orderIdArray[0];

                // An order ID of "0" is shown as the service being unavailable, and the user stays
                // on this screen.
                if (orderId.equalsIgnoreCase("0")){

                    AppUtils.showMessageDialog(AlertMessageActivity.this,"Service is unavailable at the moment. Please try again later.");
                }else {

                    // Stores the ID for later steps and opens ActivityChoice with
                    // FLAG_ACTIVITY_CLEAR_TOP. It then finishes this activity so Back does not
                    // return here.
                    MainActivity.setOrderId(orderId);


                    Intent i = new Intent(AlertMessageActivity.this, ActivityChoice.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("XML", "Pre execute");
            String process_text = getResources().getString(R.string.process_text);
            progressDialog = ProgressDialog.show(AlertMessageActivity.this, "", process_text, true);
        }
    }
}
