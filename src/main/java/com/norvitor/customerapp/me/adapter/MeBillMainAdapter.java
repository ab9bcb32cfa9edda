/*
 * Renders the summary list of loans, one row per loan. Each row has the product name, repayment
 * progress, the next repayment date, the amount due, the deal date, the loan amount and a coloured
 * status. Rows come from the list given to setData, which must be set before the list view asks
 * for a count. Views are reused through a static ViewHolder kept in each view's tag, and product
 * and status labels are chosen from fixed codes in getView.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBillMainBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MeBillMainAdapter extends BaseAdapter {

	private ArrayList<MeBillMainBean> list;
	private String currClickItemID;
	private Context ctx;
	private LayoutInflater inflater;

	public MeBillMainAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<MeBillMainBean> list) {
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

	public MeBillMainBean getItem(int i) {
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
		// Inflates and looks up the eight text views only for a new row; recycled rows get them
		// back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.me_bill_main_item, null);
			holder = new ViewHolder();
			holder.businessTypeTv = (TextView) view.findViewById(R.id.businessTypeTv);
			holder.overdueTipTv = (TextView) view.findViewById(R.id.overdueTipTv);
			holder.repaymentPlanTv = (TextView) view.findViewById(R.id.repaymentPlanTv);
			holder.dateTv = (TextView) view.findViewById(R.id.dateTv);
			holder.repaymentNumTv = (TextView) view.findViewById(R.id.repaymentNumTv);
			holder.date2Tv = (TextView) view.findViewById(R.id.date2Tv);
			holder.balanceTv = (TextView) view.findViewById(R.id.balanceTv);
			holder.statusTv = (TextView) view.findViewById(R.id.statusTv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Business type and status must be non-null. Codes not listed here clear the text.
		MeBillMainBean billBean = list.get(i);
		if(billBean.getBuz_type().equals("A001")){
			holder.businessTypeTv.setText("惠e贷");
		}else if(billBean.getBuz_type().equals("B001")){
			holder.businessTypeTv.setText("惠金贷");
		}else if(billBean.getBuz_type().equals("E001")){
			holder.businessTypeTv.setText("惠驾贷");
		}else{
			holder.businessTypeTv.setText("");
		}
		
		// A current tenor of 4 with a tenor of 12 reads "(还款进度4/12)".
		holder.repaymentPlanTv.setText("(还款进度"+billBean.getCurrent_tenor()+"/"+billBean.getTenor()+")");
		// Drops the first five characters of the repay date, so a year-month-day string with a
		// four-digit year and a dash keeps only month and day. A string shorter than five
		// characters throws StringIndexOutOfBoundsException.
		holder.dateTv.setText(billBean.getRepay_date().substring(5));
		holder.repaymentNumTv.setText("待还￥"+billBean.getAmount()+">>");
		holder.date2Tv.setText("办理日期："+billBean.getDeal_time());
		
		// Groups thousands and shows no decimals, so a loan amount of "12345.6" displays as
		// "12,346". A value that is not a number makes parseDouble throw NumberFormatException.
		DecimalFormat myformat=new DecimalFormat("#,###");
		holder.balanceTv.setText(myformat.format(Double.parseDouble(billBean.getLoanAmount())));
		// Each listed code sets its own colour. Codes other than A0, A3 and A5 leave both the text
		// and the colour from the recycled row.
		if(billBean.getStatus().equals("A0")){
			holder.statusTv.setText("还款中");
			holder.statusTv.setTextColor(ctx.getResources().getColor(R.color.blue));
		}else if(billBean.getStatus().equals("A3")){
			holder.statusTv.setText("已还清");
			holder.statusTv.setTextColor(ctx.getResources().getColor(R.color.gray));
		}else if(billBean.getStatus().equals("A5")){
			holder.statusTv.setText("逾期");
			holder.statusTv.setTextColor(ctx.getResources().getColor(R.color.red));
		}
		return view;
	}

	private static class ViewHolder {
		public TextView businessTypeTv;
		public TextView overdueTipTv;
		public TextView repaymentPlanTv;
		public TextView dateTv;
		public TextView repaymentNumTv;
		public TextView date2Tv;
		public TextView balanceTv;
		public TextView statusTv;
	}

}
