package com.norvitor.customerapp.cash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.posloan.bean.ListBean;

import java.util.ArrayList;

/**
 * Rows of a bank / province / city / branch pick list: the name, and a mark on the picked row.
 * Keeps the caller's list, so the caller changes it and calls notifyDataSetChanged.
 */
public class BankAdapter extends BaseAdapter {
    private ArrayList<ListBean> list;
    private LayoutInflater inflater;

    public BankAdapter(Context ctx, ArrayList<ListBean> list) {
        this.inflater = LayoutInflater.from(ctx);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bank_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.bankName);
            holder.selected = (TextView) convertView.findViewById(R.id.selectedTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListBean bean = getItem(position);
        holder.name.setText(bean.getName());
        // Set on every bind, as rows are reused.
        holder.selected.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView selected;
    }
}
