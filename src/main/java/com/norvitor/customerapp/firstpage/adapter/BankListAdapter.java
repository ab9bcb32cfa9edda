/*
 * Binds a list of MeBank cards to rows of a bank list layout. Each row shows the bank name, the
 * getCard_no_4 value inside a fixed label, and a default-card icon. setData must supply the list
 * before the adapter is shown, because getCount reads it directly. remove edits that same list.
 * Rows are recycled through a ViewHolder kept in each view's tag, and an AQuery is built from the
 * context at construction.
 */
package com.norvitor.customerapp.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBank;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<MeBank> list;
	private LayoutInflater inflater;
	AQuery aQuery;

	public BankListAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.aQuery = new AQuery(ctx);
	}

	public void setData(ArrayList<MeBank> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MeBank getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across remove.
		return position;
	}

	public void remove(int position) {
		// Changes the caller's list in place; notifyDataSetChanged must follow for the list to
		// refresh.
		list.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.apply_huitodayloan_bank_list_items, null);
			holder = new ViewHolder();
			holder.bankName = (TextView) convertView
					.findViewById(R.id.bankName);
			holder.lastNum = (TextView) convertView.findViewById(R.id.lastNum);
			holder.defaultCard = (ImageView) convertView
					.findViewById(R.id.defaultCard);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeBank data = getItem(position);
		holder.bankName.setText(data.getBank_name());
		// The value sits between a fixed prefix and a closing parenthesis, so "1234" appears
		// inside the brackets.
		holder.lastNum.setText("(尾号" + data.getCard_no_4() + ")");
		// The icon shows only when card_default converts to 0. The else branch clears it on
		// recycled rows that showed it before.
		if (Tools.convertStringToInt(data.getCard_default()) == 0) {
			holder.defaultCard.setVisibility(View.VISIBLE);
		} else {
			holder.defaultCard.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView bankName;
		public TextView lastNum;
		public ImageView defaultCard;
	}
}
