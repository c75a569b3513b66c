/*
 * Supplies list rows for a list of DrawerItem objects. Each row inflates drawer_list_item and
 * fills its icon, title and counter views from the item at that position. The adapter keeps the
 * list it was given without copying it, so later changes to that list show up when the list view
 * refreshes.
 */
package com.pelneno.billpayment.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.billpayment.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DrawerItem> items;

	public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Size of the shared list; a null list passed to the constructor fails here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row from the list view is reused as is, and a new row is inflated only when
		// none is offered.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// No parent is passed, so layout parameters on the row's root element in XML are not
			// applied.
			convertView = inflater.inflate(R.layout.drawer_list_item, null);
		}

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		TextView txtCounter = (TextView) convertView.findViewById(R.id.counter);

		imgIcon.setImageResource(items.get(position).getIconRes());
		txtTitle.setText(items.get(position).getTitle());

		// displaying count
		// check whether it set visible or not
		if (items.get(position).isShowCounter()) {
			// getCounter returns a String, so this sets literal text such as "0" rather than
			// looking up a resource id.
			txtCounter.setText(items.get(position).getCounter());
		} else {
			// hide the counter view
			txtCounter.setVisibility(View.GONE);
		}

		return convertView;
	}

}
