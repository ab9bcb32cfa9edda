/*
 * Wraps one inner adapter built in the constructor and passes every call to it. Because
 * registration passes through too, observers added here are held by the inner adapter's
 * observable.
 */
package com.mitatix.utils.diy.wheel.widget.twotextline.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The array wheel adapter for the twotextline interface; it shows the same text rows as
 * widget.adapters.ArrayWheelAdapter, to which it hands every call.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter<T> rows;

	public ArrayWheelAdapter(Context context, T[] items) {
		// The array is passed on, not copied, so both adapters read the same elements.
		rows = new com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter<T>(context, items);
	}

	@Override
	public int getItemsCount() {
		return rows.getItemsCount();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return rows.getItem(index, convertView, parent);
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return rows.getEmptyItem(convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// WheelView's data observer ends up registered on the inner adapter, and unregistering
		// with the same observer object removes it there.
		rows.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		rows.unregisterDataSetObserver(observer);
	}
}
