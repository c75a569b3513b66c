/*
 * Lists saved favourite bills and wires three actions on each row: add the bill to the current
 * payment, delete the favourite, and open it for editing. Rows are inflated once and reused
 * through a view holder. Text and click listeners are rebound on every getView call, with the
 * current position captured in them. A SparseBooleanArray records which positions are toggled, and
 * each change to it calls notifyDataSetChanged so the list redraws. The context must be a
 * MainActivity, both for inflation and to start the activities these actions open.
 */
package com.pelneno.billpayment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.billpayment.FavInfoActivity;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.PaymentSummaryActivity;
import com.pelneno.billpayment.R;
import com.pelneno.billpayment.model.PaymentDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FavListAdapter extends ArrayAdapter<PaymentDetails> {

    /**
     * Stores only true entries, keyed by list position; a position that is absent reads as false.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    ArrayList<PaymentDetails> items;

    Context context;

    public FavListAdapter(Context context, int layoutResourceId,
                          ArrayList<PaymentDetails> data) {
        super(context, layoutResourceId, data);

        this.context = context;
        this.items = data;
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * Deleting on false, rather than storing false, keeps only the checked positions in the array.
     */
    public void setItemChecked(int position, boolean value) {
        if (value) {
            selectedItems.put(position, value);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * For an unchecked position get returns false, so the first toggle stores true and the second
     * removes the entry again.
     */
    public void toggleItem(int position) {
        setItemChecked(position, !selectedItems.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        FavViewHolder holder;
        // Prints exactly two decimals, so "7" becomes "7.00". The amount string is parsed with
        // Double.parseDouble first, so a non-numeric amount throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.00");


        // Views are looked up when a row is first inflated; text and listeners are set for this
        // position every time, so a recycled row shows and acts on its new item.
        if (row == null) {
            LayoutInflater inflater = ((MainActivity) context)
                    .getLayoutInflater();
            row = inflater.inflate(R.layout.fav_list_item, parent, false);

            holder = new FavViewHolder();
            LinearLayout layoutBillNumber = (LinearLayout) row.findViewById(R.id.layoutBillNumber);

            holder.agencyName = (TextView) row.findViewById(R.id.agencyname);
            holder.accNumber = (TextView) row.findViewById(R.id.accNumber);
            holder.currBillAmount = (TextView) row.findViewById(R.id.currBillAmount);
            holder.surcharge = (TextView) row.findViewById(R.id.surcharge);
            holder.deletePayment = (ImageView) row.findViewById(R.id.deletepayment);
            holder.editData = (ImageView) row.findViewById(R.id.editdata);
            TextView accountLabel = (TextView) row.findViewById(R.id.textView1);
            holder.surchargeTxt = (TextView) row.findViewById(R.id.surchargetxt);
            holder.addPayment = (RelativeLayout) row.findViewById(R.id.addpayment);

            row.setTag(holder);
        } else {
            holder = (FavViewHolder) row.getTag();
        }

            // agency name
            holder.agencyName.setText(": " + items.get(position).getAgencyName());
            // account number
            holder.accNumber.setText(": " + items.get(position).getAccountNumber());
            // bill amount
            holder.currBillAmount.setText(": " + "RM" + " " + df.format(Double.parseDouble(items.get(position).getBillAmount())));
            // Surcharge views are hidden on every bind, including rows reused from another item.
            holder.surcharge.setVisibility(View.GONE);
            holder.surchargeTxt.setVisibility(View.GONE);

            items.get(position).getAgencyName();
            items.get(position).getBillNumber().equalsIgnoreCase("");

            // add the bill to the payment summary, at most 10 bills per transaction
            holder.addPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is checked before adding. With 9 bills the add goes through and
                    // makes 10; with 10, the dialog is shown and nothing is added.
                    if (MainActivity.getBills().size() < 10) {
                        MainActivity.addBill(getItem(position));
                        Intent intent = new Intent(context, PaymentSummaryActivity.class);


                        // CLEAR_TOP finishes any activities above an existing
                        // PaymentSummaryActivity in the task rather than stacking another copy on
                        // top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Notification");
                        // setCancelable(false) stops the back key from dismissing the dialog, so
                        // Confirm is the only way out. Confirm still opens the summary, without
                        // adding the bill.
                        alertDialog
                                .setMessage("Limit bill in 1 transaction is 10")
                                .setCancelable(false)
                                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, PaymentSummaryActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                });

                        alertDialog.create().show();
                    }

                }
            });

            // A new listener on every bind records this position, so the delete dialog acts on the
            // item the row now shows.
            holder.deletePayment.setOnClickListener(new FavDeleteListener(this, position));

            holder.editData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Fields are read when the icon is tapped, not at bind time, so the item's
                    // contents at that moment are sent.
                    String savedBillId = items.get(position).getId();

                    String agencyName = items.get(position).getAgencyName();

                    String agencyCode = items.get(position).getAgencyCode();

                    String accountNumber = items.get(position).getAccountNumber();

                    String phoneNumber = items.get(position).getPhoneNumber();

                    String billNumber = items.get(position).getBillNumber();

                    String billAmount = items.get(position).getBillAmount();


                    Intent intent = new Intent(context, FavInfoActivity.class);

                    // All seven values are sent as String extras under these keys.
                    intent.putExtra("AgeID", savedBillId);

                    intent.putExtra("AgeName", agencyName);

                    intent.putExtra("AgeCode", agencyCode);

                    intent.putExtra("AgeAcc", accountNumber);

                    intent.putExtra("AgePhone", phoneNumber);

                    intent.putExtra("AgeBill", billNumber);

                    intent.putExtra("AgeAmt", billAmount);


                    context.startActivity(intent);

                }

            });


        return row;
    }

    /**
     * Caches one row's child views; it is stored in the row's tag when the row is first inflated.
     */
    static class FavViewHolder {
        TextView agencyName, accNumber, currBillAmount, surcharge, surchargeTxt;
        ImageView deletePayment, editData;
        RelativeLayout addPayment;
    }
}
