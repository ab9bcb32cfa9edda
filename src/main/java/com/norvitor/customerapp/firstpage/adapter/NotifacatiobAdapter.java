/*
 * Binds a list of NotifacationBean items to rows of the notifacation_main_item layout, showing
 * each item's content, create time and an unread marker. The list from setData is held by
 * reference, so remove deletes from the caller's list, and the list must be set before display.
 * Rows are recycled through a ViewHolder in each view's tag. The clicked item id is only stored
 * and returned, never used in rendering.
 */
package com.norvitor.customerapp.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.bean.NotifacationBean;

import java.util.ArrayList;

public class NotifacatiobAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<NotifacationBean> list;
	private LayoutInflater inflater;
	private String currClickItemID;

	public NotifacatiobAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void setData(ArrayList<NotifacationBean> list) {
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
	public NotifacationBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift after remove.
		return position;
	}

	public void remove(int position) {
		// Removes from the shared list; call notifyDataSetChanged afterwards so the rows redraw.
		list.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notifacation_main_item,
					null);
			holder = new ViewHolder();
			// Only these four views are cached, and the layout's title view keeps whatever the
			// inflated layout gives it.
			holder.tip = (TextView) convertView.findViewById(R.id.tips);
			holder.type = (TextView) convertView.findViewById(R.id.text1);
			holder.message = (TextView) convertView.findViewById(R.id.text2);
			holder.date = (TextView) convertView.findViewById(R.id.text3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotifacationBean data = getItem(position);
		holder.message.setText(data.getContent());
		// Status "0" shows the marker and any other value hides it. Both states must be set
		// because recycled rows keep their previous visibility.
		if (data.getStatus().equals("0")) {
			holder.tip.setVisibility(View.VISIBLE);
		}else{
			holder.tip.setVisibility(View.GONE);
		}
		holder.date.setText(data.getCreate_time());
		return convertView;
	}

	private static class ViewHolder {
		/**
		 * 消息类型
		 */
		public TextView type;
		/**
		 * 消息内容
		 */
		public TextView message;
		/**
		 * 日期
		 */
		public TextView date;
		/**
		 * 未读标记
		 */
		public TextView tip;
	}
}
