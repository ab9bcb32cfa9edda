/*
 * Binds a list of repayment installments to list rows, each showing tenor, date, amount, status
 * and a checkbox, and reports selection changes to the screen through a Handler. The item list and
 * the position-to-checked map are static, so every instance shares them and the latest constructor
 * call replaces both. After construction, initDate must run so each position has a map entry
 * before getView or isAllSelected reads it. Each checkbox change updates the map and the bean,
 * then posts message 1 with the recomputed total and message 3 with whether every row counts as
 * selected.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeAllPayDetalsBean;
import com.mitatix.utils.tools.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的资产中，全部还款适配器
 */
public class MeallDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Static, so initDate, the listener and the total calculation all read the list from the most
	 * recently constructed adapter.
	 */
	private static ArrayList<MeAllPayDetalsBean> list;
	private Context ctx;
	private Handler mHandler;
	/**
	 * Maps row position to checked state; rows without a usable checkbox are stored as true so
	 * they never block the all-selected check.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private int checkCount = 0;
	private int selAll = 0;

	public MeallDetailsAdapter(Context ctx, ArrayList<MeAllPayDetalsBean> list, Handler mHandler) {
		super();
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.mHandler = mHandler;
		MeallDetailsAdapter.list = list;
		inflater = LayoutInflater.from(ctx);
		isSelected = new HashMap<Integer, Boolean>();
	}

	// 初始化isSelected的数据
	public static void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MeallDetailsAdapter.isSelected = isSelected;
	}

	private String currClickItemID;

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
	public MeAllPayDetalsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.me_meallpay_detals_item, null);
			holder.detals_item_tener = (TextView) convertView.findViewById(R.id.detals_item_tener);
			holder.detals_item_money = (TextView) convertView.findViewById(R.id.detals_item_money);
			holder.detals_item_date = (TextView) convertView.findViewById(R.id.detals_item_date);
			holder.detals_item_type = (TextView) convertView.findViewById(R.id.detals_item_type);
			holder.checkCurrentItem = (CheckBox) convertView.findViewById(R.id.checkCurrentItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MeAllPayDetalsBean item = list.get(position);
		holder.detals_item_tener.setText(item.getPlan_tenor());
		holder.detals_item_date.setText(item.getPayment_date());
		holder.detals_item_money.setText("￥" + item.getCurrent_payment());
		// The position is kept on the checkbox so the shared listener knows which row changed,
		// even after the view is recycled for another row.
		holder.checkCurrentItem.setTag(position);
		// Rows whose box_able is 0 hide the checkbox and count as selected in the map, but stay
		// out of the total because the bean is marked unchecked.
		if (Tools.convertStringToInt(item.getBox_able()) == 0) {
			holder.checkCurrentItem.setVisibility(View.INVISIBLE);
			holder.checkCurrentItem.setEnabled(false);
			getIsSelected().put(position, true);
			item.setCheckCurrentItem(false);
		} else {
			holder.checkCurrentItem.setVisibility(View.VISIBLE);
			holder.checkCurrentItem.setEnabled(true);
			// When check_require is non-zero the row is shown checked and locked, and is counted
			// in both the map and the total.
			if (Tools.convertStringToInt(item.getCheck_require()) == 0) {
				holder.checkCurrentItem.setChecked(getIsSelected().get(position));
			} else {
				holder.checkCurrentItem.setVisibility(View.VISIBLE);
				holder.checkCurrentItem.setChecked(true);
				holder.checkCurrentItem.setEnabled(false);
				getIsSelected().put(position, true);
				item.setCheckCurrentItem(true);
			}
		}
		holder.checkCurrentItem.setOnCheckedChangeListener(new CheckBoxChangedListener());
		// A0待还款
		// A1预约代扣中
		// A2未到期
		// A3已还款
		// A4处理中
		// A5逾期
		if (item.getStatus().equals("A0")) {
			holder.detals_item_type.setText("待还款");
			holder.detals_item_type.setTextColor(ctx.getResources().getColor(R.color.black));
		} else if (item.getStatus().equals("A1")) {
			holder.detals_item_type.setText("预约代扣中");
			holder.detals_item_type.setTextColor(ctx.getResources().getColor(R.color.black));
		} else if (item.getStatus().equals("A2")) {
			holder.detals_item_type.setText("未到期");
			holder.detals_item_type.setTextColor(ctx.getResources().getColor(R.color.gray));
		} else if (item.getStatus().equals("A3")) {
			holder.detals_item_type.setText("已还款");
			holder.detals_item_type.setTextColor(ctx.getResources().getColor(R.color.gray));
		} else if (item.getStatus().equals("A4")) {
			holder.detals_item_type.setText("处理中");
			holder.detals_item_type.setTextColor(ctx.getResources().getColor(R.color.black));
		} else if (item.getStatus().equals("A5")) {
			holder.detals_item_type.setText("逾期");
			holder.detals_item_type.setTextColor(ctx.getResources().getColor(R.color.red));
		}
		return convertView;
	}

	/**
	 * Recomputes the sum from scratch over all beans, reapplying the box_able and check_require
	 * rules before adding current_payment of each checked bean; for example checked rows of 100.50
	 * and 200 give 300.50. BigDecimal keeps the cents exact, and a payment string that is not a
	 * number makes the constructor throw NumberFormatException.
	 */
	private BigDecimal getTotalAmount() {
		BigDecimal totalAmount = BigDecimal.ZERO;
		for (int i = 0; i < list.size(); i++) {
			MeAllPayDetalsBean item = list.get(i);
			if (Tools.convertStringToInt(item.getBox_able()) == 0) {
				item.setCheckCurrentItem(false);
			} else {
				if (Tools.convertStringToInt(item.getCheck_require()) == 1) {
					item.setCheckCurrentItem(true);
				}
			}
			if (item.isCheckCurrentItem()) {
				String detals_item_money = item.getCurrent_payment();
				BigDecimal total = new BigDecimal(detals_item_money);
				totalAmount = totalAmount.add(total);
			}
		}
		return totalAmount;
	}

	/**
	 * Returns true only when every position from 0 to size-1 maps to true; an empty list yields
	 * true.
	 */
	private boolean isAllSelected() {
		for (int i = 0; i < list.size(); i++) {
			if (!getIsSelected().get(i)) {
				return false;
			}
		}
		return true;
	}

	private static class ViewHolder {

		public TextView detals_item_tener;// 期数
		public TextView detals_item_money;// 每期金额
		public TextView detals_item_date;// 还款日期
		public TextView detals_item_type;// 状态
		public CheckBox checkCurrentItem;
	}

	private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The map and bean are updated before the total and all-selected flag are computed, so
			// both messages reflect this change.
			int position = (Integer) buttonView.getTag();
			getIsSelected().put(position, isChecked);
			MeAllPayDetalsBean item = list.get(position);
			item.setCheckCurrentItem(isChecked);
			// Message what=1 carries the BigDecimal total as its obj, and what=3 carries the
			// Boolean all-selected flag.
			mHandler.sendMessage(mHandler.obtainMessage(1, getTotalAmount()));
			mHandler.sendMessage(mHandler.obtainMessage(3, isAllSelected()));
		}
	}
}
