/*
 * Confirms a customer's identity in two steps. On creation it sends the launch intent's name and
 * ID number through net.IdentityVerify. sListener fills in the trade details and keeps loanMobile
 * when the reply's isStock is "1". The user then asks VerifyService for an SMS or voice code, and
 * its success callback posts the runnable that locks the code button for a countdown. Submit sends
 * the typed phone, the stored loanMobile and the code through net.StockCustVerify, and sListener2
 * opens MainActivity on a non-negative result. A broadcast receiver keeps submit enabled only
 * while both input fields hold text.
 */
package com.norvitor.customerapp.me.identity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.bank.ui.MeBankAddStep1Activity;
import com.norvitor.customerapp.service.VerifyService;
import com.norvitor.customerapp.service.VerifyView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.RegExpValidatorUtils;
import com.mitatix.utils.tools.Tools;

import java.text.DecimalFormat;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class InformationVerify extends BaseActivity implements VerifyView {
	/*信息认证*/
	//交易类型
    TextView tradeType;
    /*办理金额*/
    TextView amount;
    /*办理日期*/
    TextView date;
    
    /*填写手机*/
    MyEditText telEdt;
    /*填写验证码*/
    MyEditText codeEdt;
    /*获取验证码*/
    Button codeBtn;
    /*改为语音验证*/
    TextView getYuYinTv;
    /*温馨提示*/
    TextView tips;
    /*提交*/
    Button submitBtn;
    
    Button leftBtn;
    TextView  titleTv;
    
    private VerifyService verifyService;
    
    private String name,idcard_no;
    private String mobile,randCode;//用户输入的手机号、、用户输入的验证码
    /**
     * Stays null until sListener sees isStock "1"; submit sends whatever this holds at that
     * moment.
     */
    private String loanMobile;//接口返回的办理业务手机号码
    CountDownTimer mCountdownTimer = null;
    /**
     * Countdown length in seconds, parsed by Tools.convertStringToLong; "90" gives a 90000 ms
     * timer that ticks every 1000 ms.
     */
    private String count = "90"; 

    
    /**
     * Posted through handler by onVerifySuccess; onDestroy removes any pending post and cancels
     * the running timer.
     */
    Runnable lockGetVifiryCodeBtn = new Runnable() {	//锁定获取验证码按钮并倒计时
        @Override
        public void run() {
            codeBtn.setEnabled(false);
            // Each run replaces mCountdownTimer with a new timer. In onTick, integer division
            // truncates, so 45500 ms left shows "(45s)后重发".
            mCountdownTimer = new CountDownTimer(1000 * Tools.convertStringToLong(count), 1000) {
                @Override
                public void onFinish() {
                    codeBtn.setEnabled(true);
                    codeBtn.setText("获取验证码");
                }
                @Override
                public void onTick(long millisUntilFinished) {
                    codeBtn.setText("(" + millisUntilFinished / 1000 + "s)后重发");
                }
            }.start();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's onCreate already sees the
		// inflated views.
		super.setContentView(R.layout.information_verify);
		super.onCreate(savedInstanceState);
		
		name=getIntent().getStringExtra("name");
		idcard_no=getIntent().getStringExtra("idcard_no");
		// Spaces are stripped, so "1101 0119" becomes "11010119"; this cleaned value is both sent
		// to the server and forwarded by the tips click.
		idcard_no=idcard_no.replace(" ", "");//传过来的值带有空格，处理成正常的样式

		// initView also fires the first request. The receiver is registered after the views exist
		// because it reads telEdt and codeEdt.
		initView();
		verifyService = new VerifyService(this, this);
		registerBroadcastReciver();
		
	}
	
	private void initView(){
		tradeType=(TextView) this.findViewById(R.id.tradeType);
		amount=(TextView) this.findViewById(R.id.amount);
		date=(TextView) this.findViewById(R.id.date);
		
		getYuYinTv=(TextView) this.findViewById(R.id.getYuYinTv);
		tips=(TextView) this.findViewById(R.id.tips);
		
		telEdt=(MyEditText) this.findViewById(R.id.telEdt);
		codeEdt=(MyEditText) this.findViewById(R.id.codeEdt);
		codeBtn=(Button) this.findViewById(R.id.codeBtn);
		
		submitBtn=(Button) this.findViewById(R.id.submitBtn);
		
		leftBtn=(Button) this.findViewById(R.id.leftBtn);
		titleTv=(TextView) this.findViewById(R.id.titleTv);
		titleTv.setText("信息核实");
		
		tips.setOnClickListener(this);
		getYuYinTv.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		
		initData();
	}
	
    private void initData() {
        // The reply goes to sListener, and a failure goes to errorListener, which is shared with
        // the submit request.
        net.IdentityVerify(name,idcard_no,sListener, errorListener);
    }
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.leftBtn){
			InformationVerify.this.finish();
		} else if (v.getId() == R.id.codeBtn) {
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast("请连接网络",3 );
				return;
			}
			getVerifyCode();
		} else if (v.getId() == R.id.submitBtn) {
			randCode = codeEdt.getText().toString();
			mobile = telEdt.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				showToast("请输入手机号",3 );
				return;
			}
            
            if(!RegExpValidatorUtils.IsMobile(mobile)){
            	showToast("请输入正确的手机号码",3 );
              return ;
            }
            
			if (TextUtils.isEmpty(randCode)) {
				showToast("请输入验证码",3 );
				return;
			}
			// Stays disabled until sListener2 or errorListener re-enables it, so repeated taps
			// cannot send overlapping submissions.
			submitBtn.setEnabled(false);
			net.StockCustVerify(mobile,loanMobile,randCode, sListener2, errorListener);
			
		} else if(v.getId()==R.id.getYuYinTv){
			// mobile is read from the phone field and checked before the voice request.
			mobile = telEdt.getText().toString();
			if (TextUtils.isEmpty(mobile) || !RegExpValidatorUtils.IsMobile(mobile)) {
				showToast("请输入正确的手机号码",3);
				return;
			}
			// No loading dialog is shown here, unlike getVerifyCode; the countdown still starts
			// only via onVerifySuccess.
			verifyService.getVoiceVerify(mobile, "SMS_VERIDENTITY", "");
			
		}else if(v.getId()==R.id.tips){
			Intent intent = new Intent(this, MeBankAddStep1Activity.class);
			// The flag value and the cleaned name and ID are passed on unchanged to
			// MeBankAddStep1Activity.
			intent.putExtra("flag", 5);
			intent.putExtra("name", name);
			intent.putExtra("idcard_no", idcard_no);
			startActivity(intent);
		}

	}
	
    private void getVerifyCode() {
    	mobile = telEdt.getText().toString();
    	
    	if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号",3);
			return;
		}
        
        if(!RegExpValidatorUtils.IsMobile(mobile)){
        	showToast("请输入正确的手机号码",3);
          return ;
        }
        
        // Closed again by onLoadingSuccess or showError from VerifyService.
        showLoadingDialog();
        verifyService.getVerify(telEdt.getText().toString(), "SMS_VERIDENTITY");

    }
    
    
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each textChange broadcast recomputes the state from both fields, so clearing either
            // one disables submit again.
            if (action.equals(MyBroadcast.textChange)) {
            	if (TextUtils.isEmpty(telEdt.getText().toString())
						|| TextUtils.isEmpty(codeEdt.getText().toString())) {
					submitBtn.setEnabled(false);
				} else {
					submitBtn.setEnabled(true);
				}
            }
        }
    };
    
    private void registerBroadcastReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyBroadcast.textChange);
        registerReceiver(receiver, intentFilter);
    }
    
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        handler.removeCallbacks(lockGetVifiryCodeBtn);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public void showError(String msg) {
        closeLoadingDialog();
        showToast(msg, 3);
    }

    @Override
    public void onVerifySuccess(String msg) {
        // The lock starts only after VerifyService reports success, so a failed send leaves the
        // button usable.
        handler.post(lockGetVifiryCodeBtn);
    }

	@Override
	public void onLoadingSuccess() {
		closeLoadingDialog();
	}
	
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject _data) {
            try {
                if (_data == null) {
                    return;
                }
                JSONObject data = _data;
                // A missing result becomes "-1" and counts as failure. The message is toasted
                // before the check, so it appears for success and failure alike.
                int result=Tools.convertStringToInt(data.isNull("result") ? "-1" : data.getString("result"));
                String message = data.isNull("message") ? "" : data.getString("message");			
                if(!TextUtils.isEmpty(message))
                {
            	    showToast(message, Toast.LENGTH_LONG);
                }
                if (result < 0) {
                    return;
                }
                String idNo=data.isNull("idNo") ? "" : data.getString("idNo");
                String name=data.isNull("name") ? "" : data.getString("name");
                String isStock=data.isNull("isStock") ? "" : data.getString("isStock");
                
                // Only a reply with isStock "1" fills the views and sets loanMobile; any other
                // value leaves them untouched.
                if(isStock.equals("1")){
		              loanMobile=data.isNull("loanMobile") ? "" : data.getString("loanMobile");
		              String buzType=data.isNull("buzType") ? "" : data.getString("buzType");
		              String buzName=data.isNull("buzName") ? "" : data.getString("buzName");
		              String buzAmount=data.isNull("loanAmt") ? "" : data.getString("loanAmt");
		              String dealTime=data.isNull("dealTime") ? "" : data.getString("dealTime");
		              
		              tradeType.setText(buzName);
		              // "#,###" groups thousands and drops the fraction, so "12345.6" shows as
		              // "￥12,346". If loanAmt does not parse, the catch is reached before the date
		              // is set.
		              DecimalFormat df = new DecimalFormat("#,###");//千分位
		              amount.setText("￥"+df.format(Double.parseDouble(buzAmount)));
		              date.setText("办理日期："+dealTime);
                }
            } catch (Exception e) {
            }
        }
    };
    
    Response.Listener<JSONObject> sListener2 = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject _data) {
        	// Re-enabled first, so null, failed and thrown replies all restore the button.
        	submitBtn.setEnabled(true);
            try {
                if (_data == null) {
                    return;
                }
                JSONObject data = _data;
                int result=Tools.convertStringToInt(data.isNull("result") ? "-1" : data.getString("result"));
                String message = data.isNull("message") ? "" : data.getString("message");			
                // Unlike sListener, the server message is toasted only on failure.
                if (result < 0) {
                    if(!TextUtils.isEmpty(message))
                    {
                	  showToast(message, 3);
                    }
                    return;
                }
                showToast("认证成功", 3);
                // This activity stays on the back stack after MainActivity opens.
                Intent intent=new Intent(InformationVerify.this,MainActivity.class);
                startActivity(intent);
            } catch (Exception e) {
            }

        }
    };

    /**
     * Used by both requests. The Volley message is looked up in the HttpState map, and the raw
     * text is shown when there is no mapping.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            submitBtn.setEnabled(true);
            String err = VolleyErrorHelper.getMessage(error);
            String msg = HttpState.getHttpStateMap().get(err);
            showToast(TextUtils.isEmpty(msg) ? err : msg, 3);
        }
    };

	

}
