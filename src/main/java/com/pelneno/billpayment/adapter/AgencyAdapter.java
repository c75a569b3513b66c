/*
 * Builds one row per bill provider for the agency list. Each row shows the provider's icon and
 * name, and the icon gets a fixed background colour when the name matches one of thirteen agency
 * string resources. The list passed to the constructor is kept in items and drives both getCount
 * and getView. A provider named "COMING SOON" gets a placeholder row instead of a coloured one.
 * Rows are inflated through the hosting activity, so the context must be a MainActivity.
 */
package com.pelneno.billpayment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;
import com.pelneno.billpayment.model.BillProvider;

import java.util.ArrayList;

/**
 * This ArrayAdapter will show the List of Available Biller agency
 */
public class AgencyAdapter extends ArrayAdapter<BillProvider> {

    /**
     * Same list given to the constructor; every position in getView indexes into it, so its size
     * bounds the valid positions.
     */
    ArrayList<BillProvider> items;
    Context context;


    /**
     * layoutResourceId is passed only to the superclass; getView always inflates agency_item
     * itself.
     */
    public AgencyAdapter(Context context, int layoutResourceId,
                         ArrayList<BillProvider> data) {
        super(context, layoutResourceId, data);

        this.context = context;
        this.items = data;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;

        // The cast throws ClassCastException if the adapter was built with any context other than
        // a MainActivity.
        LayoutInflater inflater = ((MainActivity) context).getLayoutInflater();


        // The names compared below are the resource strings for the current configuration, not
        // fixed literals, and they are read again on every call.
        String mAgencyMaxis = context.getResources().getString(R.string.AGENCY_MAXIS);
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

        // convertView is ignored and a fresh row is inflated each time, so a visibility change or
        // background set for an earlier item cannot carry over to this one.
        row = inflater.inflate(R.layout.agency_item, parent, false);

        TextView descriptionText = (TextView) row.findViewById(R.id.text);
        ImageView agencyImage = (ImageView) row.findViewById(R.id.picture);
        agencyImage.setImageResource(this.items.get(position).getIconRes());
        descriptionText.setText(this.items.get(position).getName().toString());

        TextView moreFeatureText = (TextView) row.findViewById(R.id.txt_more_features);

        int intColor;

        String colorStr;
        // Matching ignores case, so an all lower-case provider name still equals its resource
        // string, and the first matching branch wins.
        if (this.items.get(position).getName().equalsIgnoreCase(mAgencyMaxis)) {

            colorStr = "#73C242";


        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyUnifi)) {

            colorStr = "#FFEF00";

        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyIndah)) {

            colorStr = "#A5D9C9";

        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyTm)) {

            colorStr = "#646464";

        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencySyabas)) {

            colorStr = "#66B8D0";

        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyCelcom)) {

            colorStr = "#88CBDF";

        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyDg)) {

            colorStr = "#fff450";

        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyAstro)) {

            colorStr = "#16F1F7";

        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyTnb)) {

            colorStr = "#19398A";

        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyStreamyx)) {

            colorStr = "#FFF100";


        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyUmobile)) {

            colorStr = "#CACEC2";


        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyYes)) {

            colorStr = "#4AC2F4";


        }
        else if (this.items.get(position).getName().equalsIgnoreCase(mAgencyP1)) {

            colorStr = "#2c2556";


        }
        else
        {
            // Only reached when no agency matched. A name such as "coming soon" hides the name
            // text and shows the more-features label, while any other unmatched name keeps the
            // default row. Both return before a background colour is set.
            if (this.items.get(position).getName().equalsIgnoreCase("COMING SOON")) {
                descriptionText.setVisibility(View.GONE);
                moreFeatureText.setVisibility(View.VISIBLE);
            }

            return row;
        }

        // parseColor turns the "#RRGGBB" string into an opaque ARGB int, so "#646464" gives
        // 0xFF646464.
        intColor = Color.parseColor(colorStr);
        agencyImage.setBackgroundColor(intColor);

        return row;
    }

}
