/*
 * Binds a list of ActivityMsgBean items to rows of the notifacation_main_item layout for a list
 * widget. The caller passes the list in with setData before the adapter is shown. getCount,
 * getItem and getView all read that list, and remove deletes from the same list object. Each row
 * shows a fixed icon and title, the item's content and publish time, and an unread marker that
 * depends on is_read. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.norvitor.customerapp.firstpage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.bean.ActivityMsgBean;
import com.mitatix.utils.tools.MySharedPreferences;

import java.util.ArrayList;

public class ActivityMsgAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Set only by setData and held by reference, not copied, so it must be set before the adapter
	 * is attached.
	 */
	private ArrayList<ActivityMsgBean> list;
	private LayoutInflater inflater;
	MySharedPreferences prefs;
	/**
	 * Only stored and returned through the getter and setter; getView never reads it.
	 */
	private String currClickItemID;
	SharedPreferences pref;

	public ActivityMsgAdapter(Context ctx, MySharedPreferences prefs,
			SharedPreferences pref) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.prefs = prefs;
		this.pref = pref;
	}

	public void setData(ArrayList<ActivityMsgBean> list) {
		this.list = list;
	}

	private int oneKeyReaded = 0;

	public void setReadFlag(int oneKeyReaded) {
		this.oneKeyReaded = oneKeyReaded;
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
	public ActivityMsgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when remove deletes an earlier row.
		return position;
	}

	/**
	 * Deletes from the caller's own list; the caller must then call notifyDataSetChanged for the
	 * view to redraw.
	 */
	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows take the
		// cached holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notifacation_main_item,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tip = (TextView) convertView.findViewById(R.id.tips);
			holder.type = (TextView) convertView.findViewById(R.id.text1);
			holder.message = (TextView) convertView.findViewById(R.id.text2);
			holder.date = (TextView) convertView.findViewById(R.id.text3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityMsgBean data = getItem(position);
		// Both branches are needed because a recycled row keeps its old visibility; e.g. is_read
		// "0" shows the marker and "1" hides it.
		if (data.getIs_read().equals("0")) {
			holder.tip.setVisibility(View.VISIBLE);
		}else{
			holder.tip.setVisibility(View.GONE);
		}
		// The icon and title are the same for every row, whatever the item holds.
		holder.type.setBackgroundResource(R.drawable.tz_icon01);
		holder.title.setVisibility(View.VISIBLE);
		holder.title.setText("活动公告");
		holder.message.setText(data.getContent());
		holder.date.setText(data.getPublish_time());
		return convertView;
	}

	private static class ViewHolder {
		/**
		 * 消息类型
		 */
		public TextView type;
		/**
		 * 标题
		 */
		public TextView title;
		/**
		 * 消息内容
		 */
		public TextView message;
		/**
		 * 日期
		 */
		public TextView date;
		public TextView tip;
	}
}
