package com.mitatix.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitatix.utils.diy.banner.RollPagerView;
import com.mitatix.utils.diy.banner.adapter.LoopPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner over a data list: subclasses make each page's view and fill the title line
 * when a page is shown. T is the subclass, so setSource chains.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends RollPagerView {
    protected Context mContext;
    protected List<E> mDatas = new ArrayList<E>();
    private TextView mTitle;

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setBackgroundColor(0x66000000);
        mTitle.setPadding(16, 8, 16, 8);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(mTitle, lp);
    }

    public abstract View onCreateItemView(int position);

    /** Fills the title line for the page at position; shows nothing unless overridden. */
    public void onTitleSlect(TextView tv, int position) {
    }

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list;
        return (T) this;
    }

    public void startScroll() {
        setAdapter(new LoopPagerAdapter(this) {
            @Override
            public View getView(ViewGroup container, int position) {
                return onCreateItemView(position);
            }

            @Override
            public int getRealCount() {
                return mDatas.size();
            }
        });
    }

    @Override
    protected void onPageChosen(int position) {
        onTitleSlect(mTitle, position);
    }
}
