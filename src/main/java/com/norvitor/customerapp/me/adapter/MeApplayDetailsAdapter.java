/*
 * Adapter for a repayment schedule: each MeApplayDetails becomes a row showing its installment
 * number, payment amount and payment date. setData stores the caller's list, which getCount,
 * getItem and getView read directly. getView recycles rows through a ViewHolder kept in the view
 * tag. The click and open item IDs are only stored by setters, and the status of the item bound
 * last is kept in a field.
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
import com.norvitor.customerapp.me.bean.MeApplayDetails;

import java.util.ArrayList;

public class MeApplayDetailsAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<MeApplayDetails> list;
    private String currClickItemID;    // 当前点击Item唯一标识
    /**
     * Starts as an empty string rather than null; only the setter changes it.
     */
    private String currOpenItemID = "";    //展开的item标识
    /**
     * Overwritten on each getView call, so it holds the status of whichever row was bound last,
     * not of any chosen row.
     */
    private String status;

    AQuery aQuery;

    public MeApplayDetailsAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        aQuery = new AQuery(ctx);
    }

    public void setData(ArrayList<MeApplayDetails> list) {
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

    /**
     * 设置展开Item
     *
     * @param currOpenItemID
     */
    public void setCurrOpenItemID(String currOpenItemID) {
        this.currOpenItemID = currOpenItemID;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_apply_details_items, null);
            vh = new ViewHolder();
            vh.tenor = (TextView) convertView.findViewById(R.id.tenor);
            vh.curr_payment = (TextView) convertView.findViewById(R.id.curr_payment);
            vh.payment_date = (TextView) convertView.findViewById(R.id.payment_date);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // getItem returns Object, hence the cast back to the bean type.
        MeApplayDetails adInfo = (MeApplayDetails) this.getItem(position);
        // Texts are built by concatenation: an amount of 500.00 gives ￥500.00, and a tenor of 3
        // gives 第3期. A null getter result is printed as the word null.
        vh.curr_payment.setText("￥" + adInfo.getCurr_payment());
        vh.tenor.setText("第" + adInfo.getCurr_tenor() + "期");
        vh.payment_date.setText("还款日  " + adInfo.getPayment_date());
        status = adInfo.getStatus();

        return convertView;
    }

    private static class ViewHolder {
        public TextView tenor;
        public TextView curr_payment;
        public TextView payment_date;
    }

}
