/*
 * Collects a six-digit trade password in a bottom dialog and, once it is complete, submits a
 * repayment order through RequestNet with the card and plan details given to the constructor.
 * onChanged keeps the latest text in inputPsw, and onMaxLength sends it when the length reaches 6,
 * after hiding the keyboard and checking connectivity. Volley successes go to sListener: result
 * -25 opens a retry or forgot-password alert, other negative results show the server message in
 * errorTv, and 0 adds a check-mark view and calls orderFinish two seconds later through handler.
 * Network errors are turned into text through HttpState and clear the input.
 */
package com.mitatix.utils.diy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amberwhitesky.pwd.GridPasswordView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.ReSetTradePswActivity;
import com.norvitor.customerapp.posloan.ui.DrawHookView;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MySharedPreferences;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class OrderBankPswDialog extends Dialog implements
		View.OnClickListener, GridPasswordView.OnPasswordChangedListener {
	View layout;
	Context ctx;

	private Button leftBtn;
	private TextView titleTv;

	private GridPasswordView password;
	private LinearLayout titleLay;

	private TextView forgetPasTv;

	private TextView errorTv;

	private MySharedPreferences prefs;
	InputMethodManager imm;

	/**
	 * Updated on every change to the password grid and read by onMaxLength when the request is
	 * built.
	 */
	private String inputPsw;

	private OrderFinishListenner orderFinishListenner;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the dialog.
	 */
	Handler handler = new Handler();
	/**
	 * Any exception thrown by the finish listener is caught and printed here instead of reaching
	 * the handler's thread.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				orderFinishListenner.orderFinish();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * A null response is ignored and leaves the dialog as it is.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject arg0) {
			String message;
			int result;
			if (arg0 == null) {
				return;
			}
			try {
				System.out.println("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
				String r;
				// A missing or JSON-null result is converted from the string "-1" instead of a
				// server value.
				if (arg0.isNull("result")) {
					result = Tools.convertStringToInt("-1");
				} else {
					r = arg0.getString("result");
					result = Tools.convertStringToInt(r);
				}
				// A missing message becomes an empty string, so errorTv shows empty text in that
				// case.
				if (arg0.isNull("message")) {
					message = "";
				} else {
					message = arg0.getString("message");
				}
				// This check must come before the general negative test, since -25 is also below
				// zero; reversed, a wrong password would only show the message.
				if (result==-25) {
					showErrorDialog();
				}else if (result < 0) {
					errorTv.setText(message);
				} else {
					// Positive results other than 0 change nothing on screen.
					if (result == 0) {
						DrawHookView drawHookView = new DrawHookView(ctx);
						roundLay.setVisibility(View.VISIBLE);
						roundLayAnim.addView(drawHookView);
						// orderFinish runs 2000 ms after the check mark is added; this dialog does
						// not dismiss itself here.
						handler.postDelayed(runnable, 2000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Declared after sListener but read only when a response arrives, by which time initView has
	 * bound both layouts.
	 */
	private LinearLayout roundLayAnim;
	private LinearLayout roundLay;

	private String repay_date;
	private String amount;
	private String bank_id;
	private String bank_code;
	private String card_method;
	private String card_no;
	private String idcard_no;
	private String card_holder;
	private String mobiles;
	private String mobile;
	private String randcode;
	private String contract_id;
	private String plan_ids;

	public OrderBankPswDialog(Context context, int themeResId, View v,
			MySharedPreferences prefs, String repay_date, String amount,
			String bank_code, String plan_ids, String contract_id,
			String bank_id, String card_method, String card_no,
			String card_holder, String idcard_no, String mobiles,
			OrderFinishListenner orderFinishListenner) {
		super(context, themeResId);
		this.ctx = context;
		this.layout = v;
		this.prefs = prefs;
		this.repay_date = repay_date;
		this.amount = amount;
		this.bank_code = bank_code;
		this.plan_ids = plan_ids;
		this.contract_id = contract_id;
		this.bank_id = bank_id;
		this.card_method = card_method;
		this.card_no = card_no;
		this.card_holder = card_holder;
		this.idcard_no = idcard_no;
		this.mobiles = mobiles;
		this.orderFinishListenner = orderFinishListenner;
	}

	public interface OrderFinishListenner {
		public void orderFinish();
	}

	/**
	 * The error is mapped to a message key and looked up in HttpState's map, and the grid is
	 * cleared so the user types all six digits again.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			String code = VolleyErrorHelper.getMessage(arg0);
			String ss = HttpState.getHttpStateMap().get(code);
			errorTv.setText(ss);
			password.clearPassword();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		// Content is set and initView runs before setStyle, because setStyle asks the keyboard to
		// show for password, which must already be bound.
		this.setContentView(layout);
		initView();
		setStyle();

	}

	private void setStyle() {
		Window window = getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();

		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialog_bottom_anim); // 添加动画
		wl.dimAmount = 0.5f;
		wl.width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth(); // 设置dialog的宽度为当前手机屏幕的宽度

		window.setAttributes(wl);
		// Requests the soft keyboard whenever this window takes focus.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(password, 0);
		// Touches outside the dialog do not close it; leftBtn dismisses it.
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		leftBtn = (Button) layout.findViewById(R.id.leftBtn);
		titleTv = (TextView) layout.findViewById(R.id.titleTv);
		password = (GridPasswordView) layout.findViewById(R.id.password);
		titleLay = (LinearLayout) layout.findViewById(R.id.titleLay);
		forgetPasTv = (TextView) layout.findViewById(R.id.forgetPassTv);
		roundLayAnim = (LinearLayout) layout.findViewById(R.id.roundLayAnim);
		roundLay = (LinearLayout) layout.findViewById(R.id.roundLay);
		errorTv = (TextView) layout.findViewById(R.id.errorTipsTV);

		leftBtn.setBackgroundResource(R.drawable.left_icon);
		leftBtn.setPadding(30, 30, 30, 30);
		titleTv.setText("输入交易密码");
		titleTv.setTextSize(20);
		titleTv.setTextColor(Color.parseColor("#000000"));
		titleLay.setBackgroundColor(Color.parseColor("#f5f5f5"));

		password.setOnPasswordChangedListener(this);
		forgetPasTv.setOnClickListener(this);
		leftBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			AndroidTools.keyBoxGone(ctx, leftBtn);
			this.dismiss();
		} else if (v.getId() == R.id.forgetPassTv) {
			// Unlike the alert's forgot-password button, this start passes no mobile extra.
			ctx.startActivity(new Intent(ctx, ReSetTradePswActivity.class));
		}
	}

	@Override
	public void onChanged(String psw) {
		inputPsw = psw;
	}

	@Override
	public void onMaxLength(String psw) {
		// The request sends inputPsw, the value last stored by onChanged, not the psw argument.
		if (psw.length() == 6) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			if (!AndroidTools.isNetworkConnected(ctx)) {
				Toast.makeText(ctx, "请连接网络", Toast.LENGTH_LONG).show();
			} else {
				new RequestNet(ctx).RepaymentOrder(repay_date, amount, bank_id,
						inputPsw, plan_ids, contract_id, card_method, card_no,
						bank_code, card_holder, idcard_no, mobiles, sListener,
						eListener);

			}
		}
	}

	/**
	 * Retry closes the alert, toggles the keyboard and clears the grid, so six new digits call
	 * onMaxLength again and resend; forgot password opens the reset screen with the stored mobile
	 * number.
	 */
	public void showErrorDialog() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(ctx);
		builder.setMessage("交易密码错误,请重试");
		builder.setPositiveButton("重试",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						password.clearPassword();
					}
				});
		builder.setNegativeButton("忘记密码",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						Intent intent = new Intent(ctx,
								ReSetTradePswActivity.class);
						intent.putExtra("mobile", prefs.getMobile());
						ctx.startActivity(intent);
					}
				});

		builder.create().show();

	}
}
