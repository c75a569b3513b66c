/*
 * Shows the bills chosen for payment, one row each, with agency, account number, a two-decimal
 * amount and two removal controls. Tapping the image opens the remove dialog and tapping the text
 * opens the delete dialog. Both confirm listeners remove the item at the captured position and
 * then call PaymentSummaryActivity.updateList. The selection array and its toggle work as in the
 * favourites list, so every toggle triggers notifyDataSetChanged.
 */
package com.pelneno.billpayment.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;
import com.pelneno.billpayment.model.PaymentDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PaymentSummaryAdapter extends ArrayAdapter<PaymentDetails> {

    /**
     * Positions are marked here by the remove and delete listeners before their dialogs appear; an
     * absent position counts as unchecked.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    ArrayList<PaymentDetails> items;

    Context context;

    public PaymentSummaryAdapter(Context context, int layoutResourceId,
                                 ArrayList<PaymentDetails> data) {
        super(context, layoutResourceId, data);

        this.context = context;
        this.items = data;
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public void setItemChecked(int position, boolean value) {
        if (value) {
            selectedItems.put(position, value);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    public void toggleItem(int position) {
        // Goes through setItemChecked, so every toggle also redraws the list.
        setItemChecked(position, !selectedItems.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        SummaryViewHolder holder;
        // Amount strings are parsed as doubles and printed with two decimals, so "25" shows as ":
        // RM 25.00".
        DecimalFormat df = new DecimalFormat("0.00");

        // Views are looked up on first inflate; text and listeners are bound for this position
        // every time, so a reused row shows and acts on its new item.
        if (row == null) {
            LayoutInflater inflater = ((MainActivity) context)
                    .getLayoutInflater();
            row = inflater.inflate(R.layout.payment_summary_item, parent, false);

            holder = new SummaryViewHolder();
            LinearLayout layoutBillNumber = (LinearLayout) row
                    .findViewById(R.id.layoutBillNumber);

            holder.agencyName = (TextView) row.findViewById(R.id.agencyname);
            holder.accNumber = (TextView) row.findViewById(R.id.accNumber);
            holder.currBillAmount = (TextView) row.findViewById(R.id.currBillAmount);
            holder.surcharge = (TextView) row.findViewById(R.id.surcharge);
            holder.removeImg = (ImageView) row.findViewById(R.id.remove);
            holder.deleteTxt = (TextView) row.findViewById(R.id.textView1);
            holder.surchargeTxt = (TextView) row.findViewById(R.id.surchargetxt);

            row.setTag(holder);
        } else {
            holder = (SummaryViewHolder) row.getTag();
        }

            // agency name
            holder.agencyName.setText(": " + items.get(position).getAgencyName());
            // account number
            holder.accNumber.setText(": " + items.get(position).getAccountNumber());
            // bill amount
            holder.currBillAmount.setText(": " + "RM" + " " + df.format(Double.parseDouble(items.get(position).getBillAmount())));
            // Surcharge views are hidden on each bind.
            holder.surcharge.setVisibility(View.GONE);
            holder.surchargeTxt.setVisibility(View.GONE);

            items.get(position).getAgencyName();
            items.get(position).getBillNumber().equalsIgnoreCase("");

            // Listeners are replaced on every bind, so a reused row removes the item at its new
            // position, not the one it first showed.
            holder.removeImg.setOnClickListener(new RemoveItemListener(this, position));
            holder.deleteTxt.setOnClickListener(new DeleteItemListener(this, position));

        return row;

    }

    /**
     * One instance per inflated row, kept in the row's tag; deleteTxt is the row's textView1, used
     * as the delete control.
     */
    static class SummaryViewHolder {
        TextView agencyName, accNumber, currBillAmount, surcharge, deleteTxt, surchargeTxt;
        ImageView removeImg;
    }
}
