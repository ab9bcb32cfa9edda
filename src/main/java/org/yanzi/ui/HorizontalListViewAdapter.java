/*
 * Supplies one padded TextView per title to a list view. The title list is held as passed, getItem
 * returns the title itself, and the position doubles as the item id.
 */
package org.yanzi.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for HorizontalListView: one text cell per title.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> titles;

	public HorizontalListViewAdapter(Context context, List<String> titles) {
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A passed-in view is reused as a TextView. The 8 dp padding is turned into pixels with
		// the screen density, e.g. 16 px at density 2.0.
		TextView tv = convertView != null ? (TextView) convertView : new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(titles.get(position));
		return tv;
	}
}
