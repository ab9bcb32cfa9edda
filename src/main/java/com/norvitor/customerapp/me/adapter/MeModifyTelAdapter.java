/*
 * Shows a list of contact phone numbers, one row per MeContact, with an icon only where the
 * contact's default flag parses to 0. Data arrives through setData and is used as the same list
 * object for counts, items and removal. setData must therefore come before the list view first
 * asks for a count. The clicked item ID is only stored and returned for the caller.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeContact;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

public class MeModifyTelAdapter extends BaseAdapter {
	private ArrayList<MeContact> list;
	private Context ctx;
	private LayoutInflater inflater;

	private String currClickItemID;

	public MeModifyTelAdapter(Context ctx) {

		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);


	}

	public void setData(ArrayList<MeContact> list) {
		this.list = list;
	}

	public String getCurrClickItemID() {
		return currClickItemID;
	}

	public void setCurrClickItemID(String currClickItemID) {
		this.currClickItemID = currClickItemID;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MeContact getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The two views are inflated and looked up once per new row and kept in the tag holder, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.me_modify_tel_items, null);
			holder.tel_name = (TextView) convertView.findViewById(R.id.tel_name);
			holder.defaultCard = (ImageView) convertView.findViewById(R.id.defaultCard);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeContact contact = getItem(position);
		holder.tel_name.setText(contact.getMobile());
		// A parsed 0 shows the default icon and any other value hides it. Setting the visibility
		// both ways clears what a recycled row showed before.
		int curreDefaultNum = Tools.convertStringToInt(contact.getDefault());
		if (curreDefaultNum == 0) {
			holder.defaultCard.setVisibility(View.VISIBLE);
		} else {
			holder.defaultCard.setVisibility(View.GONE);
		}

		return convertView;
	}


	private static class ViewHolder {
		public TextView tel_name;
		public ImageView defaultCard;
	}

}
