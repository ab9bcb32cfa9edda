/*
 * Renders the rows of a bill list. Each row shows a status label, the loan product with its
 * current and total instalment, days overdue and the overdue fee, the payment date, the amount and
 * the repayment day. The flag given to the constructor picks the mode, and "overDue" hides each
 * row's checkbox. Rows come from the list passed to setData and are reused through a static
 * ViewHolder kept in each view's tag. The holder also keeps the status view's original colours so
 * each bind can restore them.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBill;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

/**
 * @Fuction:本期账单Item
 */
public class MeBillAdapter extends BaseAdapter {

	private ArrayList<MeBill> list;
	private String currClickItemID;
	private Context ctx;
	private LayoutInflater inflater;
	AQuery aQuery;
	/**
	 * The constructor overwrites this empty default, so a null flag passed in makes flag.equals
	 * throw when the first row is built.
	 */
	private String flag = "";

	public MeBillAdapter(Context ctx, String flag) {
		this.ctx = ctx;
		this.flag = flag;
		inflater = LayoutInflater.from(ctx);
		aQuery = new AQuery(ctx);
	}

	public void setData(ArrayList<MeBill> list) {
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

	public MeBill getItem(int i) {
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
			view = inflater.inflate(R.layout.me_thismounth_bill_items, null);
			holder = new ViewHolder();
			holder.payment_date = (TextView) view.findViewById(R.id.payment_date);
			holder.Tenor = (TextView) view.findViewById(R.id.Tenor);
			holder.Overdue = (TextView) view.findViewById(R.id.Overdue);
			holder.OverdueFee = (TextView) view.findViewById(R.id.OverdueFee);
			holder.repay_day = (TextView) view.findViewById(R.id.repay_day);
			holder.current_payment = (TextView) view.findViewById(R.id.current_payment);
			holder.status=(TextView) view.findViewById(R.id.status);
			// Saves the layout's own status colours once per row, so a recycled row that was
			// painted red can be reset before it shows another bill.
			holder.statusColors = holder.status.getTextColors();
			holder.checkCurrentItem = (CheckBox) view.findViewById(R.id.checkCurrentItem);
			// The checkbox is hidden only when a row is first built. This is enough because flag
			// never changes after construction, so recycled rows keep the right visibility.
			if(flag.equals("overDue")){
				holder.checkCurrentItem.setVisibility(View.GONE);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MeBill o = getItem(i);
		// Restores the saved colours first, because only the A0 case sets its own colour; without
		// this, a row reused from an A0 bill would stay red. Status codes other than A0, A1 and A4
		// leave the text the recycled row already had.
		holder.status.setTextColor(holder.statusColors);
		if(o.getStatus().equals("A0")){
			holder.status.setText("逾期");
			holder.status.setTextColor(ctx.getResources().getColor(R.color.red));
		} else if (o.getStatus().equals("A1")) {
			holder.status.setText("预约代扣中");
		} else if (o.getStatus().equals("A4")) {
			holder.status.setText("处理中");
		}
		if(o.getBuz_type().equals("A001")){
			// A current tenor of 3 out of 12 reads "惠e贷-第3期 (共12期)". Codes other than A001 and
			// B001 clear the text.
			holder.Tenor.setText("惠e贷-第"+o.getCurrent_tenor()+"期 (共"+o.getTenor()+"期)");
		}else if(o.getBuz_type().equals("B001")){
			holder.Tenor.setText("惠金贷-第"+o.getCurrent_tenor()+"期 (共"+o.getTenor()+"期)");
		}else{
			holder.Tenor.setText("");
		}
		
		// An overdue count of 5 reads "逾期5天，".
		holder.Overdue.setText("逾期"+o.getOverdue()+"天，");
		// Only the overdue fee goes through Tools.formatMoney; the amount below is shown as the
		// string it holds, prefixed with "￥".
		holder.OverdueFee.setText("逾期费 ￥"
				+ Tools.formatMoney(o.getOverdue_fee()));
		holder.payment_date.setText(o.getPayment_date());
		holder.current_payment.setText("￥" + o.getAmount());
		// A repay date of "15" shows "15日".
		holder.repay_day.setText(o.getRepay_date()+"日");

		return view;
	}

	private static class ViewHolder {
		public TextView Overdue;
		public TextView OverdueFee;
		public TextView payment_date;
		public TextView Tenor;
		public TextView repay_day;
		public TextView current_payment;
		CheckBox checkCurrentItem;
		public TextView status;
		ColorStateList statusColors;
	}

}
