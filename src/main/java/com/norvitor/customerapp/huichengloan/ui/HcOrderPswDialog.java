/*
 * Shows a bottom-anchored dialog where the user types a six-digit trade password, then submits a
 * loan order with it over the network. The caller supplies the inflated layout view and, through
 * the longer constructor, the order fields (city code, area code, date, amount and tenor). Each
 * keystroke goes to onChanged, which stores the text, and onMaxLength sends the order through
 * RequestNet.HuiChOrder. The result comes back to sListener or eListener. A wrong-password code
 * opens a retry/forgot dialog, other errors show a toast, and success plays a check animation and
 * then, after two seconds, opens MeApplyActivity and closes the dialog.
 */
package com.norvitor.customerapp.huichengloan.ui;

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
import com.norvitor.customerapp.me.ui.MeApplyActivity;
import com.norvitor.customerapp.posloan.ui.DrawHookView;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MySharedPreferences;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class HcOrderPswDialog extends Dialog implements View.OnClickListener,GridPasswordView.OnPasswordChangedListener{

	Context ctx;
	/**
	 * The inflated dialog view supplied by the caller; initView looks up every child view in it
	 * and init sets it as the content.
	 */
	View layout;
	private Button leftBtn;
	private TextView titleTv;
	private GridPasswordView password;
	private TextView forgetPasTv;
	/**
	 * Assigned in setStyle during onCreate; the click handlers and both network listeners use it,
	 * so they depend on the dialog having been created first.
	 */
	InputMethodManager imm;
	private MySharedPreferences prefs;
	
	private LinearLayout titleLay;
	/**
	 * Holds the latest text reported by onChanged; this value, not the argument of onMaxLength, is
	 * what gets sent as the password.
	 */
	private String inputPsw;
	private LinearLayout roundLay;
	private LinearLayout roundLayAnim;
	
	/**
	 * The order fields are set only by the second constructor; with the first one they stay null
	 * and are passed to HuiChOrder as null.
	 */
	private String city_code;
	private String area_code;
	private String date;
	private String amount;
	private String tenor;
	
	public HcOrderPswDialog(Context context, int theme, View view, MySharedPreferences prefs ) {
		super(context,theme);
		this.ctx=context;
		this.layout = view;
		this.prefs = prefs;
	}
	
	public HcOrderPswDialog(Context context, int theme, View view, MySharedPreferences prefs,String city_code,String area_code,String date,String amount,String tenor ) {
		super(context,theme);
		this.ctx=context;
		this.layout = view;
		this.prefs = prefs;
		this.city_code =city_code ;
		this.area_code =area_code ;
		this.date  =date ;
		this.amount =amount ;
		this.tenor  =tenor ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}
	
	/**
	 * initView must run before setStyle, because setStyle asks the input method to show the
	 * keyboard for password, which initView assigns.
	 */
	private void init(){
		setContentView(layout);
		initView();
		setStyle();
	}
	
	private void setStyle(){

		Window mWindow=getWindow();
		WindowManager.LayoutParams params=mWindow.getAttributes();
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.dialog_bottom_anim);
		// Half-dims the activity behind the dialog, and stretches the window to the full display
		// width so it sits as a bottom sheet.
		params.dimAmount = 0.5f;
		params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		mWindow.setAttributes(params);
		// Requests a visible keyboard both through the window mode and through showSoftInput, so
		// the digit grid can be typed into as soon as it opens.
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(password, 0);//自动弹出键盘
	}
	
	private void initView(){
		leftBtn = (Button) layout.findViewById(R.id.leftBtn);
		titleTv = (TextView) layout.findViewById(R.id.titleTv);
		password = (GridPasswordView) layout.findViewById(R.id.password);
		titleLay = (LinearLayout) layout.findViewById(R.id.titleLay);
		forgetPasTv = (TextView) layout.findViewById(R.id.forgetPassTv);
		roundLayAnim = (LinearLayout) layout.findViewById(R.id.roundLayAnim);
		roundLay = (LinearLayout)layout.findViewById(R.id.roundLay);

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
		// Back toggles the soft keyboard with HIDE_NOT_ALWAYS so it closes together with the
		// dialog.
		if(v.getId()==R.id.leftBtn){
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
			this.dismiss();
		}else if(v.getId()==R.id.forgetPassTv){
			// Opens the reset screen without a mobile extra and leaves this dialog open, unlike
			// the forget button in showErrorDialog.
			ctx.startActivity(new Intent(ctx,ReSetTradePswActivity.class));
		}
	}
	
	@Override
	public void onChanged(String psw) {
		this.inputPsw = psw;
	}

	@Override
	public void onMaxLength(String psw) {
		// Only a full six-character entry is submitted; shorter text never reaches this branch.
		if(psw.length() == 6){
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
			if(!AndroidTools.isNetworkConnected(ctx)){
				Toast.makeText(ctx, "请连接网络", Toast.LENGTH_LONG).show();
			}else{
				RequestNet net = new RequestNet(ctx);
				// The listeners below receive the reply; "B001" and "12" are fixed arguments sent
				// with every order.
				net.HuiChOrder("B001", city_code, area_code, date, amount, tenor, "12", inputPsw, sListener, eListener);
			}
		}
	}

	Handler handler = new Handler();
	/**
	 * Posted 2000 ms after a successful order so the check animation can play before the apply
	 * screen opens and the dialog closes.
	 */
	Runnable runnable = new Runnable() {
		public void run() {

			try {
				Intent intent = new Intent(ctx, MeApplyActivity.class);
				ctx.startActivity(intent);
				HcOrderPswDialog.this.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			if(response ==null){
				return ;
			}
			try {
				// A missing result stays "-1", so a reply without a result is treated as a
				// failure.
				String result="-1";
				if (!response.isNull("result"))
					result = response.getString("result");
				
				String message="";
				if (!response.isNull("message"))
					message = response.getString("message");
				
				// Code -25 is handled as a wrong password and opens the retry dialog; any other
				// nonzero code shows the server message; 0 is success.
				int res = Tools.convertStringToInt(result);
				
				if(res == -25){
					showErrorDialog();
				}else if(res!=0){
					Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
				}else{
					// Each success adds a new DrawHookView to roundLayAnim and makes roundLay
					// visible, then schedules the runnable.
					DrawHookView myimg = new DrawHookView(ctx);
					roundLay.setVisibility(View.VISIBLE);
					roundLayAnim.addView(myimg);
					
					handler.postDelayed (runnable, 2000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Maps the Volley error text to a display message through HttpState's table, then
			// closes the keyboard and empties the grid so the user can type again.
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			Toast.makeText(ctx, errorMsg, Toast.LENGTH_LONG).show();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			password.clearPassword();
		}
	};
	
	/**
	 * Retry only clears the grid; forget closes both dialogs and opens the reset screen, passing
	 * the stored mobile number.
	 */
	public void showErrorDialog() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(ctx);
		builder.setMessage("交易密码错误,请重试");
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				password.clearPassword();
			}
		});
		builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(ctx,ReSetTradePswActivity.class);
				intent.putExtra("mobile", prefs.getMobile());
				ctx.startActivity(intent);
				
				HcOrderPswDialog.this.dismiss();
			}
		});
		builder.create().show();
	}
}
