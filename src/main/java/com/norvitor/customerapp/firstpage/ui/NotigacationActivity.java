/*
 * Hosts two child activities as tabs inside one screen: PersonalActivity at index 0 and
 * ActivitiseActivity at index 1. onCreate copies the count extras from its own intent,
 * initActivity builds one child Intent per tab, and setTabSelection(0) opens the first tab.
 * setTabSelection starts the chosen child through the LocalActivityManager and places its window's
 * decor view into the realtabcontent container. initView and initActivity must run first, because
 * setTabSelection reads the bound views and the itts list.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.mitatix.utils.tools.MyLog;

import java.util.ArrayList;

 @SuppressWarnings("deprecation")
public class NotigacationActivity extends ActivityGroup implements View.OnClickListener{
	private static final String TAG=NotigacationActivity.class.getSimpleName();
 	private Button leftBtn;
	private TextView titleTv;
	private TextView personal_msg,activity_msg;
	LinearLayout realtabcontent;
 	/**
 	 * Starts at -1 and becomes 0 in onCreate; onClick compares against it so tapping the active
 	 * tab does nothing.
 	 */
 	int currIndex=-1;
	ImageView tabCursor;
	ImageView tabCursor1;
	int screenW=0;
	/**
	 * The list index equals the tab index passed to setTabSelection.
	 */
	ArrayList<Intent> itts=new ArrayList<Intent>();
 	private String msg_count;
	private String msg_new;
 	private String msg_person_count;
 	private String msg_notice_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.first_page_notigacation);
		super.onCreate(savedInstanceState);
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		if(getIntent()!=null && getIntent().getExtras()!=null){
 			msg_count=getIntent().getStringExtra("msg_count");
			msg_new=getIntent().getStringExtra("msg_new");
			msg_person_count=getIntent().getStringExtra("msg_person_count");
			msg_notice_count=getIntent().getStringExtra("msg_notice_count");
 		}
		initView();
		initActivity();
		setTabSelection(0);
		
		 
	}
	/**
	 * Both children receive msg_count; the personal tab also gets msg_person_count and the other
	 * tab gets msg_notice_count. Missing extras are forwarded as null.
	 */
	private void initActivity() {
		Intent intent=new Intent(this,PersonalActivity.class);
		intent.putExtra("msg_count", this.msg_count);
 		intent.putExtra("msg_person_count", this.msg_person_count);
 		itts.add(intent);
		intent=new Intent(this,ActivitiseActivity.class);
		intent.putExtra("msg_count", this.msg_count);
 		intent.putExtra("msg_notice_count", this.msg_notice_count);
 		itts.add(intent);
	}
	private void setTabSelection(int ps) {
		
		this.currIndex=ps;
		// Both labels are reset first, so exactly one label is highlighted after the branch below.
		clearSelection();
		if(ps==0){
			personal_msg.setTextColor(Color.parseColor("#ff0000"));
			tabCursor.setVisibility(View.VISIBLE);
			tabCursor1.setVisibility(View.INVISIBLE);
		}else if(ps==1){
			activity_msg.setTextColor(Color.parseColor("#ff0000"));
			tabCursor1.setVisibility(View.VISIBLE);
			tabCursor.setVisibility(View.INVISIBLE);
		}
		realtabcontent.removeAllViews(); //移除容器中的所有View 
        // The child id is built from the tab index, e.g. "0subactivity" for tab 0, and the
        // resulting decor view replaces whatever the container held.
        Window subActivity=getLocalActivityManager().startActivity(currIndex + "subactivity", itts.get(ps));
		realtabcontent.addView(subActivity.getDecorView()); // 向容器中添加View 
	}
	private void clearSelection() {
		personal_msg.setTextColor(Color.parseColor("#000000"));
		activity_msg.setTextColor(Color.parseColor("#000000"));
	}
	private void initView(){
		leftBtn=(Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		personal_msg=(TextView) findViewById(R.id.personal_msg);
		activity_msg=(TextView) findViewById(R.id.activity_msg);
		realtabcontent=(LinearLayout) findViewById(R.id.realtabcontent);
		tabCursor = (ImageView) findViewById(R.id.tabCursor);
		tabCursor1 = (ImageView) findViewById(R.id.tabCursor1);
		personal_msg.setOnClickListener(this);
		activity_msg.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		 if(v.getId()==R.id.leftBtn){
			// The back button hands result code 655 to the caller before finishing.
			setResult(655);
			finish();
		}
		 else if(v.getId()==R.id.personal_msg){
			 if(currIndex!=0){
				 setTabSelection(0);
			 }
 		}else if(v.getId()==R.id.activity_msg){
			if(currIndex!=1){
				 setTabSelection(1);
			 }
		}
		
	}
	 
	/**
	 * The lifecycle overrides only log and delegate to the base class.
	 */
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}
	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		super.onDestroy();
	}
	
	
	
}
