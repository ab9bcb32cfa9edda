/*
 * Adapter for the user's loan application list. Each MeApplay1 row shows a product icon and title,
 * an amount with its caption, a tenor or repayment day, and a status badge. setData stores the
 * caller's list, which the BaseAdapter methods read directly. getView first picks the badge's
 * text, color, background and side image from the status code. It then sets the amount and tenor
 * captions by status and self-sign flag, and finally maps the business type code to an icon and
 * title. Badge taps go to the onChangeLister given to setOnchangelister, with the row position.
 */
package com.norvitor.customerapp.me.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeApplay1;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

public class MeApplyAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<MeApplay1> list;
    private String currClickItemID;    // 当前点击Item唯一标识
    private String currOpenItemID = "";    //展开的item标识
    /**
     * Written by every getView call and read again later in the same call, so it holds the status
     * of the row bound last.
     */
    private String status;
    /**
     * Receives badge clicks; onClick calls it without a check, so it must be set before any badge
     * can be tapped.
     */
    private onChangeLister onchangelister;


    public void setOnchangelister(onChangeLister onchangelister) {
        this.onchangelister = onchangelister;
    }

    /**
     * Callback for a tap on a row's status badge; it receives the row's adapter position.
     */
    public interface onChangeLister {
        public void onChange(int position);
    }

    AQuery aQuery;

    public MeApplyAdapter(Context ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        aQuery = new AQuery(ctx);
    }

    public void setData(ArrayList<MeApplay1> list) {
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
     * Changes the caller's list in place; later positions and row IDs shift down, and the view
     * updates only after notifyDataSetChanged.
     */
    public void remove(int position) {
        list.remove(position);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.me_apply_items, null);
            vh = new ViewHolder();
            vh.bsType = (TextView) convertView.findViewById(R.id.bsType);
            vh.amount = (TextView) convertView.findViewById(R.id.amount);
            vh.amount_desc_tv = (TextView) convertView.findViewById(R.id.amount_desc_tv);
            vh.tenor = (TextView) convertView.findViewById(R.id.tenor);
            // The tenor view's layout text size, in pixels, is saved once per inflated row.
            // Branches that shrink it to 14sp can then restore it when the view is recycled.
            vh.tenorTextSize = vh.tenor.getTextSize();
            vh.tenor_des = (TextView) convertView.findViewById(R.id.tenor_des);
            vh.status = (TextView) convertView.findViewById(R.id.status);
            // The layout's own text colors are saved so the A1 branch can restore them after
            // another status set a fixed color on the same recycled view.
            vh.statusColors = vh.status.getTextColors();
            vh.tenor_name = (TextView) convertView.findViewById(R.id.tenor_name);
            vh.imagType = (ImageView) convertView.findViewById(R.id.img_type);
            vh.state_img = (ImageView) convertView.findViewById(R.id.state_img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MeApplay1 adInfo = list.get(position);
        status = adInfo.getStatus();
        // When Tools.isNull(status) returns true the badge is shown and styled below; otherwise it
        // is hidden.
        if (Tools.isNull(status)) {
            vh.status.setVisibility(View.VISIBLE);
            // Each listed code sets text, text color, background and side image together, so a
            // recycled row carries nothing over from its last status. An unlisted code such as
            // A13, or A5 with a flag other than "0" or "1", leaves all four as they were.
            if (status.equals("A1")) {
                vh.status.setText("已预约");
                vh.status.setTextColor(vh.statusColors);
                vh.status.setBackgroundResource(R.color.white);
                vh.state_img.setVisibility(View.INVISIBLE);
            } else if (status.equals("A2")) {
                vh.status.setText("已取消");
                vh.status.setTextColor(ctx.getResources()
                        .getColor(R.color.text_gray));
                vh.status.setBackgroundResource(R.color.white);
                vh.state_img.setVisibility(View.INVISIBLE);
            } else if (status.equals("A3")) {
                vh.status.setText("审核中");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.green));
                vh.status.setBackgroundResource(R.color.white);
                vh.state_img.setVisibility(View.INVISIBLE);
            } else if (status.equals("A4")) {
                vh.status.setText("拒绝");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.red));
                vh.status.setBackgroundResource(R.color.white);
                vh.state_img.setVisibility(View.INVISIBLE);
            } else if (status.equals("A5")) {
                // A5 splits on the self-sign flag: "0" shows a plain blue label with no side
                // image, while "1" shows the filled blue sign button with its image.
                if ("0".equals(adInfo.getIs_self_sign())) {
                    vh.status.setText("还款中");
                    vh.status.setTextColor(ctx.getResources().getColor(R.color.blue));
                    vh.status.setBackgroundResource(R.color.white);
                    vh.state_img.setVisibility(View.INVISIBLE);
                } else if ("1".equals(adInfo.getIs_self_sign())) {
                    vh.status.setText("签约");
                    vh.status.setTextColor(ctx.getResources().getColor(R.color.white));
                    vh.status.setBackgroundResource(R.drawable.blue_shape);
                    vh.state_img.setVisibility(View.VISIBLE);
                    vh.state_img.setBackgroundResource(R.drawable.sq_sqy);
                }

            } else if (status.equals("A6")) {
                vh.status.setText("已还清");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.blue));
                vh.status.setBackgroundResource(R.color.white);
                vh.state_img.setVisibility(View.INVISIBLE);
            } else if (status.equals("A7")) {
                vh.status.setText("其他");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.blue));
                vh.status.setBackgroundResource(R.color.white);
                vh.state_img.setVisibility(View.INVISIBLE);
            } else if (status.equals("A8")) {
                vh.status.setText("合同取消");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.text_gray));
                vh.status.setBackgroundResource(R.color.white);
                vh.state_img.setVisibility(View.INVISIBLE);
            } else if (status.equals("A9")) {
                // A9 gets the same sign-button styling and image as A5 with flag "1".
                vh.status.setText("签约");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.white));
                vh.status.setBackgroundResource(R.drawable.blue_shape);
                vh.state_img.setVisibility(View.VISIBLE);
                vh.state_img.setBackgroundResource(R.drawable.sq_sqy);
            } else if (status.equals("A10")) {
                vh.status.setText("重新提交");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.white));
                vh.status.setBackgroundResource(R.drawable.blue_shape);
                vh.state_img.setVisibility(View.VISIBLE);
                vh.state_img.setBackgroundResource(R.drawable.sq_td);
            } else if (status.equals("A11")) {
                vh.status.setText("审核失败");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.red));
                vh.status.setBackgroundResource(R.color.white);
                vh.state_img.setVisibility(View.INVISIBLE);
            } else if (status.equals("A12")) {
                vh.status.setText("资料补充");
                vh.status.setTextColor(ctx.getResources().getColor(R.color.white));
                vh.status.setBackgroundResource(R.drawable.blue_shape);
                vh.state_img.setVisibility(View.VISIBLE);
                vh.state_img.setBackgroundResource(R.drawable.sq_zlbc);
            }
            // A listener is set for every shown badge, whatever its code. It captures this call's
            // position, so a recycled badge reports the row it now shows.
            vh.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onchangelister.onChange(position);
                }
            });
        } else {
            // GONE also frees the badge's space in the row layout.
            vh.status.setVisibility(View.GONE);
        }
        // Runs whatever Tools.isNull returned. Only A5 with flag "0" shows the monthly payment and
        // repayment day; every other case, including A5 with another flag, shows the loan amount
        // and tenor count.
        if (status.equals("A5")) {
            if ("0".equals(adInfo.getIs_self_sign())) {
                vh.amount_desc_tv.setText("月供");
                vh.tenor_des.setText("还款日");
                vh.amount.setText("¥" + Tools.formatMoney(adInfo.getMonthOffer()));
                // setTextSize(float) uses sp units. The other branches reset the size with
                // COMPLEX_UNIT_PX and the saved pixel value, so a recycled view gets back its
                // exact layout size.
                vh.tenor.setTextSize(14f);
                // For example, a repay day of 15 builds 每月15日.
                vh.tenor.setText("每月" + adInfo.getRepayDay() + "日");
                vh.tenor_name.setVisibility(View.GONE);
            } else {
                vh.amount_desc_tv.setText("借款金额");
                vh.tenor_des.setText("分期数");
                vh.amount.setText("¥" + Tools.formatMoney(adInfo.getAmount()));
                vh.tenor.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.tenorTextSize);
                vh.tenor.setText(adInfo.getTenor());
                vh.tenor_name.setVisibility(View.VISIBLE);
            }

        } else {
            vh.tenor.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.tenorTextSize);
            vh.amount_desc_tv.setText("借款金额");
            vh.tenor_des.setText("分期数");
            vh.amount.setText("¥" + Tools.formatMoney(adInfo.getAmount()));
            vh.tenor.setText(adInfo.getTenor());
            vh.tenor_name.setVisibility(View.VISIBLE);
        }

        // The type code is compared with equals, so it must be non-null. Codes other than the
        // three listed clear both icon and title, so a recycled row shows nothing from its
        // previous item.
        if (adInfo.getBsType().equals("B001")) {
            vh.imagType.setBackground(ctx.getResources().getDrawable(
                    R.drawable.pr_j));
            vh.bsType.setText("惠金贷");
        } else if (adInfo.getBsType().equals("A001")) {
            vh.imagType.setBackground(ctx.getResources().getDrawable(
                    R.drawable.pr_e));
            vh.bsType.setText("惠e贷");
        } else if (adInfo.getBsType().equals("E001")) {
            vh.imagType.setBackground(ctx.getResources().getDrawable(
                    R.drawable.pr_d));
            vh.bsType.setText("惠驾贷");
        } else {
            vh.imagType.setBackground(null);
            vh.bsType.setText("");
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView bsType;
        public ImageView imagType;
        public TextView tenor;
        public TextView tenor_des;
        public TextView amount;
        public TextView status;
        public TextView tenor_name;
        public TextView amount_desc_tv;
        public ImageView state_img;
        /**
         * Both defaults are captured from the freshly inflated layout and restored on later binds.
         */
        public ColorStateList statusColors;
        public float tenorTextSize;
    }

}
