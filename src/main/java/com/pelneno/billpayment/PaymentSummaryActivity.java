/*
 * Shows the bills returned by the inherited getBills() in a list with a total, and routes the user
 * to the next step. The list view, total view and adapter are static so the static updateList and
 * updateTotal can refresh the screen without an instance. They are assigned only in onCreate, so
 * calling either method before this activity has been created fails on a null view. The total is
 * recomputed from the bill amounts plus a per-bill charge on each refresh and also stored through
 * setTotal. The buttons lead back to BaseMainActivity with a default tab of "false" or "true", or
 * forward to AlertMessageActivity when at least one bill exists.
 */
package com.pelneno.billpayment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.AppUtils;
import com.pelneno.billpayment.adapter.PaymentSummaryAdapter;

import java.text.DecimalFormat;

public class PaymentSummaryActivity extends MainActivity {

    private RelativeLayout nextButton, prevButton, getFromFavButton;
    /**
     * Static so the static refresh methods can reach them; each onCreate rebinds them to the
     * newest instance's views.
     */
    private static ListView listView;
    private static TextView totalView;
    private static PaymentSummaryAdapter adapter;
    private ImageView leftIconView, rightIconView;
    private View headerLayout;
    private TextView headerTitleView;

    /**
     * Sums the bill amounts and formats with two decimals; an empty list gives "0.00", and a
     * non-numeric amount throws.
     */
    public static String calculateTotal(){

        double totalAmount = 0.00;

        if (getBills().size() > 0) {

            for (int i = 0; i < getBills().size(); i ++) {

                double amt = Double.parseDouble(getBills().get(i).getBillAmount());
                // perBillCharge is added once per bill, so with two bills of 10.00 and perBillCharge
                // 1 the total is 22.00.
                totalAmount = totalAmount + amt + perBillCharge;
            }
        }

        // DecimalFormat rounds half-even by default, so a total of 0.125 prints as 0.12 and 0.375
        // as 0.38.
        DecimalFormat df2 =	new DecimalFormat("0.00");
        return df2.format(totalAmount);
    }

    public static void updateList(Context context){

        // Builds a fresh adapter over the current bill list rather than notifying the old one,
        // then resizes the list to fit all rows and refreshes the total.
        adapter = new PaymentSummaryAdapter(context,R.layout.payment_summary_item, getBills());
        listView.setAdapter(adapter);
        AppUtils.fitListViewToContent(listView);
        updateTotal();
    }

    public static void updateTotal(){

        String total = "RM " + calculateTotal();
        // The stored value carries the "RM " prefix as well, exactly as it is shown on screen.
        setTotal(total);
        totalView.setText(total);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back does not finish this screen; it brings
        // BaseMainActivity forward and, with CLEAR_TOP, closes the activities above it if it is
        // already in the task.
        Intent intent = new Intent(this,BaseMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_summary);

        headerLayout = (LinearLayout) findViewById(R.id.header);
        headerTitleView = (TextView) headerLayout.findViewById(R.id.headerTitle);
        leftIconView = (ImageView) headerLayout.findViewById(R.id.leftIcon);
        rightIconView = (ImageView) headerLayout.findViewById(R.id.rightIcon);

        headerTitleView.setTypeface(Typeface.DEFAULT_BOLD);

        String headerText = getResources().getString(R.string.summary_text);
        headerTitleView.setText(headerText);

        leftIconView.setImageResource(R.drawable.payment);
        leftIconView.setVisibility(View.INVISIBLE);
        rightIconView.setVisibility(View.INVISIBLE);

        getFromFavButton = (RelativeLayout) findViewById(R.id.getfromfav);

        listView = (ListView) findViewById(R.id.listView1);
        prevButton = (RelativeLayout) findViewById(R.id.prevBtn);
        nextButton = (RelativeLayout) findViewById(R.id.nextBtn);
        totalView = (TextView) findViewById(R.id.total);

        // Same steps as updateList, done here because the static fields have just been bound to
        // this instance's views.
        adapter = new PaymentSummaryAdapter(this,R.layout.payment_summary_item, getBills());
        listView.setAdapter(adapter);

        AppUtils.fitListViewToContent(listView);
        updateTotal();

        getFromFavButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The "false" tab value matches what FavInfoActivity sets after saving; the back
                // button below uses "true".
                setDefaultTab("false");
                Intent intent = new Intent(getApplicationContext(), BaseMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDefaultTab("true");
                Intent intent = new Intent(PaymentSummaryActivity.this, BaseMainActivity.class);
                // clear history stack
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PaymentSummaryActivity.this.startActivity(intent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moving on needs at least one bill; with an empty list a message is shown and the
                // screen stays.
                if(getBills().size()>0){
                    Intent intent = new Intent(PaymentSummaryActivity.this, AlertMessageActivity.class);
                    intent.putExtra("name", "TEST");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PaymentSummaryActivity.this.startActivity(intent);
                } else {
                    AppUtils.showMessageDialog(PaymentSummaryActivity.this,"Please add more bill.");
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, so none reaches the superclass; home acts like back and goes to
        // BaseMainActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
