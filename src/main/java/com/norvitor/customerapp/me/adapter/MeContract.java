/*
 * Lists the contracts tied to one bank card. Each row shows the product name, the formatted
 * amount, the contract code, the deal time, and a link to change the card. setData stores the
 * contracts together with the card's bank name, last four digits and full number, so it must be
 * called before the list is shown. Tapping the link opens ChangeBankActivity with the contract's
 * fields and these card values as extras.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bank.ui.ChangeBankActivity;
import com.norvitor.customerapp.me.bean.ContractBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Fuction:我的合同列表
 */
public class MeContract extends BaseAdapter {

	private ArrayList<ContractBean> list;
	private String currClickItemID;
	private Context ctx;
	private LayoutInflater inflater;
	AQuery aQuery;
	private String flag="";
	/**
	 * The card fields start empty, so if setData has not run, the change-card link forwards empty
	 * strings.
	 */
	private String bankName="";
	private String Card_no4="";
	private String cardNo="";


	public MeContract(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		aQuery = new AQuery(ctx);
	
	}

	/**
	 * All four values are replaced together, and every row's link reads the card values at click
	 * time, not at bind time.
	 */
	public void setData(ArrayList<ContractBean> list,String bankName,String Card_no4,String cardNo) {
		this.list = list;
		this.bankName=bankName;
		this.Card_no4=Card_no4;
		this.cardNo=cardNo;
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

	public ContractBean getItem(int i) {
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
		if (view == null) {
			view = inflater.inflate(R.layout.contract_item, null);
			holder = new ViewHolder();
			holder.typeTV = (TextView) view.findViewById(R.id.typeTV);
			holder.amount = (TextView) view.findViewById(R.id.amount);
			holder.contractTV = (TextView) view.findViewById(R.id.contractTV);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.changeBank = (TextView) view.findViewById(R.id.changeBank);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ContractBean o = getItem(i);
		holder.typeTV.setText(o.getBuzName());
		// Groups thousands and always shows two decimals, so "12345.6" reads "12,345.60". The
		// pattern has no required integer digit, so "0.5" reads ".50". A non-numeric amount throws
		// NumberFormatException.
		DecimalFormat myformat=new DecimalFormat("#,###.00");
		holder.amount.setText(myformat.format(Double.parseDouble(o.getAmount())));
		holder.contractTV.setText("合同编号："+o.getContractCode());
		holder.date.setText(o.getDealTime());
		// Set again on every bind, so a recycled row forwards the contract it now shows. The
		// opened activity must read the extras under these exact keys, and "BuzType" carries the
		// product name.
		holder.changeBank.setOnClickListener(new View.OnClickListener() {//更换银行卡
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ctx, ChangeBankActivity.class);
				i.putExtra("BuzType",o.getBuzName());
				i.putExtra("amount",o.getAmount());
				i.putExtra("DealTime",o.getDealTime());
				i.putExtra("ContractCode",o.getContractCode());
				i.putExtra("ContractId",o.getContractId());
				i.putExtra("Card_no4",Card_no4);
				i.putExtra("bankName",bankName);
				i.putExtra("cardNo",cardNo);
				ctx.startActivity(i);
			}
		});
		return view;
	}

	private static class ViewHolder {
		public TextView typeTV;
		public TextView amount;
		public TextView contractTV;
		public TextView date;
		public TextView changeBank;
	}

}
