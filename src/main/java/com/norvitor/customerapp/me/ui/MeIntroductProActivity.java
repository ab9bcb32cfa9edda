/*
 * Shows a product introduction screen where three header tabs and a cover-flow carousel stay in
 * step. The carousel gets a three-item list that onCreate fills. Tapping a tab calls its select
 * method, and the carousel's top-view callback calls the same methods, so either control moves the
 * other. Each select method moves the carousel to its index and restyles all three tabs, underline
 * images and indicator dots so that only the chosen one is highlighted.
 */
package com.norvitor.customerapp.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.FlowAdapter;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.CoverFlowView;

import java.util.ArrayList;
import java.util.List;

public class MeIntroductProActivity extends BaseActivity {
	private Button leftBtn;
	private TextView title;
	private TextView hed_text,hjind_text,hjiad_text;
	private LinearLayout hed_img,hjind_img,hjiad_img;
	private ImageView dot_img1,dot_img2,dot_img3;
	private ImageView bottim1_img,bottim2_img,bottim3_img;
	private FlowAdapter adapter;
	/**
	 * Holds three placeholder entries, one per carousel page; indexes 0, 1 and 2 match the three
	 * select methods.
	 */
	private List<String> list=new ArrayList<String>();
	private CoverFlowView coverflow_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_me_introduct_pro);
		super.onCreate(savedInstanceState);
		// Filled before initView so the adapter has its three items when it is attached.
		list.add("1");
		list.add("2");
		list.add("3");

		initView();
	}
	private void initView(){
		leftBtn=(Button) findViewById(R.id.leftBtn);
		title=(TextView) findViewById(R.id.titleTv);
		title.setText("产品介绍");
		hed_text=(TextView) findViewById(R.id.hed_text);
		hjind_text=(TextView) findViewById(R.id.hjind_text);
		hjiad_text=(TextView) findViewById(R.id.hjiad_text);

		hed_img=(LinearLayout) findViewById(R.id.hed_img);
		hjind_img=(LinearLayout) findViewById(R.id.hjind_img);
		hjiad_img=(LinearLayout) findViewById(R.id.hjiad_img);

		dot_img1=(ImageView) findViewById(R.id.dot_img1);
		dot_img2=(ImageView) findViewById(R.id.dot_img2);
		dot_img3=(ImageView) findViewById(R.id.dot_img3);

		bottim1_img=(ImageView) findViewById(R.id.bottim1_img);
		bottim2_img=(ImageView) findViewById(R.id.bottim2_img);
		bottim3_img=(ImageView) findViewById(R.id.bottim3_img);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		hed_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectHed();
			}
		});
		hjind_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectHjd();
			}
		});
		hjiad_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectHuijiad();
			}
		});

		//轮播、滑动
		coverflow_view=(CoverFlowView) findViewById(R.id.coverflow_view);
		adapter=new FlowAdapter(list,this);
		coverflow_view.setAdapter(adapter);
		// Called after setAdapter so the carousel has items when it is moved to index 0; the first
		// tab starts highlighted.
		selectHed();
		coverflow_view.setOnViewOnTopListener(new CoverFlowView.OnViewOnTopListener() {
			@Override
			public void viewOnTop(int position, View view) {
				// Position 0 picks the first tab and 1 the second; any other position falls
				// through to the third.
				if(position==0){
					selectHed();
				}else if(position==1){
					selectHjd();
				}else{
					selectHuijiad();
				}
			}
		});
	}
	//选中哪一个
	private void selectHed(){
		// Every select method sets all three tabs, not just the new one, so the earlier highlight
		// is cleared without tracking which tab was active; the chosen index gets red text, a
		// visible underline and the focused dot.
		coverflow_view.setSelection(0, true);
		hed_text.setTextColor(getResources().getColor(R.color.red));
		hjind_text.setTextColor(getResources().getColor(R.color.mainblack));
		hjiad_text.setTextColor(getResources().getColor(R.color.mainblack));
		bottim1_img.setVisibility(View.VISIBLE);
		bottim2_img.setVisibility(View.INVISIBLE);
		bottim3_img.setVisibility(View.INVISIBLE);
		dot_img1.setBackgroundResource(R.drawable.yck_dot_focused);
		dot_img2.setBackgroundResource(R.drawable.yck_dot_normal);
		dot_img3.setBackgroundResource(R.drawable.yck_dot_normal);
	}
	private void selectHjd(){
		// Same pattern as selectHed, applied to index 1.
		coverflow_view.setSelection(1, true);
		hed_text.setTextColor(getResources().getColor(R.color.mainblack));
		hjind_text.setTextColor(getResources().getColor(R.color.red));
		hjiad_text.setTextColor(getResources().getColor(R.color.mainblack));
		bottim1_img.setVisibility(View.INVISIBLE);
		bottim2_img.setVisibility(View.VISIBLE);
		bottim3_img.setVisibility(View.INVISIBLE);
		dot_img1.setBackgroundResource(R.drawable.yck_dot_normal);
		dot_img2.setBackgroundResource(R.drawable.yck_dot_focused);
		dot_img3.setBackgroundResource(R.drawable.yck_dot_normal);
	}
	private void selectHuijiad(){
		// Same pattern for index 2; the hidden underlines keep their layout space because
		// INVISIBLE, unlike GONE, still takes up room.
		coverflow_view.setSelection(2, true);
		hed_text.setTextColor(getResources().getColor(R.color.mainblack));
		hjind_text.setTextColor(getResources().getColor(R.color.mainblack));
		hjiad_text.setTextColor(getResources().getColor(R.color.red));
		bottim1_img.setVisibility(View.INVISIBLE);
		bottim2_img.setVisibility(View.INVISIBLE);
		bottim3_img.setVisibility(View.VISIBLE);
		dot_img1.setBackgroundResource(R.drawable.yck_dot_normal);
		dot_img2.setBackgroundResource(R.drawable.yck_dot_normal);
		dot_img3.setBackgroundResource(R.drawable.yck_dot_focused);
	}
}
