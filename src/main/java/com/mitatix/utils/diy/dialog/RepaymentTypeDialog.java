/*
 * Bottom-sheet picker that shows the names of a ListBean list on a non-cyclic wheel and reports
 * the chosen entry. onCreate sets the supplied layout, styles the window, binds the views and then
 * builds the wheel from the list. Confirm passes the picked name, the caller's flag and the wheel
 * index to the listener and leaves dismissing to the caller. Cancel closes the dialog.
 */
package com.mitatix.utils.diy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.mitatix.utils.diy.wheel.widget.OnWheelChangedListener;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class RepaymentTypeDialog extends Dialog implements OnClickListener,OnWheelChangedListener{
	Context ctx;
	View layout;
	private TextView cancleTv,confirmTv,titel_text;
	// Scrolling
	private WheelView id_year;
	private String year[];
	private ArrayWheelAdapter<String> yearAdapter;
	public OnButtonClickListener onButtonClickListener;
	private ArrayList<ListBean> repaymentTypeList;
	/**
	 * Returned unchanged with every confirm.
	 */
	private int flag;
	private String title = "";
	public RepaymentTypeDialog(Context context,int style,ArrayList<ListBean> repaymentTypeList,int flag,View layout,OnButtonClickListener onButtonClickListener,String title) {
		super(context, style);
		this.ctx=context;
		this.layout=layout;
		this.flag=flag;
		this.onButtonClickListener = onButtonClickListener;
		this.repaymentTypeList = repaymentTypeList;
		this.title = title;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	/**
	 * The layout must be the content view before initView, because its lookups search that view.
	 */
	private void init() {
		setContentView(layout);
		setStyle();
		initView();
	}
	private void setStyle() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		ctx.getResources().getDisplayMetrics();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_bottom_anim);
		lp.dimAmount = 0.5f;
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}
	private void initView() {
		cancleTv=(TextView)layout.findViewById(R.id.cancleTv);
		confirmTv=(TextView)layout.findViewById(R.id.confirmTv);
		titel_text=(TextView)layout.findViewById(R.id.titel_text);
		titel_text.setText(title);
		cancleTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		// Found through the dialog rather than the layout. Both search the content view set in
		// init.
		id_year = (WheelView) findViewById(R.id.id_year);
		id_year.setVisibility(View.VISIBLE);
		initData();
		initWeelView();
	}
	private void initData(){
		// Copies one name per entry in list order, so wheel index i always maps to
		// repaymentTypeList.get(i). An empty list gives an empty array.
		year = new String[repaymentTypeList.size()];
		for(int i=0;i<repaymentTypeList.size();i++){
			year[i]= repaymentTypeList.get(i).getName();
		}
	}
	private void initWeelView(){
		yearAdapter =  new ArrayWheelAdapter<String>(ctx, year);
		id_year.setViewAdapter(yearAdapter);
		id_year.addChangingListener(this);
		// Five rows are visible. With cycling off the wheel stops at the first and last names.
		id_year.setVisibleItems(5);
		id_year.setCyclic(false);
	}
	@Override
	public void onClick(View v) {

		if (v.getId()==R.id.confirmTv) {
			// For example, with the wheel on index 2 this sends list.get(2).getName(), flag and 2.
			// The dialog remains open.
			onButtonClickListener.clickConfirm(repaymentTypeList.get(id_year.getCurrentItem()).getName(), flag,id_year.getCurrentItem());
		}else if (v.getId()==R.id.cancleTv) {
			this.dismiss();
		}
	}
	
	public static interface OnButtonClickListener{
		public void clickConfirm(String info,int flag,int index);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
	}

}
