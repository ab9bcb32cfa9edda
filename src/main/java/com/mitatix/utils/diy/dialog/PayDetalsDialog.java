/*
 * Shows a centered, read-only breakdown of a repayment: amount, remaining principal,
 * early-settlement fee, remaining fees and, when overdue, the overdue amount, all taken as strings
 * from the constructor. init sets the caller's layout as content, sizes the window to 80% of the
 * display width, then fills the text views. A nonzero flag labels the principal as estimated and
 * fills tips with the cutoff date, while flag 0 leaves tips untouched. isOverdue only toggles
 * whether the overdue line is visible; its text is set either way.
 */
package com.mitatix.utils.diy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitor.customerapp.R;

public class PayDetalsDialog extends Dialog implements View.OnClickListener {
	View layout;
	public Context ctx;

	private TextView payAmountTv;
	private TextView earlySettlement;
	private TextView residue_fee;
	private TextView surplusAmount;
	private TextView overDueTv;
	private TextView tips;

	private String amount;
	private String sur_balance;
	private String prepay_fee;
	private String overdue_amount;
	private int flag;

	private String date;
	private String mResidue_fee;

	/**
	 * Boxed, so a null value throws NullPointerException when it is unboxed in initView.
	 */
	Boolean isOverdue;

	public PayDetalsDialog(Context context, int themeResId, View v,
			Boolean isOverdue, String amount, String sur_balance,
			String prepay_fee, String overdue_amount, int flag, String date,
			String residue_fee) {
		super(context, themeResId);
		this.ctx = context;
		this.layout = v;
		this.isOverdue = isOverdue;
		this.amount = amount;
		this.sur_balance = sur_balance;
		this.prepay_fee = prepay_fee;
		this.overdue_amount = overdue_amount;
		this.flag = flag;
		this.date = date;
		this.mResidue_fee = residue_fee;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(layout);
		Window window = this.getWindow();
		// ctx must be an Activity; any other Context makes this cast throw ClassCastException.
		WindowManager m = ((Activity) ctx).getWindowManager();
		WindowManager.LayoutParams wl = window.getAttributes();

		window.setGravity(Gravity.CENTER);
		// For example, a display 1080 pixels wide gives 1080 * 0.8 = 864 pixels, truncated to an
		// int.
		wl.width = (int) (m.getDefaultDisplay().getWidth() * 0.8);

		window.setAttributes(wl);
		initView();
	}

	private void initView() {
		ImageView closeBtn = (ImageView) layout.findViewById(R.id.closeBtn);
		payAmountTv = (TextView) layout.findViewById(R.id.payAmountTv);
		earlySettlement = (TextView) layout.findViewById(R.id.earlySettlement);
		surplusAmount = (TextView) layout.findViewById(R.id.surplusAmount);
		overDueTv = (TextView) layout.findViewById(R.id.overDueTv);
		residue_fee = (TextView) layout.findViewById(R.id.residue_fee);
		tips = (TextView) layout.findViewById(R.id.tips);
		closeBtn.setOnClickListener(this);

		// Only 0 selects this branch; every other value, negative included, takes the
		// estimated-figures branch below.
		if (flag == 0) {
			payAmountTv.setText("还款金额 ￥" + amount);
			surplusAmount.setText("剩余应还本金 ￥" + sur_balance);
			earlySettlement.setText("提前结清手续费 ￥" + prepay_fee);
			residue_fee.setText("剩余账户管理费和剩余资金方利息 ￥" + mResidue_fee);
			if (isOverdue) {
				overDueTv.setVisibility(View.VISIBLE);
				overDueTv.setText("逾期金额 ￥" + overdue_amount);
			} else {
				overDueTv.setVisibility(View.GONE);
				overDueTv.setText("逾期金额 ￥" + overdue_amount);

			}

		} else {

			payAmountTv.setText("还款金额 ￥" + amount);
			surplusAmount.setText("预计剩余应还本金 ￥" + sur_balance);
			earlySettlement.setText("提前结清手续费 ￥" + prepay_fee);
			residue_fee.setText("剩余账户管理费和剩余资金方利息 ￥" + mResidue_fee);
			if (isOverdue) {
				overDueTv.setVisibility(View.VISIBLE);
				overDueTv.setText("逾期金额 ￥" + overdue_amount);
			} else {
				overDueTv.setVisibility(View.GONE);
				overDueTv.setText("逾期金额 ￥" + overdue_amount);
			}
			// A null date is concatenated as the text "null".
			tips.setText("*以上费用为截止至" + date + "的计算结果");

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeBtn) {
			this.dismiss();
		}
	}

}
