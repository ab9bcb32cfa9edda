/*
 * Shows the repayment plan of one application as an expandable list. Each group row is one
 * instalment taken from the setDatas list, with its tenor number, amount, due date and a coloured
 * status label. Every group has exactly one child row, which shows the actual payment of that same
 * instalment, read from the group list rather than from the setDatas2 list. The application status
 * given to the constructor decides which amount the child row shows. setDatas must be called
 * before the list view asks for groups.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeApplayDetails;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

public class MeRepayingExpandableListAdapter extends BaseExpandableListAdapter {
	private ArrayList<MeApplayDetails> datas;
	private Context ctx;

	private LayoutInflater inflater;
	/**
	 * Set through setDatas2 and read only by getChild, where it is indexed by child position; the
	 * child views themselves never use it.
	 */
	ArrayList<MeApplayDetails> list;

	/**
	 * Compared with A6 and A5 in getChildView; equals is called on it, so it must not be null.
	 */
	private String apply_status;

	public MeRepayingExpandableListAdapter(Context ctx, String apply_status) {

		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.apply_status = apply_status;
	}

	public void setDatas(ArrayList<MeApplayDetails> datas) {
		this.datas = datas;
	}

	public void setDatas2(ArrayList<MeApplayDetails> list2) {
		this.list = list2;

	}

	@Override
	public MeApplayDetails getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return datas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.me_apply_details_items, null);
			viewHolder.tenor = (TextView) convertView.findViewById(R.id.tenor);
			viewHolder.curr_payment = (TextView) convertView.findViewById(R.id.curr_payment);
			viewHolder.payment_date = (TextView) convertView.findViewById(R.id.payment_date);

			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.sanjiao = (ImageView) convertView.findViewById(R.id.sanjiao);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MeApplayDetails details = getGroup(groupPosition);
		// The labels are built by string concatenation, so a null field shows as the text null.
		viewHolder.tenor.setText("第" + details.getPlan_tenor() + "期");
		viewHolder.curr_payment.setText("￥" + details.getCurr_payment());
		viewHolder.payment_date.setText("还款日  " + details.getPayment_date());
		// An empty status sets no label, and neither does any code other than A0 to A4. A null
		// status would throw here.
		if (!details.getStatus().equals("")) {
			if (details.getStatus().equals("A0")) {
				viewHolder.status.setText("待还款");
				viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.blueDark));

				// For A0 and A2 only, an overdue flag that parses to 1 replaces the label and
				// turns it red. For example, status A2 with is_overdue "1" ends as the red overdue
				// label, while is_overdue "0" keeps the blue one.
				if (Tools.convertStringToInt(details.getIs_overdue()) == 1) {
					viewHolder.status.setText("逾期");
					viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.red));
				}

			} else if (details.getStatus().equals("A1")) {
				viewHolder.status.setText("预约代扣中");
				viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.blueDark));
			} else if (details.getStatus().equals("A2")) {
				viewHolder.status.setText("未还款");
				viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.blueDark));

				if (Tools.convertStringToInt(details.getIs_overdue()) == 1) {
					viewHolder.status.setText("逾期");
					viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.red));
				}
			} else if (details.getStatus().equals("A3")) {
				viewHolder.status.setText("已还清");
				viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.gray));
			} else if (details.getStatus().equals("A4")) {
				viewHolder.status.setText("处理中");
				viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.blueDark));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tenor;
		TextView curr_payment;
		TextView payment_date;
		TextView status;
		ImageView sanjiao;
		LinearLayout itemLay;
		View itemDivider;
	}

	/**
	 * The group position is ignored and list is indexed by childPosition. Each group has one
	 * child, so childPosition is 0 here and every group returns the first element of list.
	 */
	@Override
	public MeApplayDetails getChild(int groupPosition, int childPosition) {
		return list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	static class ItemViewHolder {
		TextView amount;
		TextView payAccount;
		TextView tradeTime;
		TextView payStyle;
		TextView act_bank_card_4;// 卡号
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.me_applay_repaying_details_item, null);
			viewHolder = new ItemViewHolder();
			viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
			viewHolder.payAccount = (TextView) convertView.findViewById(R.id.payAccount);
			viewHolder.tradeTime = (TextView) convertView.findViewById(R.id.tradeTime);
			viewHolder.payStyle = (TextView) convertView.findViewById(R.id.payStyle);
			viewHolder.act_bank_card_4 = (TextView) convertView.findViewById(R.id.act_bank_card_4);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();

		}
		// The child row reads the group's own details, so its content depends only on
		// groupPosition.
		MeApplayDetails details = getGroup(groupPosition);
		// For A6 the amount shown is the actual payment, and for A5 it is the scheduled current
		// payment; the other fields match in both cases. Any other application status sets none of
		// the fields.
		if (apply_status.equals("A6")) {

			viewHolder.amount.setText(details.getAct_payment());
			viewHolder.payAccount.setText(details.getAct_bank_name());
			viewHolder.tradeTime.setText(details.getAct_date());

			viewHolder.act_bank_card_4.setText("(" + details.getAct_bank_card_4() + ")");
			String type = details.getAct_method();
			// Only method code A0 is shown as online repayment; every other code, including an
			// empty one, is shown as a bank deduction. A null method would throw.
			if (type.equals("A0")) {
				viewHolder.payStyle.setText("在线还款");
			} else {
				viewHolder.payStyle.setText("银行扣款");
			}
		} else if (apply_status.equals("A5")) {

			viewHolder.amount.setText(details.getCurr_payment());
			viewHolder.payAccount.setText(details.getAct_bank_name());
			viewHolder.tradeTime.setText(details.getAct_date());

			viewHolder.act_bank_card_4.setText("(" + details.getAct_bank_card_4() + ")");
			String type = details.getAct_method();
			if (type.equals("A0")) {
				viewHolder.payStyle.setText("在线还款");
			} else {
				viewHolder.payStyle.setText("银行扣款");
			}
		}

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each instalment always has exactly one detail row.
		return 1;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, so they change when the data changes; returning false tells
		// the list not to rely on them.
		return false;
	}

	public interface CloseUpClickListener {
		void close(int position);
	}
}
