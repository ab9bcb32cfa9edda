/*
 * Fills the bank card list inside a dialog for choosing the default card. Each row shows the bank
 * name, the last four digits in brackets, and a marker for any card whose selected flag is set.
 * The caller supplies the rows through setData before the list is shown, and the marker follows
 * each item's own flag. Rows reuse their views through a static ViewHolder kept in each view's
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
import com.norvitor.customerapp.me.bean.MeBank;

import java.util.ArrayList;

/**
 * @Fuction:选择默认银行卡对话框兑换列表Item
 */
public class MeDialogBankListAdapter extends BaseAdapter {

	private ArrayList<MeBank> list;
	private String currClickItemID;
	private Context ctx;
	private LayoutInflater inflater;
	private String mainCard_no;

	public MeDialogBankListAdapter(Context ctx, String mainCard_no) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.mainCard_no=mainCard_no;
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
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public void remove(int position) {
		list.remove(position);
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// Inflation and the three lookups happen only for a new row; a recycled row gets its
		// holder from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.me_bank_dialog_list_item, null);
			holder = new ViewHolder();
			holder.bankCode = (TextView) view.findViewById(R.id.bankCode);
			holder.Card_no = (TextView) view.findViewById(R.id.Card_no);
			holder.card_default= (TextView) view.findViewById(R.id.card_default);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MeBank o = list.get(i);
		holder.bankCode.setText(o.getBank_name());
		// A card ending in 1234 reads "(尾号1234)".
		holder.Card_no.setText("(尾号" + o.getCard_no_4()+")");
		// Both branches set visibility, so a recycled row never carries the marker over from
		// another card; GONE also frees the marker's space.
		if (o.isSelected()) {
			holder.card_default.setVisibility(View.VISIBLE);
		} else {
			holder.card_default.setVisibility(View.GONE);
		}
		return view;
	}

	private static class ViewHolder {
		public TextView bankCode;
		public TextView Card_no;
		public TextView card_default;
	}

}
