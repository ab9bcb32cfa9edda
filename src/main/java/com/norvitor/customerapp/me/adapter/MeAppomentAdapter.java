/*
 * Adapter for a list of appointments. Each MyAppomentBean row shows a product icon and title
 * chosen by its business type code, the area name, the appointment time and a two-way status
 * label. setData stores the caller's list, which getCount, getItem and getView read directly. Rows
 * are recycled through a ViewHolder kept in the view tag. The click and open IDs are only stored
 * by setters.
 */
package com.norvitor.customerapp.me.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MyAppomentBean;

import java.util.ArrayList;

public class MeAppomentAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<MyAppomentBean> list;
    private String currClickItemID;    // 当前点击Item唯一标识
    private String currOpenItemID = "";    //展开的item标识
    /**
     * Set from each bound item in getView, so it holds the status of the row bound last; the label
     * below reads the bean instead.
     */
    private String status;

    AQuery aQuery;

    public MeAppomentAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        aQuery = new AQuery(ctx);
    }

    public void setData(ArrayList<MyAppomentBean> list) {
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

    /**
     * Changes the caller's list in place; later positions shift down, and the view updates only
     * after notifyDataSetChanged.
     */
    public void remove(int position) {
        list.remove(position);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // five views looked up once; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_appoment_items, null);
            vh = new ViewHolder();
            vh.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
            vh.areaName = (TextView) convertView.findViewById(R.id.areaName);
            vh.status1 = (TextView) convertView.findViewById(R.id.status1);
            vh.bsType = (TextView) convertView.findViewById(R.id.bsType);
            vh.imagType = (ImageView) convertView.findViewById(R.id.img_type);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MyAppomentBean adInfo = list.get(position);
        status = adInfo.getStatus();

        // The type code is compared with equals, so it must be non-null. Unknown codes clear both
        // icon and title, so a recycled row drops the previous product.
        if (adInfo.getBuz_type().equals("B001")) {
            vh.imagType.setBackground(ctx.getResources().getDrawable(
                    R.drawable.pr_j));
            vh.bsType.setText("惠金贷");
        } else if (adInfo.getBuz_type().equals("A001")) {
            vh.imagType.setBackground(ctx.getResources().getDrawable(
                    R.drawable.pr_e));
            vh.bsType.setText("惠e贷");
        } else if (adInfo.getBuz_type().equals("E001")) {
            vh.imagType.setBackground(ctx.getResources().getDrawable(
                    R.drawable.pr_d));
            vh.bsType.setText("惠驾贷");
        } else {
            vh.imagType.setBackground(null);
            vh.bsType.setText("");
        }
        // Area and time are set on every bind, so no text lingers from a reused row.
        vh.areaName.setText(adInfo.getArea_name());

        vh.orderTime.setText(adInfo.getOrder_time());

        // Only "A1" gets the black booked label. Any other value, for example "A2" or an empty
        // string, falls to the gray cancelled label, and both branches set the color so recycled
        // rows stay consistent.
        if (adInfo.getStatus().equals("A1")) {
            vh.status1.setText("已预约");
            vh.status1.setTextColor(ctx.getResources()
                    .getColor(R.color.black));
        } else {
            vh.status1.setText("已取消");
            vh.status1.setTextColor(ctx.getResources()
                    .getColor(R.color.text_gray));
        }

        return convertView;
    }

    /**
     * Holds the five views that are looked up once per inflated row.
     */
    private static class ViewHolder {

        public TextView orderTime;
        public TextView areaName;
        public TextView status1;

        public TextView bsType;
        public ImageView imagType;
    }

}
