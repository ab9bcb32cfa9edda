/*
 * Lets code written against the twotextline adapter and widget2 listener types use the widget
 * WheelView, by wrapping each adapter and listener it is given in the widget types.
 */
package com.mitatix.utils.diy.wheel.widget2;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The widget wheel taking the twotextline adapter and widget2 listeners; drawing, scrolling and
 * selection are the widget.WheelView's.
 */
public class WheelView extends com.mitatix.utils.diy.wheel.widget.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(final com.mitatix.utils.diy.wheel.widget.twotextline.adapters.WheelViewAdapter adapter) {
		// Each call makes a new forwarding wrapper, and every method goes straight to adapter, so
		// WheelView's data observer lands on that adapter.
		super.setViewAdapter(new com.mitatix.utils.diy.wheel.widget.adapters.WheelViewAdapter() {
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			public View getItem(int index, View convertView, ViewGroup parent) {
				return adapter.getItem(index, convertView, parent);
			}

			public View getEmptyItem(View convertView, ViewGroup parent) {
				return adapter.getEmptyItem(convertView, parent);
			}

			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		// Each call adds a fresh wrapper, so adding the same listener twice makes it fire twice;
		// the listener receives this view, typed as the widget2 WheelView.
		super.addChangingListener((wheel, oldValue, newValue) -> listener.onChanged(this, oldValue, newValue));
	}
}
