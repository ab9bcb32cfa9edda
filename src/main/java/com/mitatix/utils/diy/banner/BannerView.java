/*
 * Shows an auto-advancing banner: a ViewPager with one dot per BannerBean. The data constructor
 * inflates the layout, builds the dots and adapter, marks page 0 and calls onStart, which queues
 * the first advance. Handler message 0 moves to the next page every 3000 ms, wrapping to page 0
 * after the last. A touch cancels pending messages and a release queues message 1, which restarts
 * the cycle. Every page change, by swipe or by the handler, reaches setFaceCurPage through
 * MyPageChangeListener to move the highlighted dot.
 */
package com.mitatix.utils.diy.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvitor.customerapp.R;
import com.mitatix.utils.tools.MyLog;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout{
	private static final String TAG = BannerView.class.getSimpleName();
	Context ctx;
	private ViewPager banner_vwp;
	private LinearLayout layout_point;
	
	private List<ImageView> points = new ArrayList<ImageView>();
	
	private BannerPagerListAdapter adapter;
	private MyPageChangeListener myPageChangeListener;
 
	private int sleepTime = 3000;
 
	public boolean isRun = false;
	public boolean isDown = false;
	
	private int oldPosition = 0;
	
	private ArrayList<BannerBean> datas;
	
	/**
	 * Inflation from a layout only builds the base LinearLayout; no pager, dots or data are set up
	 * on this path.
	 */
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * datas must hold at least one item, because initView marks dot 0 and the handler reads
	 * datas.size().
	 */
	public BannerView(Context ctx, ArrayList<BannerBean> datas){
		super(ctx);
		MyLog.e(TAG, "BannerView");
		
		this.ctx = ctx;
		
		points.clear();
		
		this.datas = datas;
		
		initView();
	}
 
	public void initView() {
		MyLog.e(TAG, "initView");
		LayoutInflater.from(getContext()).inflate(R.layout.yck_diy_banner, this);
 
		banner_vwp = (ViewPager) this.findViewById(R.id.banner_vwp);
		layout_point = (LinearLayout) this.findViewById(R.id.layout_point);
		
		banner_vwp.removeAllViews();
		layout_point.removeAllViews();
 
		//添加点图标
		for (int i = 0; i < datas.size(); i++) {
			ImageView imgpoint = new ImageView(ctx);
			imgpoint.setBackgroundResource(R.drawable.yck_dot_focused);
			// 15 by 15 with margins of 5 on each side, all in raw pixels.
			LayoutParams params = new LayoutParams(15, 15);
			params.setMargins(5, 5, 5, 5);
			imgpoint.setLayoutParams(params);
			
			points.add(imgpoint);
			layout_point.addView(imgpoint);
		}
 
		adapter = new BannerPagerListAdapter(ctx);
		adapter.setData(datas);
		banner_vwp.setAdapter(adapter);
 
		//监听页面切换
		myPageChangeListener = new MyPageChangeListener();
		banner_vwp.setOnPageChangeListener(myPageChangeListener);
		
		// oldPosition is 0 here, so dot 0 is set twice and ends with yck_dot_normal.
		setFaceCurPage(0);
		
		onStart();
	}
 
	/**
	 * The previous dot goes back to the drawable every dot starts with and the new one gets the
	 * other; position must be below points.size().
	 */
	public void setFaceCurPage(int position) {
		//获取对应位置ImageView对象
		points.get(oldPosition).setBackgroundResource(R.drawable.yck_dot_focused);
		points.get(position).setBackgroundResource(R.drawable.yck_dot_normal);
		oldPosition = position;
	}
 
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
 
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
 
		@Override
		public void onPageSelected(int arg0) {
			setFaceCurPage(arg0);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// With three items on page 2, next is 3, which is not below 3, so it wraps to 0.
				int next= banner_vwp.getCurrentItem()+1;
				if(next>=datas.size()){
					next=0;
				}
				banner_vwp.setCurrentItem(next);
				// Rescheduling only while running and untouched keeps at most one advance in
				// flight per cycle; a touch removes it.
				if (isRun&& !isDown) {
					handler.sendEmptyMessageDelayed(0, sleepTime);
				}
				break;
			case 1:
				// Message 1 does not move the page; it only queues the next advance, so the first
				// move after a release comes 500 plus 3000 ms later.
				if (isRun&& !isDown) {
					handler.sendEmptyMessageDelayed(0, sleepTime);
				}
				break;
			}
		}
	};
 
	public void onStart() {
		MyLog.e(TAG, "onStart");
		isRun = true;
		handler.sendEmptyMessageDelayed(0, sleepTime);
	}
 
	public void onStop() {
		MyLog.e(TAG, "onStop");
		isRun = false;
		// Removing all messages stops the loop, since each advance queues the next one.
		handler.removeCallbacksAndMessages(null);
	}
 
	/**
	 * Only logs the action and keeps the default interception.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_DOWN");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			System.out.println("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_MOVE");
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("InfiniteLoopViewPager onInterceptTouchEvent =====>>> ACTION_UP");
		}
 
		return super.onInterceptTouchEvent(event);
	}
 
	/**
	 * Runs before the ViewPager sees the event, so the loop pauses even while the pager handles
	 * the drag.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			isRun = false;
			isDown = true;
			handler.removeCallbacksAndMessages(null);
		} else if (action == MotionEvent.ACTION_MOVE) {
			isDown = true;
			isRun = false;
			handler.removeCallbacksAndMessages(null);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// UP and CANCEL both resume, so a gesture taken over by a parent still restarts the
			// cycle.
			isRun = true;
			isDown = false;
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(1, 500);
		}
		return super.dispatchTouchEvent(ev);
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("InfiniteLoopViewPager onTouchEvent =====>>> ACTION_DOWN");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			System.out.println("InfiniteLoopViewPager onTouchEvent =====>>> ACTION_UP");
		}
 
		return super.onTouchEvent(event);
	}
}
