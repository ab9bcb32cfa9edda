/*
 * Lists this month's bills with a checkbox on each payable row and reports the selection to the
 * caller through a Handler. The bill list and the position-to-checked map are static, so every
 * instance shares them and each new instance replaces both. The constructor fills the map with
 * false for each position. getView then binds each checkbox from the map, and a tick updates the
 * map and the bill's own flag before the selected total, count and all-selected state are sent.
 * Bills in status A1, A3 or A4 have their checkbox hidden and are left out of the all-selected
 * check.
 */
package com.norvitor.customerapp.me.adapter;

import android.annotation.SuppressLint;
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
import com.norvitor.customerapp.me.bean.MeBill;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class MeThisMountPayAdapter extends BaseAdapter {
	private static ArrayList<MeBill> list;// 本月应还款
	TextView alreadyCheck;
	TextView check_total_fee;
	private Context ctx;
	private LayoutInflater inflater;
	private static HashMap<Integer, Boolean> isSelected;// 用来控制CheckBox的选中状况
	private Handler mHandler;// 用于通知选中的总额、个数及是否全选

	@SuppressLint("UseSparseArrays")
	public MeThisMountPayAdapter(Context ctx, ArrayList<MeBill> list, Handler mHandler) {
		this.ctx = ctx;

		MeThisMountPayAdapter.list = list;
		this.mHandler = mHandler;

		inflater = LayoutInflater.from(ctx);
		// 初始化数据
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	// 初始化isSelected的数据
	public static void initDate() {
		// Puts false for indexes 0 to size minus 1. getView and isAllSelected unbox these values,
		// so the map must hold an entry for every row position.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map for all instances, and the new map needs an entry for every row
	 * position.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MeThisMountPayAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MeBill getItem(int position) {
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

		ViewHolder holder;
		final MeBill item = list.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.me_thismounth_bill_items, null);
			holder = new ViewHolder();

			holder.payment_date = (TextView) convertView.findViewById(R.id.payment_date);
			holder.Tenor = (TextView) convertView.findViewById(R.id.Tenor);
			holder.checkCurrentItem = (CheckBox) convertView.findViewById(R.id.checkCurrentItem);
			holder.repay_day = (TextView) convertView.findViewById(R.id.repay_day);
			holder.current_payment = (TextView) convertView.findViewById(R.id.current_payment);
			holder.status = (TextView) convertView.findViewById(R.id.status);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 复用的行可能隐藏过CheckBox，先恢复
		holder.checkCurrentItem.setEnabled(true);
		holder.checkCurrentItem.setVisibility(View.VISIBLE);

		// Status sets the label. A1, A3 and A4 also hide and disable the checkbox, while A0 and A2
		// leave it usable.
		if (item.getStatus().equals("A0")) {

			holder.status.setText("待还款");

		} else if (item.getStatus().equals("A1")) {

			holder.status.setText("预约代扣中");

			holder.checkCurrentItem.setEnabled(false);
			holder.checkCurrentItem.setVisibility(View.GONE);

		} else if (item.getStatus().equals("A2")) {

			holder.status.setText("未还款");

		} else if (item.getStatus().equals("A3")) {

			holder.status.setText("已还清");
			holder.checkCurrentItem.setEnabled(false);
			holder.checkCurrentItem.setVisibility(View.GONE);
		} else if (item.getStatus().equals("A4")) {

			holder.status.setText("处理中");
			holder.checkCurrentItem.setEnabled(false);

			holder.checkCurrentItem.setVisibility(View.GONE);
		}

		// The position tag is set before setChecked because, on a recycled row, setChecked can
		// fire the listener attached for the previous row, and that listener reads this tag. If
		// the state changes, that call writes the stored value back for the current position and
		// sends the three messages again.
		holder.checkCurrentItem.setTag(position);
		holder.checkCurrentItem.setChecked(getIsSelected().get(position));
		// A new listener is attached on every bind. It holds no row state and finds its row
		// through the tag.
		holder.checkCurrentItem.setOnCheckedChangeListener(new CheckBoxChangedListener());

		// Only A001 and B001 get a product prefix. Any other type clears the tenor text, so a
		// recycled row does not keep the old one.
		if (item.getBuz_type().equals("A001")) {
			holder.Tenor.setText("惠e贷-第" + item.getCurrent_tenor() + "期 (共" + item.getTenor() + "期)");
		} else if (item.getBuz_type().equals("B001")) {
			holder.Tenor.setText("惠金贷-第" + item.getCurrent_tenor() + "期 (共" + item.getTenor() + "期)");
		} else {
			holder.Tenor.setText("");
		}

		String date = item.getPayment_date();

		// Needs a date of at least seven characters, or substring throws.
		String firstDate = date.substring(0, 7);// 截取出2011-1201的2011-12

		holder.payment_date.setText(firstDate);

		holder.current_payment.setText("￥" + item.getAmount());

		holder.repay_day.setText(item.getRepay_date() + "日");
		return convertView;
	}

	/** 计算金额 */
	private double getTotalAmount() {
		// Sums the bills flagged through setCheckCurrentItem. For example, 100.50 and 200 give
		// 300.5.
		double total = 0;
		MeBill itemTmp = null;
		for (int i = 0; i < list.size(); i++) {
			itemTmp = list.get(i);
			if (itemTmp.isCheckCurrentItem()) {

				total += Tools.convertStringToDouble(itemTmp.getAmount());// 计算选中总额
			}
		}
		return total;
	}

	/** 选中个数 */
	private int getTotalCheked() {
		// Counts from the bills' own flags, not from the map; the listener sets both together.
		MeBill itemTmp = null;
		int checkedCount = 0;
		for (int i = 0; i < list.size(); i++) {
			itemTmp = list.get(i);
			if (itemTmp.isCheckCurrentItem()) {
				checkedCount += 1;
			}
		}
		return checkedCount;
	}

	/**
	 * 判断是否全部选中了
	 */
	private boolean isAllSelected() {
		// Rows in status A1, A3 and A4 have no visible checkbox and are skipped, so an empty list,
		// or one holding only such rows, counts as all selected. For example, statuses A0, A3, A2
		// with the map {0:true, 1:false, 2:true} give true.
		for (int i = 0; i < list.size(); i++) {
			String status = list.get(i).getStatus();
			if (status.equals("A1") || status.equals("A3") || status.equals("A4"))
				continue;
			// Unboxing a missing entry would throw, which is why the map must cover every
			// position.
			if (getIsSelected().get(i) == false)
				return false;
		}
		return true;
	}

	public static class ViewHolder {
		public TextView payment_date;
		public TextView Tenor;
		public TextView repay_day;
		public CheckBox checkCurrentItem;
		public TextView current_payment;
		public TextView status;
	}

	/** CheckBox的事件 */
	private final class CheckBoxChangedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The position comes from the tag set in the latest getView, not from the row this
			// listener was created for.
			int mPosition = (Integer) buttonView.getTag();
			getIsSelected().put(mPosition, isChecked);
			list.get(mPosition).setCheckCurrentItem(isChecked);

			// Three messages are sent on each change, in this order. what 1 carries the total as a
			// Double, what 2 the checked count as an Integer, and what 3 the all-selected state as
			// a Boolean.
			mHandler.sendMessage(mHandler.obtainMessage(1, (Object) getTotalAmount()));// 处理金额

			mHandler.sendMessage(mHandler.obtainMessage(2, (Object) getTotalCheked()));// 处理选中个数

			mHandler.sendMessage(mHandler.obtainMessage(3, (Object) isAllSelected()));
		}
	}
}
