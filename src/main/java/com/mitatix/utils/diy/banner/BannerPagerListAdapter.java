/*
 * Supplies ViewPager pages as full-size ImageViews stretched with FIT_XY. The number of pages
 * comes from the list passed to setData, but each page's picture is chosen by its position alone.
 * BannerBean fields are read only by toForwordBanner, which opens CommonWebViewActivity with a
 * bean's description as "title" and its URL as "homeUrl".
 */
package com.mitatix.utils.diy.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.ui.CommonWebViewActivity;
import com.mitatix.utils.tools.MySharedPreferences;

import java.util.ArrayList;

/**
 * Pager over three local banner images, one page per item passed to setData.
 */
public class BannerPagerListAdapter extends PagerAdapter {
    private static final String TAG = BannerPagerListAdapter.class.getSimpleName();
    Context ctx;
    ArrayList<BannerBean> list;
    LayoutInflater mInflater;
    AQuery aq;
    MySharedPreferences prefs;

    public BannerPagerListAdapter(Context ctx) {
        this.ctx = ctx;
        this.mInflater = LayoutInflater.from(this.ctx);
        this.aq = new AQuery(ctx);
        this.prefs = new MySharedPreferences(ctx);
    }

    /**
     * Must be called with a non-null list before the ViewPager asks for getCount, which
     * dereferences it.
     */
    public void setData(ArrayList<BannerBean> list){
        this.list = list;
    }

    /**
     * Removal works because instantiateItem returns the page view itself as its key.
     */
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
        paramViewGroup.removeView((View)paramObject);
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView localImageView = new ImageView(ctx);
        localImageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        localImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Positions 0 and 1 get their own drawables and every later position gets banner03, so
        // with five items pages 2 to 4 look the same.
        if(position == 0){
            localImageView.setBackgroundResource(R.drawable.banner01);
        }else if(position == 1){
            localImageView.setBackgroundResource(R.drawable.banner02);
        }else{
            localImageView.setBackgroundResource(R.drawable.banner03);
        }

        container.addView(localImageView, 0);

        return localImageView;
    }

    private void toForwordBanner(BannerBean bean){
        Intent intent = new Intent(this.ctx, CommonWebViewActivity.class);
        intent.putExtra("title", bean.getBanner_desc());
        intent.putExtra("homeUrl", bean.getUrl());
        this.ctx.startActivity(intent);
    }

    public int getCount()
    {
        // One page per item, so BannerView's dots and its auto-advance wrap match the pages.
        return list.size();
    }

    /**
     * Identity match, valid because each key is the view that was added to the container.
     */
    public boolean isViewFromObject(View paramView, Object paramObject)
    {
        return paramView == paramObject;
    }
}
