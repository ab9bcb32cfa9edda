/*
 * Shows a four-page swipeable intro whose last page carries the button that opens MainActivity.
 * onCreate inflates all four pages once into mListViews, and MyPagerAdapter hands those same View
 * objects to the ViewPager, so pages are attached and detached rather than rebuilt. A page-change
 * listener lights the dot that matches the selected page. onClick and dispatchKeyEvent are the two
 * ways out: one enters the main screen and the other finishes on Back.
 */
package com.norvitor.customerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.tools.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();
    ImageView poiont0, poiont1, poiont2, poiont3;
    private ViewPager vPager;
    private MyPagerAdapter adapter;
    private List<View> mListViews; // 界面列表

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.guide_main);
        super.onCreate(savedInstanceState);
        // Clears the first-enter preference as soon as the guide is shown; DeviceJudgeActivity's
        // gestureState later reads the same flag to decide whether to send the user to gesture
        // setup.
        prefs.setFirstEnter(false);

        mListViews = new ArrayList<View>();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListViews.add(mInflater.inflate(R.layout.guide_layout0, null));
        mListViews.add(mInflater.inflate(R.layout.guide_layout1, null));
        mListViews.add(mInflater.inflate(R.layout.guide_layout2, null));
        View third = mInflater.inflate(R.layout.guide_layout3, null);
        // Only the fourth page's button gets a listener, and it routes through this activity's
        // onClick, which matches on R.id.into.
        Button btnInto = (Button) third.findViewById(R.id.into);
        btnInto.setOnClickListener(this);
        mListViews.add(third);

        poiont0 = (ImageView) findViewById(R.id.poiont0);
        poiont1 = (ImageView) findViewById(R.id.poiont1);
        poiont2 = (ImageView) findViewById(R.id.poiont2);
        poiont3 = (ImageView) findViewById(R.id.poiont3);

        adapter = new MyPagerAdapter();
        vPager = (ViewPager) findViewById(R.id.guide_vwp);
        vPager.setAdapter(adapter);
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position==0){
					poiont0.setBackgroundResource(R.drawable.guide_point2);
					poiont1.setBackgroundResource(R.drawable.guide_point1);
					poiont2.setBackgroundResource(R.drawable.guide_point1);
					poiont3.setBackgroundResource(R.drawable.guide_point1);
				}else if(position==1){
					poiont0.setBackgroundResource(R.drawable.guide_point1);
					poiont1.setBackgroundResource(R.drawable.guide_point2);
					poiont2.setBackgroundResource(R.drawable.guide_point1);
					poiont3.setBackgroundResource(R.drawable.guide_point1);
				}else if(position==2){
					poiont0.setBackgroundResource(R.drawable.guide_point1);
					poiont1.setBackgroundResource(R.drawable.guide_point1);
					poiont2.setBackgroundResource(R.drawable.guide_point2);
					poiont3.setBackgroundResource(R.drawable.guide_point1);
				}else if(position==3) {
					poiont0.setBackgroundResource(R.drawable.guide_point1);
					poiont1.setBackgroundResource(R.drawable.guide_point1);
					poiont2.setBackgroundResource(R.drawable.guide_point1);
					poiont3.setBackgroundResource(R.drawable.guide_point2);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
        
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the inherited filterClick rejects the view.
        if (!filterClick(v))
            return;
        if (v.getId() == R.id.into) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            // Finishing here takes the guide off the back stack, so Back from MainActivity does
            // not return to it.
            finish();
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            // The prebuilt view is both added to the pager and returned as the page key, which is
            // why isViewFromObject can compare by identity.
            pViewPager.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    private void exit() {
        MyLog.e(TAG, "exit");
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first key-down of Back. Returning true stops default handling, so the
        // activity closes through exit() instead of normal back navigation.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
