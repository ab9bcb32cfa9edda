/*
 * Binds a list of repayment plans to list rows showing business name, deal date, repayment day,
 * monthly payment and progress as current tenor over total tenor. The list is supplied through
 * setData, which must be called before the adapter is asked for its count or rows, since no list
 * exists until then. Rows reuse their views through a ViewHolder stored in the view's tag.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeAllPaybackBean;

import java.util.ArrayList;

/**
* 我的资产中，全部还款适配器
*/
public class MeallPayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MeAllPaybackBean> list;
	private Context ctx;

	public MeallPayAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to it, or remove calls
	 * here, show up in the caller's list too.
	 */
	public void setData(ArrayList<MeAllPaybackBean> list) {
		this.list = list;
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
	public MeAllPaybackBean getItem(int position) {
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
		// Views are inflated only when no recycled view is passed in; otherwise the holder saved
		// in the tag gives the text views without another lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.me_meallpay_item, null);
			holder.type = (TextView) convertView.findViewById(R.id.type);// 类型
			holder.manageDate = (TextView) convertView.findViewById(R.id.manageDate);// 办理日期
			holder.rePayDate = (TextView) convertView.findViewById(R.id.rePayDate);// 还款日期
			holder.monthPay = (TextView) convertView.findViewById(R.id.monthPay);// 月供
			holder.payProgress = (TextView) convertView.findViewById(R.id.payProgress);// 还款进度
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MeAllPaybackBean item = list.get(position);
		holder.type.setText(item.getBuz_name());
		holder.manageDate.setText("办理日期:" + item.getDeal_time());
		holder.rePayDate.setText(item.getRepay_day() + "日");
		holder.monthPay.setText("月  供:￥" + item.getMonth_pay());
		// Progress reads as current_tenor/tenor, for example current_tenor 3 and tenor 12 show
		// 还款进度:3/12.
		holder.payProgress.setText("还款进度:" + item.getCurrent_tenor() + "/" + item.getTenor());

		return convertView;
	}

	private static class ViewHolder {

		public TextView type;//类型
		public TextView manageDate;//办理日期
		public TextView rePayDate;//还款日期
		public TextView monthPay;//月供
		public TextView payProgress;// 还款进度
	}
}
