/*
 * List adapter for a dialog of bank entries. setData stores the caller's MeBill list, and the
 * BaseAdapter methods read its size, items and positions directly from it. getView inflates
 * dialog_changebank_list_item only when no recycled row is supplied. It keeps the row's three
 * TextViews in a ViewHolder set as the view tag, so later calls skip the lookups. The clicked-item
 * ID is only stored and returned for callers.
 */
package com.norvitor.customerapp.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBill;

import java.util.ArrayList;

public class BankChangeDialogAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<MeBill> list;
    private String flag;
    private String currClickItemID;    // 当前点击Item唯一标识

    AQuery aQuery;

    public BankChangeDialogAdapter(Context ctx, String flag) {
        this.ctx = ctx;
        this.flag = flag;
        inflater = LayoutInflater.from(ctx);
        aQuery = new AQuery(ctx);
    }

    public void setData(ArrayList<MeBill> list) {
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
        // list starts null and is read here without a check, so setData must run before the
        // adapter is attached to a list view.
        return list.size();
    }

    @Override
    public MeBill getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are plain positions, so they shift down after remove.
        return position;
    }

    /**
     * Removes from the caller's list itself; the list view redraws only after
     * notifyDataSetChanged.
     */
    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views looked up once; otherwise the holder is read back from the tag.
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout_ attributes are not applied.
            convertView = inflater.inflate(R.layout.dialog_changebank_list_item, null);
            vh = new ViewHolder();
            vh.bankName = (TextView) convertView.findViewById(R.id.bankName);
            vh.bankNum = (TextView) convertView.findViewById(R.id.bankNum);
            vh.bankState = (TextView) convertView.findViewById(R.id.bankstate);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private static class ViewHolder {
        //银行名称
        public TextView bankName;
        //银行卡四位
        public TextView bankNum;
        //银行卡状态
        public TextView bankState;
    }

}
