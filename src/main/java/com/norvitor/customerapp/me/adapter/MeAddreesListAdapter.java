/*
 * Address list adapter. setData keeps the caller's MeAddress list, and the BaseAdapter methods
 * read it directly, so setData must run before the list view asks for a count. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It writes each address's default-marker
 * text and address text into the row. The clicked-item ID is only stored for the caller.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeAddress;

import java.util.ArrayList;

public class MeAddreesListAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<MeAddress> list;
    private String currClickItemID;    // 当前点击Item唯一标识

    public MeAddreesListAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);

    }

    public void setData(ArrayList<MeAddress> list) {
        this.list = list;
    }

    public String getCurrClickItemID() {
        return currClickItemID;
    }

    /**
     * 设置当前点击Item
     *
     * @param currClickItemID
     */
    public void setCurrClickItemID(String currClickItemID) {
        this.currClickItemID = currClickItemID;
    }

    @Override
    public int getCount() {
        // list starts null, so this needs setData first.
        return list.size();
    }

    @Override
    public MeAddress getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int position) {
        // Changes the caller's list in place; later positions shift down by one, and the view
        // updates only after notifyDataSetChanged.
        list.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_address_list_items, null);
            vh = new ViewHolder();
            vh.Default = (TextView) convertView.findViewById(R.id.Default);
            vh.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps the previous address's
        // text.
        MeAddress adInfo = this.list.get(position);
        vh.Default.setText(adInfo.getDefault());
        vh.address.setText(adInfo.getAddress());
        return convertView;
    }

    private static class ViewHolder {

        public TextView Default;
        public TextView address;
    }

}
