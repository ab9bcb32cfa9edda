/*
 * Runs the step where the customer confirms a signed receipt: the dialog shows the signing mobile
 * number and lets the user request a verification code, type it, agree to the contract with a
 * checkbox and submit. The code button calls net.SignVerify while isFirstGetCode is true and
 * net.SignCallVerify after that. The flag turns false once either request returns result 0, and
 * that success also starts a countdown that locks the button. Submitting posts applySn, the typed
 * code and the constructor's verify_code to the MeSigned endpoint. A result of 0 is passed on
 * through choiceClick. dismiss reports the code flag back to the listener and stops both timers.
 */
package com.mitatix.utils.diy.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.mitatix.utils.base.BaseDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.XUtil;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.Tools;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 签回单
 */
public class SignOrderDialog extends BaseDialog {

	Context ctx;
	private TextView phone_num_tv;

	private EditText code_edt;
	private Button codeBtn;
	private Button nextBtn;
	boolean flag = false;

	private OnChoiceItemClickListener mItemClickListener;
	private CheckBox checkBox;
	 private ImageView closeImg;
	//默认数据
	private static final String TAG = "SignOrderDialog";
	private String signMobile = "";
	private String applySn = "";
	private String verify_code = "";
	/**
	 * isChecke starts true and changes only through the checkbox listener. isFirstGetCode picks
	 * the request made by the code button.
	 */
	private Boolean isChecke = true,isFirstGetCode = true;
	Long startTime, listTime;

	public SignOrderDialog(Context ctx, int theme, int width,
						   int height, boolean gravity,String signMobile,String applySn,String verify_code,Boolean isFirstGetCode, OnChoiceItemClickListener listener) {
		super(ctx, theme, width, height, gravity);
		mItemClickListener = listener;
		this.ctx = ctx;
		this.signMobile = signMobile;
		this.applySn = applySn;
		this.verify_code = verify_code;
		this.isFirstGetCode = isFirstGetCode;
	}

	@Override
	protected View initView() {
		View ll_main = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_sign_order_item, null);
		phone_num_tv = (TextView) ll_main.findViewById(R.id.phone_num_tv);
		phone_num_tv.setText(this.signMobile);
		code_edt = (EditText) ll_main.findViewById(R.id.code_edt);
		codeBtn = (Button) ll_main.findViewById(R.id.codeBtn);
		codeBtn.setOnClickListener(this);
		nextBtn = (Button) ll_main.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		code_edt = (EditText) ll_main.findViewById(R.id.code_edt);
		checkBox = (CheckBox) ll_main.findViewById(R.id.checkBox);
		closeImg =(ImageView)  ll_main.findViewById(R.id.close_img);
		closeImg.setOnClickListener(this);
		code_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// nextBtn is enabled when Tools.isNull reports true for the current text and
				// disabled otherwise.
				if (Tools.isNull(code_edt.getText().toString()))
					nextBtn.setEnabled(true);
				else
					nextBtn.setEnabled(false);
			}
		});
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				isChecke = isChecked;
			}
		});
		code_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Gaining focus on the code field opens the soft keyboard for the dialog's
					// view.
					AndroidTools.keyBoxShow(context,ll_main);
				}
			}
		});
		return ll_main;
	}


	@Override
	public void onClick(View v) {
		// The keyboard is hidden before the double-click check, so even a tap that is ignored
		// closes it.
		AndroidTools.keyBoxGone(context, v);//隐藏软件盘
		if(ContinuationClickUtils.isFastDoubleClick()){
			return;
		}
		if (v.getId() == R.id.codeBtn ) {
			showLoadingDialog();
			// The first request goes through sListener and later ones go through callListener;
			// both report failures to eListener.
			if(isFirstGetCode){
				net.SignVerify(applySn, sListener, eListener);
			}else{
				net.SignCallVerify(applySn, callListener, eListener);
			}
			
		} else if (v.getId() == R.id.nextBtn) {
			String validCode = code_edt.getText().toString().trim();
			if (TextUtils.isEmpty(validCode)) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
				return;
			}
			// The agreement check reads the last checkbox state mirrored into isChecke.
			if (!isChecke) {// 判断是否同意了合同条款
				Toast.makeText(context, "请阅读并同意合同信息", Toast.LENGTH_LONG).show();
				return;
			}
			// nextBtn stays disabled while the request runs; every MeSignOrder callback path
			// except cancellation enables it again.
			nextBtn.setEnabled(false);
			showLoadingDialog();
			MeSignOrder(applySn, validCode, verify_code);

		}else if (v.getId() ==R.id.close_img){
			dismiss();
		}
	}

	// 短信提示
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					Toast.makeText(ctx, " 服务器未返回数据", Toast.LENGTH_LONG).show();
					return;
				}
				// A missing result defaults to "-1", so only an explicit result of 0 counts as
				// success.
				String result = response.isNull("result") ? "-1" : response
						.getString("result");
				Integer resultInt = Tools.convertStringToInt(result);
				String message = response.isNull("message") ? "" : response
						.getString("message");

				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				if (resultInt == 0) {
					// After the first successful request, later taps on the code button take the
					// SignCallVerify path.
					isFirstGetCode = false;
					handler.post(lockGetVifiryCodeBtn);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 语音提示
	Response.Listener<JSONObject> callListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					Toast.makeText(ctx, " 服务器未返回数据", Toast.LENGTH_LONG).show();
					return;
				}
				if (!response.isNull("resources")) {
					response.getJSONArray("resources");
				}
				String result = response.isNull("result") ? "-1" : response
						.getString("result");
				Integer resultInt = Tools.convertStringToInt(result);
				String message = response.isNull("message") ? "" : response
						.getString("message");

				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				if (resultInt == 0) {
					isFirstGetCode = false;
					handler.post(lockGetVifiryCodeBtn2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The Handler is bound to the Looper of the thread that builds the dialog, and the countdown
	 * runnables are posted through it.
	 */
	private Handler handler = new Handler();


	CountDownTimer mCountdownTimer = null;
	Runnable lockGetVifiryCodeBtn = new Runnable() {
		@Override
		public void run() {
			codeBtn.setEnabled(false);
			// The countdown runs 60 * 1500 = 90000 ms with one tick per second. Each tick shows
			// the whole seconds left, so 45300 ms remaining shows "(45s)". When it ends, the
			// button is enabled again.
			mCountdownTimer = new CountDownTimer(60 * 1500, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					codeBtn.setText("(" + millisUntilFinished / 1000 + "s)"
							+ "后获取语音验证码");
				}

				@Override
				public void onFinish() {
					codeBtn.setEnabled(true);
					codeBtn.setText("获取语音验证码");
				}

			};
			mCountdownTimer.start();
		}
	};

	CountDownTimer mCountdownTimer2 = null;
	Runnable lockGetVifiryCodeBtn2 = new Runnable() {
		@Override
		public void run() {
			codeBtn.setEnabled(false);
			// Same lock as lockGetVifiryCodeBtn, with the same 90000 ms length, but with the
			// resend labels used after the callListener path succeeds.
			mCountdownTimer2 = new CountDownTimer(60 * 1500, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					codeBtn.setText("(" + millisUntilFinished / 1000 + "s)"
							+ "后重发");
				}

				@Override
				public void onFinish() {
					codeBtn.setEnabled(true);
					codeBtn.setText("重新获取");
				}

			};
			mCountdownTimer2.start();
		}
	};



	/**
	 * 错误 监听
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			closeLoadingDialog();
			String message = VolleyErrorHelper.getMessage(volleyError);
			// The Volley error message is looked up in HttpState's map, and the toast shows either
			// the mapped text or the raw message, depending on Tools.isNull(str).
			String str = HttpState.getHttpStateMap().get(message);
			Toast.makeText(context, Tools.isNull(str) ? str : message, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * @Description 客户端确认签回单
	 */
	private void MeSignOrder(String applySn, String validCode,String verify_code){
		startTime = System.currentTimeMillis();
		Map<String, String> params = net.getDefaultBodyParam();
		params.put("applySn", applySn);
		params.put("verify_code", verify_code);
		params.put("valid_code", validCode);
		String url = (context.getString(R.string.server_url) + "/api/*/interface").replace("*", "MeSigned");

		XUtil.Post(url, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result1) {
				closeLoadingDialog();
				try {
					JSONObject response  = new JSONObject(result1);
					if (response == null) {
						Toast.makeText(ctx, " 服务器未返回数据", Toast.LENGTH_LONG)
								.show();
						return;
					}
					String result = response.isNull("result") ? "-1" : response
							.getString("result");
					Integer resultInt = Tools.convertStringToInt(result);
					String message = response.isNull("message") ? "" : response
							.getString("message");
					// optString returns an empty string for missing keys, so choiceClick always
					// receives non-null values.
					String needDalig = response.optString("needDalig");
					String needDaligDes = response.optString("needDaligDes");

					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					nextBtn.setEnabled(true);
					// choiceClick runs before dismiss, so the listener sees the sign result before
					// getCodeFlag is called from dismiss.
					if(resultInt ==0 ){//同意了签回单合同   需要弹出加急提示框
						mItemClickListener.choiceClick(needDalig,needDaligDes);
					}
					// Any response that parses closes the dialog whatever its result; only a parse
					// failure keeps it open.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					nextBtn.setEnabled(true);
					Toast.makeText(ctx, " 服务器未返回数据", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				nextBtn.setEnabled(true);
				Toast.makeText(context, "超时了", Toast.LENGTH_LONG).show();
				closeLoadingDialog();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				closeLoadingDialog();
			}

			@Override
			public void onFinished() {
				closeLoadingDialog();
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden through the focused view's window token, and only when a view has
		// focus.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		// The constructor takes the same flag, so a caller that keeps this value can open a later
		// dialog directly on the SignCallVerify path.
		mItemClickListener.getCodeFlag(isFirstGetCode);
		// Both timers are cancelled so that no tick updates codeBtn after the dialog has closed.
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		if (mCountdownTimer2 != null) {
			mCountdownTimer2.cancel();
		}
		super.dismiss();
	}

	public interface OnChoiceItemClickListener {

		void choiceClick(String needDalig, String needDaligDes);
		void getCodeFlag(Boolean flag);
	}

}
