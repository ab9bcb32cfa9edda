package com.mitatix.utils.diy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.EducationBean;

import java.util.List;

/**
 * Drop-down filter list under a title. Rows show the item names; the item whose status is "1"
 * is the current choice and shows in red. The caller owns the list and the statuses.
 */
public class PopupWindowUtil {
	private final PopupWindow popupWindow;
	private final ListView listView;
	private final BaseAdapter adapter;
	private final Context context;

	public PopupWindowUtil(final Context context, final List<EducationBean> items) {
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView != null ? (TextView) convertView : new TextView(context);
				int pad = dp(12);
				tv.setPadding(pad, pad, pad, pad);
				EducationBean bean = items.get(position);
				tv.setText(bean.getGetEducationName());
				tv.setTextColor(context.getResources().getColor(
						"1".equals(bean.getStatus()) ? R.color.red : R.color.gray));
				return tv;
			}
		};
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// a background lets a touch outside or the back key close it
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setsetOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/** Shows the list under anchor, offsetDp lower. */
	public void show(View anchor, int offsetDp) {
		popupWindow.showAsDropDown(anchor, 0, dp(offsetDp));
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private int dp(int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}
}
