/*
 * Collects a bank card number, issuing bank, reserved phone number and SMS code, then submits them
 * together with cardholder identity taken from the launching Intent. The integer "flag" extra
 * decides three things: which identity extras initView reads, which fields onClick sends, and what
 * sListener does after a successful response. The issuing bank comes from KaiHuBankListActivity
 * (request 22), from the card scanner (request 100) or from the dialog's confirm callback. The
 * scanner starts only after all four runtime permissions are granted. Code requests go through
 * VerifyService, and its onVerifySuccess callback starts a countdown that keeps the code button
 * disabled.
 */
package com.norvitor.customerapp.me.bank.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bean.Me;
import com.norvitor.customerapp.me.bean.MeBankCode;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.intsig.ccrengine.CCREngine;
import com.intsig.ccrengine.ISCardScanActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.diy.dialog.MyBankCodeDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.RegExpValidatorUtils;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONObject;

//添加银行卡--（填写银行卡信息页面）
public class MeBankAddStep1Activity extends BaseActivity implements
		MyBankCodeDialog.ButtonClickListener, VerifyView {
	private static final String TAG = "MeBankAddStep1Activity";
	private LayoutInflater inflater;
	ArrayList<MeBankCode> bankCodeList;
	/**
	 * idcard_no and card_holder hold the identity used by flags 2, 4, 5 and 6. bankID is filled by
	 * the bank list result or by confirm, and is sent as the bank identifier.
	 */
	private String idcard_no = "", card_holder = "", bankID = "";
	/**
	 * The order_* fields are filled only for flags 1 and 3. The masked holder is displayed, while
	 * onClick submits the unmasked id number and holder.
	 */
	private String order_idcard_no_mask = "";
	private String order_idcard_no = "";
	private String order_card_holder_mask = "";
	private String order_card_holder = "";
	String bankName;
	TextView titleTV,select_area;
	TextView titleTv,name;
	MyEditText cardNum;
	MyEditText tel;
	EditText codeEdt;
	Button codeBtn,leftBtn,toNext;
	ImageView scanCard;
	private MyBankCodeDialog window;
	private MeBankCode bankBean;
	/**
	 * Stays 0 when no "flag" extra arrives. In that case no branch in initView, onClick or
	 * sListener matches.
	 */
	int jump_flag;
	private String flag2="";
	/**
	 * count is the resend countdown length in seconds, kept as a string. It defaults to "90" and
	 * is replaced by the value passed to onVerifySuccess.
	 */
	private String idNum="",refresh = "Y",count="90";
	Me bean;
	private VerifyService verifyService;

	/**
	 * Re-enables toNext, which onClick disabled before submitting. The Volley error is mapped
	 * through HttpState only for the log; nothing is shown to the user.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			toNext.setEnabled(true);
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_bank_add_step1);
		super.onCreate(savedInstanceState);
		initView();
		registerBroadcastReciver();
		inflater = LayoutInflater.from(this);
		// The activity implements VerifyView, whose showError, onVerifySuccess and
		// onLoadingSuccess callbacks are how getVerify and getVoiceVerify report back.
		// verifyService must exist before either code button is tapped.
		verifyService = new VerifyService(this, this);
	}

	private void initView() {
		bankCodeList = new ArrayList<>();
		leftBtn = (Button)findViewById(R.id.leftBtn);
		toNext = (Button)findViewById(R.id.toNext);
		select_area = (TextView)findViewById(R.id.select_area);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("绑定银行卡");
		scanCard = (ImageView) findViewById(R.id.scanCard);
		name = (TextView) findViewById(R.id.name);
		titleTV = (TextView) findViewById(R.id.title);
		cardNum = (MyEditText) findViewById(R.id.cardNum);
		tel = (MyEditText) findViewById(R.id.tel);
		codeEdt = (EditText) findViewById(R.id.codeEdt);
		codeBtn = (Button) findViewById(R.id.codeBtn);
		// Prefills the reserved-phone field with the mobile number stored in prefs; the user can
		// still edit it.
		tel.setText(prefs.getMobile());
		getYuYinTv = (TextView)findViewById(R.id.getYuYinTv);

		scanCard.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		getYuYinTv.setOnClickListener(this);
		select_area.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		toNext.setOnClickListener(this);
		// Flags 1 and 3 read the same four values under different extra keys and show the masked
		// holder. Flags 2 and 6 read card_holder. Flags 4 and 5 show the "name" extra.
		if (getIntent() != null && getIntent().getExtras() != null) {
			jump_flag = getIntent().getIntExtra("flag", 0);
			if (jump_flag == 1) {
				order_idcard_no_mask = (getIntent().getStringExtra("order_idcard_no_mask"));
				order_idcard_no = (getIntent().getStringExtra("order_idcard_no"));
				order_card_holder_mask = (getIntent().getStringExtra("order_card_holder_mask"));
				order_card_holder = (getIntent().getStringExtra("order_card_holder"));
				name.setText(order_card_holder_mask);
			} else if (jump_flag == 2) {
				idcard_no = getIntent().getStringExtra("idcard_no");
				card_holder = getIntent().getStringExtra("card_holder");
				name.setText(card_holder);
			} else if (jump_flag == 3) {
				order_card_holder_mask=(getIntent().getStringExtra("card_holder_mask"));
				order_card_holder=(getIntent().getStringExtra("card_holder"));
				order_idcard_no_mask=(getIntent().getStringExtra("idcard_no_mask"));
				order_idcard_no=(getIntent().getStringExtra("idcard_no"));
				name.setText(order_card_holder_mask);
			} else if (jump_flag == 4) {
				// The idcard_no extra must be present for flags 4 and 5, because replace is called
				// on it directly. Spaces are stripped, so "12 34" becomes "1234".
				idcard_no = getIntent().getStringExtra("idcard_no").replace(" ","");
				name.setText(getIntent().getStringExtra("name"));
			} else if (jump_flag == 5) {
				name.setText(getIntent().getStringExtra("name"));
				idcard_no = getIntent().getStringExtra("idcard_no").replace(" ","");
			} else if (jump_flag == 6) {
				card_holder = getIntent().getStringExtra("card_holder");
				name.setText(card_holder);
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.toNext) {

			// Spaces are removed from the card and phone values, while the SMS code is sent as
			// typed. Checks run in the order card, bank, phone, and the code itself is not checked
			// here.
			String tempCardNum = cardNum.getText().toString().replace(" ","");

			String tempTel = tel.getText().toString().replace(" ","");
			String tempCode = codeEdt.getText().toString();
			String temp_select_area = select_area.getText().toString();

			if(tempCardNum==null || tempCardNum.equals("")){
				showToast("请输入您的银行卡号", 3);
				return;
			}

			if(temp_select_area==null || temp_select_area.equals("")){
				showToast("请选择开户行", 3);
				return;
			}

			if(tempTel==null || tempTel.equals("")){
				showToast("请输入银行预留手机号", 3);
				return;
			}

			// Blocks a second submission until sListener or eListener re-enables the button.
			toNext.setEnabled(false);
			if (jump_flag == 1) {
				net.MeBankCardInfoAdd(bankID, tempCardNum, tempTel, tempCode, order_idcard_no, order_card_holder,temp_select_area, sListener,
						eListener);

			} else if (jump_flag == 2) {
				// Flags 2, 4, 5 and 6 send the holder from the name TextView. That is card_holder
				// for flags 2 and 6, and the "name" extra for flags 4 and 5.
				net.MeBankCardInfoAdd(bankID, tempCardNum, tempTel, tempCode, idcard_no,name.getText().toString(),temp_select_area, sListener,
						eListener);

			} else if (jump_flag == 3) {
				net.MeBankCardInfoAdd(bankID, tempCardNum, tempTel, tempCode, order_idcard_no, order_card_holder,temp_select_area, sListener,
						eListener);

			}else if (jump_flag == 4) {
				// flag2 is read only here and later compared in sListener when jump_flag is 4.
				flag2=getIntent().getStringExtra("flag2");
				net.MeBankCardInfoAdd(bankID, tempCardNum, tempTel, tempCode, idcard_no,name.getText().toString(),temp_select_area, sListener,
						eListener);

			}else if (jump_flag == 5) {
				net.MeBankCardInfoAdd(bankID, tempCardNum, tempTel, tempCode, idcard_no,name.getText().toString(),temp_select_area, sListener,
						eListener);

			}else if (jump_flag == 6) {
				net.MeBankCardInfoAdd(bankID, tempCardNum, tempTel, tempCode, idcard_no,name.getText().toString(), temp_select_area,sListener,eListener);
			}

		}else if (v.getId() == R.id.select_area) {
			// Request code 22 is matched in onActivityResult, which reads bankName and bankId from
			// the returned Intent.
			startActivityForResult(new Intent(this,KaiHuBankListActivity.class),22);
		}else if (v.getId() == R.id.codeBtn) {

			if (!AndroidTools.isNetworkConnected(this)) {
				showToast("请连接网络", 3);
				return;
			}
			getVerifyCode();

		}else if(v.getId() == R.id.getYuYinTv){
			String teltext = tel.getText().toString().replace(" ","");
			String cardNo = cardNum.getText().toString().replace(" ","");
			showLoadingDialog();
			// The voice code uses the same "SMS_BCARD" type and also passes the card number.
			// Unlike getVerifyCode, this path performs no phone validation or network check.
			verifyService.getVoiceVerify(teltext, "SMS_BCARD", cardNo);
		}else if (v.getId() == R.id.scanCard) {
			initPreMission();

		}
	}

	/**
	 * Tags the permission request so onRequestPermissionsResult can tell its own callback apart.
	 */
	private static final int MY_PERMISSION_REQUEST_CODE = 10000;
	/**
	 * 初始化动态权限
	 */
	private void initPreMission() {

		// If even one of the four permissions is missing, all four are requested again, and
		// scanning resumes from onRequestPermissionsResult.
		boolean isAllGranted = checkPermissionAllGranted(
				new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA
				}
		);

		if (isAllGranted) {
			// 如果全部获取权限了，直接扫描银行卡
			ScanBankCard();
			return;
		}


		ActivityCompat.requestPermissions(this,
				new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA
				},
				MY_PERMISSION_REQUEST_CODE
		);
	}
	/**
	 * 权限校验
	 * @param permissions
	 * @return
	 */
	private boolean checkPermissionAllGranted(String[] permissions) {
		//只要有一个权限没有获取到，就返回false
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) !=
					PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 权限回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[]
			permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);

		// If grantResults is empty the loop never runs, so isAllGranted stays true and the scanner
		// starts.
		switch (requestCode) {
			case MY_PERMISSION_REQUEST_CODE: {
				boolean isAllGranted = true;

				//校验是否已获得全部权限
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						isAllGranted = false;
						break;
					}
				}
				if (isAllGranted) {
					ScanBankCard();
					return;
				}
				showToast("请检查摄像头和存储权限是否开启",3);
				break;
			}
		}
	}


	private static final String APP_KEY = "YOUR_CCR_APP_KEY";
	/**
	 * Matched in onActivityResult to pick up the scanner's recognition result.
	 */
	private static final int REQ_CODE_CAPTURE = 100;
	private void ScanBankCard() {
		Intent intent = new Intent(this, ISCardScanActivity.class);
		intent.putExtra("EXTRA_KEY_COLOR_MATCH", Color.RED);
		intent.putExtra("EXTRA_KEY_COLOR_NORMAL", Color.GREEN);
		intent.putExtra("EXTRA_KEY_TIPS", "请将银行卡放在框内识别");
		intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
		// Only the trimmed card image and the original image are requested; the number-strip image
		// is turned off.
		intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", false);
		// These file paths are where the scanner writes its images; onActivityResult decodes the
		// same trimmed path, so both paths must stay equal.
		intent.putExtra("EXTRA_KEY_GET_TRIMED_IMG", getFilesDir().getPath() + "/trimedcard.jpg");
		intent.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", getFilesDir().getPath() + "/origianlcard.jpg");
		startActivityForResult(intent, REQ_CODE_CAPTURE);
	}

	private void getVerifyCode() {
		String telNum = tel.getText().toString().replace(" ", "");
		// Validation order is empty check first, then the IsMobile pattern. The loading dialog is
		// later closed by showError or onLoadingSuccess.
		if (TextUtils.isEmpty(telNum)) {
			showToast("请输入手机号", 3);
			return;
		}
		if (!RegExpValidatorUtils.IsMobile(telNum)) {
			showToast("请输入正确的手机号码", 3);
			return;
		}
		showLoadingDialog();
		verifyService.getVerify(telNum,"SMS_BCARD");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scanner result fills the card number. The recognized bank name is copied only when the
		// institution id is non-empty, and bankID is left unchanged.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == REQ_CODE_CAPTURE)) {

			CCREngine.ResultData result = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT"); //获取识别结果
			BitmapFactory.decodeFile(getFilesDir().getPath() + "/trimedcard.jpg");//获取图像框及图像框下方图像的combine图
			cardNum.setText(result.getCardNumber());
			String selectText = result.getCardInsName();
			if(!TextUtils.isEmpty(result.getCardInsId())){
				select_area.setText(selectText);
			}

		} else if ((resultCode == Activity.RESULT_CANCELED) && (requestCode == REQ_CODE_CAPTURE)) {
			Log.d(TAG, "识别失败或取消，请参考返回错误码说明");
			if (data != null) {
				Toast.makeText(this, "Error >>> " + 0, Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == 22 && data !=null){
			bankName = data.getStringExtra("bankName");
			bankID = data.getStringExtra("bankId");
			select_area.setText(bankName);
		}
	}

	/**
	 * Posted through handler from onVerifySuccess. The timer runs for count seconds and ticks
	 * every second. For example, count "60" gives 60000 ms, and a tick at 59800 ms shows
	 * "(59s)后重发" because of integer division.
	 */
	Runnable lockGetVifiryCodeBtn = new Runnable() {

		@Override
		public void run() {
			codeBtn.setEnabled(false);
			mCountdownTimer = new CountDownTimer(
					Tools.convertStringToLong(count) * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					codeBtn.setText("(" + millisUntilFinished / 1000 + "s)后重发");
				}

				@Override
				public void onFinish() {
					codeBtn.setEnabled(true);
					codeBtn.setText("获取验证码");
				}
			}.start();
		}
	};

	/**
	 * Parses "result" as an integer: a negative value is a failure, and the message is shown
	 * before returning. On success, any non-empty message is shown and the bank list change is
	 * broadcast. A Bundle is then built with the bank name, id, method "CM0" and the card number
	 * as typed, including spaces.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			toNext.setEnabled(true);
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				int result = Tools.convertStringToInt(response.isNull("result") ? "" : response.getString("result"));
				String msg = response.isNull("message") ? "" : response.getString("message");
				if (result >= 0 && !TextUtils.isEmpty(msg)) {
					showToast(msg, 3);
				}
				if (result < 0) {
					showToast(msg, 3);
					return;
				}
				MyBroadcast.meBankListChange(MeBankAddStep1Activity.this);
				Bundle bundle = new Bundle();
				Intent i = new Intent();

				bundle.putString("bankName", bankName);
				bundle.putString("bankId", bankID);
				bundle.putString("card_method", "CM0");
				bundle.putString("bankNum", cardNum.getText().toString());
				i.putExtras(bundle);
				// Only flag 1 hands the Bundle back through setResult. Other flags close the
				// screen, start MainActivity, or broadcast a new bank first.
				if (jump_flag == 1) {
					setResult(RESULT_OK, i);

				} else if (jump_flag == 2) {
					finish();

				} else if (jump_flag == 3) {
					finish();

				}  else if (jump_flag == 4) {
					// For flag 4, MainActivity is opened only when flag2 is "reg" or "MeMain".
					if (flag2.equals("reg") || flag2.equals("MeMain")) {
						startActivity(new Intent(MeBankAddStep1Activity.this,MainActivity.class));
					}
				}else if (jump_flag == 5) {
					startActivity(new Intent(MeBankAddStep1Activity.this, MainActivity.class));

				}else if (jump_flag == 6) {
					MyBroadcast.sendaddNewBank(MeBankAddStep1Activity.this);
					finish();
				}
				// Reached for every non-negative result, so the screen closes in all flag cases
				// after the branch above has run.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	private TextView getYuYinTv;
	CountDownTimer mCountdownTimer = null;
	
	/**
	 * On a textChange broadcast, reapplies input rule 3 to the card field and rule 1 to the phone
	 * field.
	 */
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MyBroadcast.textChange)) {
				cardNum.setRule(3);
				tel.setRule(1);
			}
		}
	};
	
	@Override
	public void confirm(String content, String id, MeBankCode bean) {
		select_area.setText(content);
		bankID = id;
		bankBean = bean;
	}

	private void registerBroadcastReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyBroadcast.textChange);
		registerReceiver(myBR, filter);
	}
	
	private void unRegisterBroadcastReciver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The catch keeps onDestroy from failing in that case.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {

		}
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBroadcastReciver();
		// Removing the pending runnable and cancelling the timer stops later ticks from touching
		// codeBtn after the activity is destroyed.
		handler.removeCallbacks(lockGetVifiryCodeBtn);
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void showError(String error) {
		closeLoadingDialog();
		showToast(error, 3);

	}

	@Override
	public void onVerifySuccess(String count) {
		// count must be stored before posting, because the runnable reads it only when it runs.
		// The loading dialog is not closed here.
		this.count = count;
		handler.post(lockGetVifiryCodeBtn);
	}

	@Override
	public void onLoadingSuccess() {
		closeLoadingDialog();
	}
}
