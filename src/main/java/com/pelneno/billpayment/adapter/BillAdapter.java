/*
 * Shows the bills in a list. Each row gives the agency name, the account number and the amount
 * formatted to two decimals, plus a bill image chosen by agency name. Rows follow the view-holder
 * pattern: a row is inflated and its child views looked up once, and the holder kept in the row's
 * tag is reused whenever the list hands back a recycled row. The image is found at run time by
 * name among the app's drawables, with one branch per agency string resource. Inflation goes
 * through the activity's layout inflater, so the context must be a MainActivity.
 */
package com.pelneno.billpayment.adapter;

import android.content.Context;
import android.content.res.Resources;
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

public class BillAdapter extends ArrayAdapter<PaymentDetails> {

    /**
     * The list passed to the constructor; getCount and getView both read it, so its size bounds
     * every position.
     */
    ArrayList<PaymentDetails> items;

    Context context;

    /**
     * layoutResourceId is passed only to the superclass; getView inflates payment2 itself.
     */
    public BillAdapter(Context context, int layoutResourceId,
                       ArrayList<PaymentDetails> data) {
        super(context, layoutResourceId, data);
        new SparseBooleanArray();

        this.context = context;
        this.items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-null convertView is a row this adapter inflated earlier, and it already carries a
        // BillViewHolder tag.
        View row = convertView;
        BillViewHolder holder;
        // The pattern "0.00" prints exactly two decimals, using DecimalFormat's default half-even
        // rounding: 12.5 becomes "12.50" and 3 becomes "3.00". The amount string goes through
        // Double.parseDouble first, so a non-numeric amount throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.00");

        // Views are looked up when a row is first inflated; text and image are bound for this
        // position every time, so a recycled row shows its new item.
            String mAgencyMaxis = context.getResources().getString(R.string.AGENCY_MAXIS);
            // Each item's agency name is compared with these labels, ignoring case, to choose its
            // bill image.
            String mAgencyUnifi = context.getResources().getString(R.string.AGENCY_UNIFI);
            String mAgencyIndah = context.getResources().getString(R.string.AGENCY_INDAH_WATER);
            String mAgencyTm = context.getResources().getString(R.string.AGENCY_TM);
            String mAgencySyabas = context.getResources().getString(R.string.AGENCY_SYABAS);
            String mAgencyCelcom = context.getResources().getString(R.string.AGENCY_CELCOM);
            String mAgencyDg = context.getResources().getString(R.string.AGENCY_DIGI);
            String mAgencyAstro = context.getResources().getString(R.string.AGENCY_ASTRO);
            String mAgencyTnb = context.getResources().getString(R.string.AGENCY_TNB);
            String mAgencyStreamyx = context.getResources().getString(R.string.AGENCY_TM_STREAMYX);
            String mAgencyUmobile = context.getResources().getString(R.string.AGENCY_UMOBILE);
            String mAgencyYes = context.getResources().getString(R.string.AGENCY_YES);
            String mAgencyP1 = context.getResources().getString(R.string.AGENCY_P1);

        if (row == null) {

            LayoutInflater inflater = ((MainActivity) context)
                    .getLayoutInflater();
            // With attachToRoot false, parent only supplies layout parameters, and the ListView
            // adds the row itself.
            row = inflater.inflate(R.layout.payment2, parent, false);

            // The holder caches the looked-up views so later binds of this row skip findViewById.
            holder = new BillViewHolder();
            LinearLayout layoutBillNumber = (LinearLayout) row
                    .findViewById(R.id.layoutBillNumber);

            holder.agencyName = (TextView) row.findViewById(R.id.agencyname);
            holder.accNumber = (TextView) row.findViewById(R.id.accNumber);
            holder.currBillAmount = (TextView) row.findViewById(R.id.currBillAmount);
            holder.surcharge = (TextView) row.findViewById(R.id.surcharge);
            TextView accountLabel = (TextView) row.findViewById(R.id.textView1);
            holder.surchargeTxt = (TextView) row.findViewById(R.id.surchargetxt);
            holder.agencyImg = (ImageView) row.findViewById(R.id.agencyimg);

            // Storing the holder as the tag is what lets the else branch recover it from a
            // recycled row.
            row.setTag(holder);
        } else {
            holder = (BillViewHolder) row.getTag();
        }

            // agency name
            holder.agencyName.setText(": " + items.get(position).getAgencyName());
            // account number
            holder.accNumber.setText(": " + items.get(position).getAccountNumber());
            // bill amount
            holder.currBillAmount.setText(": " + "RM" + " " + df.format(Double.parseDouble(items.get(position).getBillAmount())));
            // Both surcharge views are hidden on every bind, so no row shows a surcharge.
            holder.surcharge.setVisibility(View.GONE);
            holder.surchargeTxt.setVisibility(View.GONE);

            items.get(position).getAgencyName();
            items.get(position).getBillNumber().equalsIgnoreCase("");


            // pick the bill image of the agency
            int resID;

            Resources mRes;

            String mPkg,mRefName, mType;


            // Reset before the branches; only a matching branch assigns the real reference name.
            mRefName="";mType="";

            // Each branch builds a "drawable/<name>" reference and resolves it with getIdentifier
            // against this app's package. getIdentifier returns 0 when no such drawable exists.
            // Matching stops at the first agency that equals the item's name, ignoring case.
            if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyMaxis)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/maxis_bill";
                // getIdentifier accepts the type inside the name as "type/entry", so the
                // "drawable/" prefix and mType both point at the drawable type.
                resID=mRes.getIdentifier(mRefName,mType,mPkg);

                // setImageResource replaces whatever image a recycled row showed for an earlier
                // item.
                holder.agencyImg.setImageResource(resID);

            }   else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyUnifi)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/unifi_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyIndah)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/indahwater_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyTm)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/tm_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencySyabas)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/syabas_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyCelcom)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/celcom_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyDg)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/dg_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyAstro)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/astro_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyTnb)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/tnb_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyStreamyx)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/streamyx_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyUmobile)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/umobile_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);



            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyYes)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/yes_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }
            else if (items.get(position).getAgencyName().equalsIgnoreCase(mAgencyP1)) {

                mRes=context.getResources();
                mPkg=context.getPackageName();
                mType="drawable";
                mRefName="drawable/p1_bill";
                resID=mRes.getIdentifier(mRefName,mType,mPkg);
                holder.agencyImg.setImageResource(resID);

            }

        // The same row object is returned whether it was freshly inflated or recycled, now bound
        // to this position.
        return row;

    }

    /**
     * Holds references to one row's child views; one instance lives in each inflated row's tag.
     */
    static class BillViewHolder {
        TextView agencyName, accNumber, currBillAmount, surcharge, surchargeTxt;
        ImageView agencyImg;

    }
}
