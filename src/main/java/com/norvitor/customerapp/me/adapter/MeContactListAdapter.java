/*
 * Lists contacts, one row per entry, with two text fields taken straight from it: the value of
 * getDefault and the mobile number. The list comes from setData and must be set before the list
 * view asks for a count. Rows reuse their views through a static ViewHolder kept in each view's
 * tag.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeContact;

import java.util.ArrayList;

/**
 * @Fuction: 联系人列表Item
 */
public class MeContactListAdapter extends BaseAdapter {

	private ArrayList<MeContact> list;
	private String currClickItemID;
	private Context ctx;
	private LayoutInflater inflater;

	public MeContactListAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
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

	public int getCount() {
		return list.size();
	}

	public MeContact getItem(int i) {
		return (MeContact) list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public void remove(int position) {
		list.remove(position);

	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// The two lookups happen once per inflated row; recycled rows get the views back from the
		// tag.
		if (view == null) {
			view = inflater.inflate(R.layout.me_contact_list_items, null);
			holder = new ViewHolder();
			holder.Default = (TextView) view.findViewById(R.id.Default);
			holder.mobile = (TextView) view.findViewById(R.id.mobile);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reads the list directly instead of calling getItem; both return the same entry, and a
		// bad index throws IndexOutOfBoundsException.
		MeContact o = list.get(i);
		holder.Default.setText(o.getDefault());
		holder.mobile.setText(o.getMobile());

		return view;
	}

	private static class ViewHolder {
		public TextView Default;
		public TextView mobile;
	}

}
