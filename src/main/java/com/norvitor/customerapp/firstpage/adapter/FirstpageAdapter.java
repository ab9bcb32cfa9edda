/*
 * Each ActivityBean is bound to a row view. A row is inflated only when the list has none to
 * reuse, and its two child views are kept in a tag-held ViewHolder so reused rows skip
 * findViewById. The image is handed to LruJsonCache with the row's own ImageView on every bind.
 */
package com.norvitor.customerapp.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.ui.LruJsonCache;
import com.norvitor.customerapp.me.bean.ActivityBean;

import java.util.ArrayList;

/**
 * Home page activity rows: the activity image (activity_url) and its description. Keeps the
 * caller's list, so the caller changes it and calls notifyDataSetChanged.
 */
public class FirstpageAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<ActivityBean> list;
	private LayoutInflater inflater;

	public FirstpageAdapter(Context ctx, ArrayList<ActivityBean> list) {
		// Kept for LruJsonCache.load, which takes a Context.
		this.ctx = ctx;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActivityBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.first_page_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.activityImg);
			holder.desc = (TextView) convertView.findViewById(R.id.activityDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityBean data = getItem(position);
		// Both text and image are set on every bind, because a reused row still holds the previous
		// item's content.
		holder.desc.setText(data.getActivity_desc());
		LruJsonCache.load(ctx, data.getActivity_url(), holder.img);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView img;
		public TextView desc;
	}
}
