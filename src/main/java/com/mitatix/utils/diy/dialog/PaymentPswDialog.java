/*
 * Collects a six-digit trade password in a bottom sheet and, once all six digits are in, sends a
 * repayment request whose kind is chosen by repay_channle. On "A0" the Repayment reply is read by
 * sListener, and result 0 shows a check-mark view and then, 2000 ms later, hands payObject to
 * MobileSecurePayer, whose outcome reaches mHandler and is sent back to the server via CallBack.
 * On "A1" the dialog closes, CpVerify is sent, and a reply with result "0" opens a ZJPay
 * confirmation dialog carrying paymentNo. payObject and orderNo are written by sListener and read
 * later by the runnable and mHandler, so that listener must run first.
 */
package com.mitatix.utils.diy.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amberwhitesky.pwd.GridPasswordView;
import com.amberwhitesky.pwd.GridPasswordView.OnPasswordChangedListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.ReSetTradePswActivity;
import com.norvitor.customerapp.posloan.ui.DrawHookView;
import com.selbelix.paymd.utils.BaseHelper;
import com.selbelix.paymd.utils.MobileSecurePayer;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.ZJPayEditTextDialog;
import com.mitatix.utils.evenBus.CashAction;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MySharedPreferences;
import com.mitatix.utils.tools.Tools;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PaymentPswDialog extends Dialog implements OnClickListener,OnPasswordChangedListener{
	Context ctx;
	View layout;
	private GridPasswordView password;
	private Button leftBtn;
	private TextView titleTv;
	private LinearLayout titleLay;
	private TextView forgetPasTv;
	private LinearLayout roundLayAnim,roundLay;
	private TextView errorTv;
	private TextView orderTV;
	public OrderNoCallBackInterface orderNoCallback;

	InputMethodManager imm;
	/**
	 * Kept current by onChanged. It is the password sent by both request paths and passed to the
	 * ZJPay dialog, so the onMaxLength argument is only checked for length.
	 */
	private String inputPsw;
	/**
	 * Set from the Repayment reply ("" when absent). The delayed runnable later passes it to
	 * MobileSecurePayer.pay.
	 */
	private String payObject;
	private MySharedPreferences prefs;
	private String verifyCode="";
	/**
	 * Filled with verifyCode only when the CpVerify reply has result "0". paymentNo is then passed
	 * to the ZJPay builder.
	 */
	private String paymentNo="";
	/**
	 * Taken from the Repayment reply and sent with every CallBack in mHandler, so a pay outcome
	 * reports the most recent order number.
	 */
	private String orderNo = "";
	private String amount;
	private String bank_id;
	private String plan_ids;

	private String contract_id;
	private String repay_method;
	private String card_method;
	private String bank_code;
	private String card_no;
	private String card_holder;
	private String idcard_no;
	private String mobile;
	private String repay_channle;
	
	
	/**
	 * Stores every detail the repayment requests need. Nothing is sent until the password grid
	 * reaches six digits.
	 */
	public PaymentPswDialog(Context context,int style,View layout,MySharedPreferences prefs,String amount,String bank_id,
			String plan_ids,String contract_id,String repay_method,String card_method,String bank_code,String card_no,
			String card_holder,String idcard_no,String mobile,String repay_channle,OrderNoCallBackInterface orderNoCallback) {
		super(context, style);
		this.ctx=context;
		this.layout=layout;
		this.prefs = prefs;
		this.amount = amount;
		this.bank_id = bank_id;
		this.plan_ids = plan_ids;
		this.contract_id = contract_id;
		this.repay_method = repay_method;
		this.card_method = card_method;
		this.bank_code = bank_code;
		this.card_no = card_no;
		this.card_holder = card_holder;
		this.idcard_no = idcard_no;
		this.mobile = mobile;
		this.repay_channle = repay_channle;
		this.orderNoCallback = orderNoCallback;
	}
	
	/**
	 * Stores only the context, layout, prefs, bank id and plan ids.
	 */
	public PaymentPswDialog(Context context,int style,View layout,MySharedPreferences prefs,String amount,String bank_id,
			String plan_ids) {
		super(context, style);
		this.ctx=context;
		this.layout=layout;
		this.bank_id = bank_id;
		this.plan_ids = plan_ids;
		this.prefs = prefs;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	/**
	 * The content view must be set before initView, because every lookup there searches the
	 * supplied layout.
	 */
	private void init() {
		setContentView(layout);
		initView();
		setStyle();
	}
	/**
	 * Anchors the window to the bottom at full display width with a 50% dim behind it, and asks
	 * for the soft keyboard.
	 */
	private void setStyle() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_bottom_anim);
		lp.dimAmount = 0.5f;
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
		// initView has already run, so password is set when the keyboard is asked for.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Kept in a field because onMaxLength and the retry button of the error dialog also toggle
		// the keyboard through it.
		imm=(InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(password, 0);
		this.setCanceledOnTouchOutside(false);	//点击外部是否可以取消
	}
	private void initView() {
		leftBtn=(Button)layout.findViewById(R.id.leftBtn);
		titleTv=(TextView)layout.findViewById(R.id.titleTv);
		password=(GridPasswordView)layout.findViewById(R.id.password);
		titleLay=(LinearLayout)layout.findViewById(R.id.titleLay);
		forgetPasTv=(TextView)layout.findViewById(R.id.forgetPassTv);
		roundLayAnim=(LinearLayout)layout.findViewById(R.id.roundLayAnim);
		roundLay=(LinearLayout)layout.findViewById(R.id.roundLay);
		errorTv=(TextView)layout.findViewById(R.id.errorTipsTV);
		orderTV=(TextView)layout.findViewById(R.id.orderTV);
		orderTV.setText("正在校验...");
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
		// The back button hides the keyboard before dismissing. The forget link opens the reset
		// screen with no mobile extra, unlike the error dialog's button.
		if(v.getId()==R.id.leftBtn){
			AndroidTools.keyBoxGone(ctx, leftBtn);
			this.dismiss();
		}else if (v.getId()==R.id.forgetPassTv) {
			ctx.startActivity(new Intent(ctx,ReSetTradePswActivity.class));
		}
	}
	@Override
	public void onChanged(String psw) {
		inputPsw = psw;
	}

	@Override
	public void onMaxLength(String psw) {
		// Acts only on exactly six characters. The keyboard is toggled first; with no network only
		// a toast appears. For example, "123456" on channel "A0" sends Repayment with inputPsw,
		// and a channel that is neither "A0" nor "A1" sends nothing.
		if(psw.length()==6){
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			if(!AndroidTools.isNetworkConnected(ctx)){
				Toast toast = Toast.makeText(ctx, "请连接网络", Toast.LENGTH_LONG);
				toast.show();
			}else {
				if ("A0".equals(repay_channle)) {
					RequestNet request = new RequestNet(ctx);
					request.Repayment(repay_method, contract_id, inputPsw, card_method, bank_id, card_no, 
							bank_code, card_holder, idcard_no, mobile, plan_ids, sListener, eListener);
				}else if("A1".equals(repay_channle)){
					// Dismissing first means the rest of this path runs in sBankCodeListener and
					// the ZJPay dialog, which still use ctx.
					dismiss();
					//中金通道
					RequestNet request = new RequestNet(ctx);
					request.CpVerify(repay_method, contract_id, inputPsw, card_method, bank_id, card_no, 
							bank_code, card_holder, idcard_no, mobile, plan_ids, sBankCodeListener, eListener);
				}
			}
		}
	}
	/**
	 * 还款结果回调
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject arg0) {
			// A reply with no "result" defaults to "-1" and is treated as a failure. orderNo is
			// reported to the callback before the result is checked. Example: {"result":"-25"}
			// opens the wrong-password dialog. {"result":"-3","message":"x"} shows x in errorTv.
			// {"result":"0"} starts the success animation. A positive result changes nothing on
			// screen.
			if(arg0 == null){
				return;
			}
			try {
				String result = arg0.isNull("result")?"-1":arg0.getString("result");
				int r = Tools.convertStringToInt(result);
				String message = arg0.isNull("message")?"":arg0.getString("message");
				payObject = arg0.isNull("payObject")?"":arg0.getString("payObject");
				String payChannelNo = arg0.isNull("payChannelNo")?"":arg0.getString("payChannelNo");
				orderNo = arg0.isNull("orderNo")?"":arg0.getString("orderNo");
				orderNoCallback.OrderNoCallback(orderNo);
				if(r==-25){//密码输入错误
					showErrorDialog();
				}else if (r<0) {
					errorTv.setText(message);
				}else if (r==0) {
					// Reveals roundLay with a check-mark view added to roundLayAnim. The payment
					// step starts 2000 ms later through handler.
					DrawHookView drawHookView=new DrawHookView(ctx);
					roundLay.setVisibility(View.VISIBLE);
					roundLayAnim.addView(drawHookView);
					handler.postDelayed(runnable, 2000);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Handler handler=new Handler();
	/**
	 * Casts ctx to Activity, so the dialog must be built with an Activity. It passes mHandler and
	 * 1, and mHandler acts only on messages whose what is 1. If pay throws, the exception is
	 * printed and the dialog stays open.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			try
			{
				MobileSecurePayer msp = new MobileSecurePayer();					
				msp.pay(payObject, mHandler,1,(Activity)ctx,false);
				dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 中金还款验证回调
	 */
	Response.Listener<JSONObject> sBankCodeListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject arg0) {
			// Any result other than "0", including a missing one read as "-1", shows the server
			// message as a toast and stops. Only "0" stores verifyCode and paymentNo and opens the
			// confirmation dialog.
			if(arg0 == null){
				return;
			}
			try {
				String result = arg0.isNull("result")?"-1":arg0.getString("result");
				String message = arg0.isNull("message")?"":arg0.getString("message");
				if(!"0".equals(result)){
					Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
					return;
				}
				if (result.equals("0")) {
					verifyCode = arg0.isNull("verifyCode")?"":arg0.getString("verifyCode");
					paymentNo = arg0.isNull("paymentNo")?"":arg0.getString("paymentNo");
					showZJPayDialog();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 弹出中金支付确认对话框
	 */
	private void showZJPayDialog(){
		// The builder gets the same repayment fields used by CpVerify plus paymentNo. The positive
		// button only closes that dialog.
		ZJPayEditTextDialog.Builder builder = new ZJPayEditTextDialog.Builder(ctx,repay_method,contract_id, 
				inputPsw,card_method,bank_id,card_no, bank_code, card_holder, 
				idcard_no, mobile, plan_ids,paymentNo);
        builder.setTitle("交易确认");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        builder.create().show();
	}
	
	Response.Listener<JSONObject> ssListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject arg0) {
			if(arg0 == null){
				return;
			}
			try {
				String result = arg0.isNull("result")?"-1":arg0.getString("result");
				int r = Tools.convertStringToInt(result);
				String message = arg0.isNull("message")?"":arg0.getString("message");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 错误回调
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			String errorDesc = VolleyErrorHelper.getMessage(arg0);
			String message = HttpState.getHttpStateMap().get(errorDesc);
			Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Built during field initialisation, so the no-argument Handler binds to the Looper of the
	 * thread that constructs the dialog.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = createHandler();
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be a String. It is parsed through BaseHelper.string2JSON, and
				// optString gives "" for a missing ret_code, which falls into the failure branch.
				// Every branch reports orderNo and retCode through CallBack.
				String strRet = (String) msg.obj;
			if(msg.what==1){
				JSONObject arg = BaseHelper.string2JSON(strRet);
				String retCode = arg.optString("ret_code");//0000	支付成功
				//2008 正在处理中
				String retMsg = arg.optString("ret_msg");
				// Only "0000" posts the SUCCESS CashAction. "2008" with result_pay PROCESSING reports
				// processing, and every other outcome is reported as a failure.
				if("0000".equals(retCode)){
					Toast.makeText(ctx, "支付成功", Toast.LENGTH_LONG).show();
					RequestNet request = new RequestNet(ctx);
					request.CallBack(orderNo, retCode, ssListener, eListener);
					CashAction event = new CashAction();
					event.setStr("SUCCESS");//成功后事件
					EventBus.getDefault().post(event); 
				}else if ("2008".equals(retCode) && "PROCESSING".equalsIgnoreCase(arg.optString("result_pay"))) {//处理中
					Toast.makeText(ctx, "支付处理中", Toast.LENGTH_LONG).show();
					RequestNet request = new RequestNet(ctx);
					request.CallBack(orderNo, retCode, ssListener, eListener);
				}else {
					Toast.makeText(ctx, "支付失败", Toast.LENGTH_LONG).show();
					RequestNet request = new RequestNet(ctx);
					request.CallBack(orderNo, retCode, ssListener, eListener);
				}
			}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * Receives orderNo each time sListener parses a Repayment reply, even a failed one.
	 */
	public static interface OrderNoCallBackInterface{
		public void OrderNoCallback(String orderNo);
	}
	/**
	 * 支付密码错误弹框
	 */
	public void showErrorDialog(){
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(ctx);
		builder.setMessage("交易密码错误,请重试");
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		        password.clearPassword();//清空密码
			}
		});
		builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(ctx,ReSetTradePswActivity.class);
				intent.putExtra("mobile", prefs.getMobile());
				ctx.startActivity(intent);
			}
		});
		builder.create().show();
	}
}
