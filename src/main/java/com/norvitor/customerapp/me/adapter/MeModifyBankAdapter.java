/*
 * Shows a list of bank cards, one row per MeBank. Each row has the bank name, the last four card
 * digits after a fixed prefix, and an icon that appears only on the default card. The caller
 * passes the list in through setData, and the adapter uses that same list object for counts, items
 * and removal. The clicked item ID is only stored here and handed back to the caller.
 */
package com.norvitor.customerapp.me.adapter;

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

public class MeModifyBankAdapter extends BaseAdapter {
	private ArrayList<MeBank> list;
	private Context ctx;
	private LayoutInflater inflater;
	AQuery aQuery;
	private String currClickItemID;
	private String currBankId;

	public MeModifyBankAdapter(Context ctx, String currBankId) {

		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.aQuery = new AQuery(ctx);
		this.currBankId = currBankId;

	}

	/**
	 * Keeps the caller's list reference, so changes the caller makes to it show on the next
	 * refresh. This must be called before the list view asks for a count, since getCount reads
	 * this field directly.
	 */
	public void setData(ArrayList<MeBank> list) {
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
	public MeBank getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes from the shared list only; as with any BaseAdapter, notifyDataSetChanged is still
	 * needed before the row disappears from the screen.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The views are inflated and looked up once per new row and kept in a tag holder, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.me_modify_bank_items, null);
			holder.bankName = (TextView) convertView.findViewById(R.id.bankName);
			holder.lastNum = (TextView) convertView.findViewById(R.id.lastNum);
			holder.defaultCard = (ImageView) convertView.findViewById(R.id.defaultCard);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeBank bank = getItem(position);
		holder.bankName.setText(bank.getBank_name());
		holder.lastNum.setText("尾号" + bank.getCard_no_4());

		// The card's default flag is parsed as a number, and only 0 shows the icon. Both branches
		// set the visibility, so a recycled row never keeps the previous card's icon.
		int curreDefaultNum = Tools.convertStringToInt(bank.getCard_default());
		if (curreDefaultNum == 0) {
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
