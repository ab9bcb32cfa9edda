/*
 * Fills a list with one row per bank card, showing the bank name, the card's last four digits
 * behind a masked prefix, and a link to the card's contracts when it has any. Rows come from the
 * list given to setData, which must be set before the list view asks for a count, since getCount
 * reads it directly. Views are reused through a ViewHolder kept in each view's tag. Tapping the
 * contract link opens ContractActivity for that row's card.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bank.ui.ContractActivity;
import com.norvitor.customerapp.me.bean.MeBank;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

/**
 * @Fuction:我的银行卡列表
 */
public class MeBankAdapter extends BaseAdapter {

	private ArrayList<MeBank> list;
	private ArrayList<MeBank> allList;
	private String currClickItemID;
	private Context ctx;
	private LayoutInflater inflater;
	AQuery aQuery;
	private String resource_url;
	private Handler mHandler;

	public MeBankAdapter(Context ctx, ArrayList<MeBank> allList,
			Handler mHandler) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		aQuery = new AQuery(ctx);
		this.allList = allList;
		this.mHandler = mHandler;
	}

	/**
	 * Keeps a reference to the caller's list, not a copy, so later changes by either side show in
	 * the rows once notifyDataSetChanged is called.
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

	public int getCount() {
		return list.size();
	}

	public MeBank getItem(int i) {
		return (MeBank) list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * Removes from that same caller's list; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		list.remove(position);

	}

	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// A null view means no row is free for reuse, so the layout is inflated and its three text
		// views are looked up once and stored in the tag; recycled rows skip the lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.me_bank_items_list, null);
			holder = new ViewHolder();
			holder.bankCode = (TextView) view.findViewById(R.id.bankCode);
			holder.Card_no = (TextView) view.findViewById(R.id.Card_no);
			holder.contractNum=(TextView) view.findViewById(R.id.contractNum);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final MeBank o = getItem(i);
		holder.bankCode.setText(o.getBank_name());
		holder.Card_no.setText("**** **** **** " + o.getCard_no_4());
		// A count of 0 hides the link but keeps its space (INVISIBLE, not GONE). A count of "2"
		// shows "已绑定2条合同信息>>". A negative result leaves whatever visibility and text the recycled
		// row already had.
		if(Tools.convertStringToInt(o.getContractCount())==0){
			holder.contractNum.setVisibility(View.INVISIBLE);
		}else if(Tools.convertStringToInt(o.getContractCount())>0){
			holder.contractNum.setVisibility(View.VISIBLE);
			holder.contractNum.setText("已绑定"+o.getContractCount()+"条合同信息>>");
		}
		
		// The listener is set again on every bind, so a recycled row opens the contracts of the
		// card it now shows. It passes the full card number under the key "Card_no".
		holder.contractNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx, ContractActivity.class);
				i.putExtra("Card_no", o.getCard_no());
				ctx.startActivity(i);
			}
		});
		return view;
	}

	class ViewHolder {
		public TextView bankCode;
		public TextView Card_no;
		public TextView contractNum;
	}

}
