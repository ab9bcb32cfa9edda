/*
 * Shows bank cards in a second row layout. Each row gets the bank name, "尾号" followed by the last
 * four digits, a fixed card-type label, and the card icon loaded through AQuery from the item's
 * icon URL. Rows come from the list given to setData, which must be set before the list view asks
 * for a count. Views are reused through a ViewHolder kept in each view's tag.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBank;
import com.mitatix.utils.diy.imagehandle.meg7.widget.CircleImageView;

import java.util.ArrayList;

/**
 * @Fuction:我的银行卡列表
 */
public class MeBankAdapter2 extends BaseAdapter {

	private ArrayList<MeBank> list;
	private String currClickItemID;
	private Context ctx;
	private LayoutInflater inflater;
	AQuery aQuery;
	private String resource_url;

	public MeBankAdapter2(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		aQuery = new AQuery(ctx);
	}

	public void setData(ArrayList<MeBank> list) {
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

	public MeBank getItem(int i) {
		return (MeBank) list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public void remove(int position) {
		list.remove(position);

	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// Inflates the layout and looks up its views only when no recycled view is given; a reused
		// view brings its holder back through getTag.
		if (view == null) {
			view = inflater.inflate(R.layout.me_bank_items_list2, null);
			holder = new ViewHolder();
			holder.Card_no1 = (TextView) view.findViewById(R.id.Card_no1);
			holder.bankIcon1=(CircleImageView) view.findViewById(R.id.bankIcon1);
			holder.bankType1 = (TextView) view
					.findViewById(R.id.bankType1);
			holder.bankIcon1=(CircleImageView) view.findViewById(R.id.bankIcon1);
			holder.bankCode1 = (TextView) view.findViewById(R.id.bankCode1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MeBank o = getItem(i);
		holder.bankCode1.setText(o.getBank_name());
		holder.Card_no1.setText("尾号"+o.getCard_no_4());
		// Every row gets the same "储蓄卡" label; nothing in the item changes it.
		holder.bankType1.setText("储蓄卡");
		// The two true flags turn on AQuery's memory and file caches, so a row scrolled back into
		// view can show its icon without fetching it again.
		aQuery.id(holder.bankIcon1).image(o.getCard_icon(), true, true, 0, -1, null, -2, 1.0F);

		return view;
	}

	class ViewHolder {
		public TextView Card_no1;
		public CircleImageView bankIcon;
		public CircleImageView bankIcon1;
		public TextView bankType1;
		public TextView bankCode1;
		public TextView setDefaultCard1;
	}

}
