/*
 * Banner that shows the photo-taking examples. setSource in the base banner fills mDatas, and for
 * each position onCreateItemView inflates a page that shows the item's image, title and HTML
 * caption. onTitleSlect puts the selected item's title into the indicator's text view.
 */
package com.norvitor.customerapp.cash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.cash.bean.BannerItem;
import com.mitatix.banner.widget.Banner.BaseIndicatorBanner;

/**
 * 拍照示范轮播图
 */

public class SimpleImageBanner extends BaseIndicatorBanner<BannerItem, SimpleImageBanner> {
    private ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#555555"));

    public SimpleImageBanner(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation from XML and
        // creation in code both go through the base banner's setup.
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当title 被选中时
     */
    @Override
    public void onTitleSlect(TextView tv, int position) {
        // position indexes mDatas, so it must be within the list passed to setSource.
        tv.setText(mDatas.get(position).title);
    }

    /**
     * 需要实现的方法 创建具体的轮播图
     *
     * @return view
     */
    @Override
    public View onCreateItemView(int position) {
        View inflate = View.inflate(mContext, com.norvitor.customerapp.R.layout.adapter_simple_image, null);
        ImageView iv = (ImageView) inflate.findViewById(com.norvitor.customerapp.R.id.iv);
        TextView title = (TextView) inflate.findViewById(com.norvitor.customerapp.R.id.title);
        TextView titleBottom = (TextView) inflate.findViewById(com.norvitor.customerapp.R.id.titleBottom);
        BannerItem item = mDatas.get(position);
        // imgUrl holds a drawable resource id, as set in DataProvider.getList, so it is loaded
        // with setImageResource.
        iv.setImageResource(item.imgUrl);

        title.setText(item.title);
        // The caption is stored as HTML markup. Html.fromHtml turns it into styled text, including
        // the coloured spans.
        titleBottom.setText(Html.fromHtml(item.titleBottom));
        return inflate;
    }
}
