/*
 * Shows a bottom-anchored, full-width dialog where the user picks one MeBankCode entry from a
 * wheel, and reports the pick through ButtonClickListener. The constructor only stores the
 * caller's layout view, list, title and listener; onCreate then styles the window, binds views
 * from that layout, copies each item's name into termArray in list order and hands the array to
 * the wheel adapter. On confirm, the wheel's current index is used both into termArray and back
 * into bankCodeList, so the two must stay aligned; cancel only dismisses.
 */
package com.mitatix.utils.diy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.MeBankCode;
import com.mitatix.utils.diy.wheel.widget.OnWheelChangedListener;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.diy.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class MyBankCodeDialog extends Dialog implements
		View.OnClickListener, OnWheelChangedListener {
	View layout;
	Context ctx;
	public ButtonClickListener buttonClickListener;

	// Initialization array
	private String[] termArray;
	/**
	 * Its order defines the wheel's indices, and termArray is a snapshot taken in onCreate, so
	 * changing this list afterwards breaks the index match used on confirm.
	 */
	ArrayList<MeBankCode> bankCodeList;

	private WheelView terms;
	private TextView cancleTv;
	private TextView confirmTv;
	private TextView titleTv;

	private String title;
	
	// Wheel view has been selected
	private String currTerm;

	/**
	 * The view v must already contain the ids looked up in initView (cancleTv, titleTv, confirmTv,
	 * id_month), because nothing is inflated here.
	 */
	public MyBankCodeDialog(Context context, int themeResId, View v,
			ArrayList<MeBankCode> bankCodeList, String title,
			ButtonClickListener buttonClickListener) {
		super(context, themeResId);
		this.ctx = context;
		this.layout = v;
		this.buttonClickListener = buttonClickListener;
		this.bankCodeList = bankCodeList;
		this.title = title;
	}

	public interface ButtonClickListener {
		/**
		 * The selected name arrives as bankCode, the item's getId() as type, and the MeBankCode
		 * item itself as the last argument.
		 */
		public void confirm(String bankCode, String type, MeBankCode meBankCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setStyle();
		initView();
	}

	private void setStyle() {
		Window window = getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();

		ctx.getResources().getDisplayMetrics();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialog_bottom_anim); // 添加动画

		wl.dimAmount = 0.5f;
		wl.width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth(); // 设置dialog的宽度为当前手机屏幕的宽度

		window.setAttributes(wl);

	}

	/********** 初始化视图 ***********/

	private void initView() {

		cancleTv = (TextView) layout.findViewById(R.id.cancleTv);
		titleTv = (TextView) layout.findViewById(R.id.titleTv);
		confirmTv = (TextView) layout.findViewById(R.id.confirmTv);
		terms = (WheelView) layout.findViewById(R.id.id_month);

		titleTv.setText(title);
		cancleTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);

		// An empty list gives an empty array and so an empty wheel.
		String[] ss = new String[bankCodeList.size()];
		for (int i = 0; i < bankCodeList.size(); i++) {
			ss[i] = bankCodeList.get(i).getName();
		}
		termArray = ss;
		initWeelView();
	}

	/**
	 * 初始化wheelView控件并设置内容视图
	 */
	private void initWeelView() {
		terms.setViewAdapter(new ArrayWheelAdapter<String>(ctx, termArray));
		terms.addChangingListener(this);
		terms.setVisibleItems(5);
		setContentView(layout);
		terms.setCyclic(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmTv) {
			// One index serves both lookups; for example, with the wheel on position 2 the
			// listener gets termArray[2] and bankCodeList.get(2), which is the same item.
			currTerm = termArray[terms.getCurrentItem()];
			buttonClickListener.confirm(currTerm, bankCodeList
					.get(terms.getCurrentItem()).getId(),
					bankCodeList.get(terms.getCurrentItem()));
			dismiss();

		} else if (v.getId() == R.id.cancleTv) {
			dismiss();
		}

	}

	/**
	 * Wheel movements are not tracked; the selection is read from getCurrentItem only when confirm
	 * is clicked.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

}
