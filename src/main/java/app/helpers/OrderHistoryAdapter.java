/*
 * Binds a list of BillDetails to rows of the orderhistory_list layout, one row per item, filling
 * six text views with name, amount, bill number, address, biller code and due date. Each row keeps
 * its views in a ViewHolder stored as the row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelneno.billpayment.R;
import com.pelneno.billpayment.model.BillDetails;

import java.util.ArrayList;

public class OrderHistoryAdapter extends ArrayAdapter<BillDetails> {
    /**
     * This is the same list object given to the superclass, and getCount and getView read this
     * reference.
     */
    ArrayList<BillDetails> items;
    
    public OrderHistoryAdapter(Context context, int resource, ArrayList<BillDetails> objects) {
        super(context, resource, objects);
        items=objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The new row is inflated
        // without attaching it to parent, because the list view adds rows itself.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.orderhistory_list, parent, false);

            holder = new ViewHolder();
            holder.customerName = (TextView)convertView.findViewById(R.id.textView1);
            holder.billAmount = (TextView)convertView.findViewById(R.id.textView2);
            holder.billNo = (TextView)convertView.findViewById(R.id.textView3);
            holder.address = (TextView)convertView.findViewById(R.id.textView4);
            holder.billerCode = (TextView)convertView.findViewById(R.id.textView5);
            holder.dueDate = (TextView)convertView.findViewById(R.id.textView6);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.customerName.setText(items.get(position).getCustomerName());
        holder.billAmount.setText(items.get(position).getBillAmount());
        holder.billNo.setText(items.get(position).getBillNo());
        holder.address.setText(items.get(position).getAddress());
        holder.billerCode.setText(items.get(position).getBillerCode());
        holder.dueDate.setText(items.get(position).getDueDate());

        return convertView;
    }


    /**
     * Caches one row's six text views, so a recycled row skips the lookups.
     */
    static class ViewHolder {
        TextView customerName;
        TextView billAmount;
        TextView billNo;
        TextView address;
        TextView billerCode;
        TextView dueDate;
    }


}
