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
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.orderhistory_list, parent, false);

            holder = new ViewHolder();
            holder.text1 = (TextView)convertView.findViewById(R.id.textView1);
            holder.text2 = (TextView)convertView.findViewById(R.id.textView2);
            holder.text3 = (TextView)convertView.findViewById(R.id.textView3);
            holder.text4 = (TextView)convertView.findViewById(R.id.textView4);
            holder.text5 = (TextView)convertView.findViewById(R.id.textView5);
            holder.text6 = (TextView)convertView.findViewById(R.id.textView6);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text1.setText(items.get(position).getCustomerName());
        holder.text2.setText(items.get(position).getBillAmount());
        holder.text3.setText(items.get(position).getBillNo());
        holder.text4.setText(items.get(position).getAddress());
        holder.text5.setText(items.get(position).getBillerCode());
        holder.text6.setText(items.get(position).getDueDate());

        return convertView;
    }


    static class ViewHolder {
        TextView text1;
        TextView text2;
        TextView text3;
        TextView text4;
        TextView text5;
        TextView text6;
    }


}
