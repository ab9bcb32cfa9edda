/*
 * Lets the user enter a loan amount, pick an instalment count and a loan purpose from server
 * lists, switch insurance and a repayment package on or off, and run a trial calculation before
 * moving on to RepaymentAccountActivity. One ApplyHuiTodayLoanBean carries the data through these
 * steps. onResume asks BorrowMoneyService for application info and onSuccess replaces the bean,
 * picker choices write tenor and purpose ids into it, a successful trial reply fills in the
 * repayment figures, and toNext adds the amount and the two flags before passing the bean on. The
 * isTrail flag ties the steps together: only a trial result of 0 sets it, while tenor choices,
 * toggle changes and the textChange broadcast clear it, so the next step is refused until a fresh
 * trial succeeds. An mFlag of "tabPress" marks the tab-hosted case, where the back button is
 * hidden and the screen stays open instead of finishing.
 */
package com.norvitor.customerapp.cash.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.bean.ApplyHuiTodayLoanBean;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.norvitor.customerapp.posloan.ui.GoOrderActivity;
import com.norvitor.customerapp.service.BorrowMoneyService;
import com.norvitor.customerapp.service.BorrowMoneyView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.diy.dialog.RepaymentTypeDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 借款金额
 * 
 */
public class BorrowMoneyActivity extends BaseActivity implements
		RepaymentTypeDialog.OnButtonClickListener,BorrowMoneyView {
	private static final String TAG = "BorrowMoneyActivity";
	/**
	 * Set to the live instance in onCreate; onDestroy clears it only while it still points to that
	 * same instance.
	 */
	public static BorrowMoneyActivity borrowMoneyActivity;
	// 分期数
	private TextView stages_tv;
	// 试算集合
	private ArrayList<ListBean> trialList = new ArrayList<>();
	// 首次还款额
	private TextView first_pay_tv;
	// 月还款额
	private TextView month_pay_tv;
	// 试算按钮
	private TextView trail_tv;
	// 推荐借款额度
	private TextView recommend_limit_tv;
	// 借款金额
	private MyEditText borrow_money_et;
	/**
	 * Sent as the string "1" or "0" to the trial request and copied into the bean by toNext; the
	 * insurance toggle rewrites it.
	 */
	private String is_bx = "1";//是否购买保险(1是 0否)
	private TextView baoxian_text;
	private String is_hk = "1";//是否选择还款包(1是 0否)
	private TextView huankuan_text;
	// 借款用途
	private TextView borrow_purpose;
	// 下一步按钮
	private Button nextBtn;
	private ApplyHuiTodayLoanBean bean;
	private Button leftBtn;
	private ToggleButton nimle_repayment_package_tgbtn;
	private ToggleButton insurance_tgbtn;
	private BorrowMoneyService borrowMoneyService;
	/**
	 * True only after a trial reply with result 0; clearTrailInfo resets it, and toNext refuses to
	 * continue while it is false.
	 */
	private Boolean isTrail = false;
	/**
	 * Tells onHuichTenorSuccess which picker to open for the list that arrives: true for purposes,
	 * false for instalment counts.
	 */
	private Boolean isPurposeList = false;
	/**
	 * Stays null if the extras lack "mFlag"; every check uses "tabPress".equals(mFlag), so null
	 * counts as the non-tab case.
	 */
	private String mFlag = "";// 判断从哪个界面跳转过来的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrow_money);
		super.onCreate(savedInstanceState);
		borrowMoneyActivity = this;
		// mFlag must be read before initView, because initView uses it to decide whether the back
		// button is shown.
		if(getIntent() != null) {
			if(getIntent().getExtras() != null) {
				mFlag = getIntent().getStringExtra("mFlag");
			}
		}
		initView();

		borrowMoneyService = new BorrowMoneyService(this,this);
		// Placeholder until the first onSuccess with result 0 replaces it with the bean returned
		// by the service.
		bean = new ApplyHuiTodayLoanBean();

		// Each call registers the same myBR receiver with a filter for one action, textChange in
		// the first and pageJump in the second.
		registerBroadcastReciver();
		registerBroadcastReciver2();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		recommend_limit_tv = (TextView) findViewById(R.id.recommend_limit_tv);

		TextView titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("借款金额");
		// 返回按钮
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		// 借款金额
		borrow_money_et = (MyEditText) findViewById(R.id.borrow_money_et);
		// 分期数选择
		stages_tv = (TextView) findViewById(R.id.stages_tv);
		// 产品文件
		huankuan_text = (TextView) findViewById(R.id.huankuan_text);
		baoxian_text = (TextView) findViewById(R.id.baoxian_text);
		stages_tv.setOnClickListener(this);
		huankuan_text.setOnClickListener(this);
		baoxian_text.setOnClickListener(this);
		// 借款用途选择
		borrow_purpose = (TextView) findViewById(R.id.borrow_purpose);
		// In the tab-hosted case the back button is hidden but still takes up its space, because
		// INVISIBLE is used rather than GONE.
		if("tabPress".equals(mFlag)) {
			leftBtn.setVisibility(View.INVISIBLE);
		}else {
			leftBtn.setVisibility(View.VISIBLE);
		}
		borrow_purpose.setOnClickListener(this);
		// 智慧还款包
		nimle_repayment_package_tgbtn = (ToggleButton) findViewById(R.id.nimle_repayment_package_tgbtn);
		// 保险
		insurance_tgbtn = (ToggleButton) findViewById(R.id.insurance_tgbtn);
		// 智慧还款包切换事件
		nimle_repayment_package_tgbtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						// The old figures are cleared before the new flag is sent, so if toTrial
						// stops early (for example on an empty amount) the screen shows 0.00 and
						// the next step stays blocked.
						clearTrailInfo();
						
						if (isChecked) {
							is_hk = "1";
						} else {
							is_hk = "0";
						}
						toTrial();
					}
				});
		// 保险切换事件
		insurance_tgbtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						clearTrailInfo();
						
						if (isChecked) {
							is_bx = "1";
						} else {
							is_bx = "0";
						}
						toTrial();
					}
				});

		// 试算按钮
		trail_tv = (TextView) findViewById(R.id.trail_tv);
		trail_tv.setOnClickListener(this);

		// 首次还款额
		first_pay_tv = (TextView) findViewById(R.id.first_pay_tv);
		// 月还款额
		month_pay_tv = (TextView) findViewById(R.id.month_pay_tv);
		// 下一步按钮
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		
		// The watcher is also attached to the two picker TextViews, so text set in code by
		// clickConfirm or myBR re-checks the next button as well.
		borrow_money_et.addTextChangedListener(watcher);
		stages_tv.addTextChangedListener(watcher);
		borrow_purpose.addTextChangedListener(watcher);
		
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back button is handled before filterClick, so it always closes the screen; every
		// other click goes on only when filterClick returns true.
		if (v.getId() == R.id.leftBtn) {
			this.finish();
		} else if (!super.filterClick(v)) {
			return;
		} else if (v.getId() == R.id.nextBtn) {
			// 下一步
			toNext();
		} else if (v.getId() == R.id.stages_tv) {
			//分期数
			String money = borrow_money_et.getText().toString().trim();
			if(TextUtils.isEmpty(money)) {
				showToast("借款金额不能为空", 3);
				return;
			}
			// The tenor list is requested with the credit limit and channel code from the current
			// bean, which are set once onSuccess has replaced it.
			isPurposeList = false;
			showLoadingDialog();
			borrowMoneyService.getHuichTenorList(bean.getCredit_limit(), money,bean.getChannel_code());
		} else if (v.getId() == R.id.trail_tv) {
			//试算
			toTrial();
		} else if (v.getId() == R.id.huankuan_text) {
			
		} else if (v.getId() == R.id.baoxian_text) {
			
		} else if (v.getId() == R.id.borrow_purpose) {
			//借款用途
			isPurposeList = true;
			showLoadingDialog();
			borrowMoneyService.getPurposeList();
		}
	}

	/**
	 * 去下一步(借款账户)
	 */
	@SuppressWarnings("static-access")
	private void toNext() {
		String money = borrow_money_et.getText().toString().trim();
		String nperc_count = stages_tv.getText().toString().trim();
		String loan_reason = borrow_purpose.getText().toString().trim();
		if(TextUtils.isEmpty(money)) {
			showToast("借款金额不能为空", 3);
			return;
		}
		if(TextUtils.isEmpty(nperc_count)) {
			showToast("请选择分期数", 3);
			return;
		}
		if(TextUtils.isEmpty(loan_reason)) {
			showToast("请填写借款用途", 3);
			return;
		}
		// The form checks pass first, but moving on still needs a trial that succeeded after the
		// last change.
		if(!isTrail) {
			showToast("请先完成试算", 3);
			return;
		}
		bean.setLoan_amt(money);
		bean.setIs_bx(is_bx);
		bean.setIs_hk(is_hk);
		Bundle bundle = new Bundle();
		// The whole bean, including the trial figures and the ids chosen in the pickers, travels
		// to the next screen as the Serializable extra "bean".
		bundle.putSerializable("bean", bean);
		Intent intent = new Intent();
		intent.setClass(this, RepaymentAccountActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	
	/**
	 * 试算
	 */
	@SuppressWarnings("static-access")
	private void toTrial() {
		String money = borrow_money_et.getText().toString().trim();
		String nperc_count = stages_tv.getText().toString().trim();
		String loan_reason = borrow_purpose.getText().toString().trim();
		if(TextUtils.isEmpty(money)) {
			showToast("借款金额不能为空", 3);
			return;
		}
		// Both sides are converted to double, so an amount of "500" against a credit_min of "1000"
		// gives 500 < 1000, shows the minimum in a toast and skips the request.
		if(Tools.convertStringToDouble(money) < Tools.convertStringToDouble(bean.getCredit_min())) {
			showToast("借款金额不能小于"+bean.getCredit_min(), 3);
			return;
		}
		if(TextUtils.isEmpty(nperc_count)) {
			showToast("请选择分期数", 3);
			return;
		}
		
		// The tenor sent is the id stored in the bean, not the text shown in stages_tv, which is
		// only checked for being non-empty. An empty purpose is not checked here and is sent as it
		// is.
		net.HuichTrial(money, bean.getTenor(), loan_reason, is_bx, is_hk, bean.getChannel_code(), TrialListener, eListener);

	}

	Response.Listener<JSONObject> TrialListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			if (response == null) {
				return;
			}
			try {
				// A missing "result" is read as "-1", so it takes the failure branch and leaves
				// isTrail false.
				int result = Tools.convertStringToInt(response.isNull("result") ? "-1"
						: response.getString("result"));
				String message = response.isNull("message") ? "" : response
						.getString("message");
				if (result < 0) {
					isTrail = false;
				} else {
					// Only result 0 fills the figures. Any positive result also counts as failure,
					// without touching the views or the bean.
					if (result == 0) {
						isTrail = true;
						
						String first_pay = response.isNull("first_pay") ? "" : response.getString("first_pay");
						String month_pay = response.isNull("month_pay") ? "" : response.getString("month_pay");
						String insure_fee = response.isNull("insure_fee") ? "" : response.getString("insure_fee");
						String loan_amt = response.isNull("loan_amt") ? "" : response.getString("loan_amt");
						String customer_type = response.isNull("customer_type") ? "" : response.getString("customer_type");
						String loan_product = response.isNull("loan_product") ? "" : response.getString("loan_product");
						String formalitiesMoney = response.isNull("formalities_money") ? "" : response.getString("formalities_money");
						String lastMoney = response.isNull("last_money") ? "" : response.getString("last_money");//尾期还款额
						first_pay_tv.setText(first_pay);
						month_pay_tv.setText(month_pay);
						bean.setFirst_pay(first_pay);
						bean.setMonth_pay(month_pay);
						bean.setLoan_product(loan_product);
						bean.setFormalities_money(formalitiesMoney);
						bean.setLast_money(lastMoney);
						bean.setMonthAssureMoney(response.isNull("monthAssureMoney") ? "" : response.getString("monthAssureMoney") );
						bean.setTotalAssureMoney(response.isNull("totalAssureMoney") ? "" : response.getString("totalAssureMoney") );
						bean.setFirstPayDate(response.isNull("firstPayDate") ? "" : response.getString("firstPayDate") );
						bean.setMonthPayDay(response.isNull("monthPayDay") ? "" : response.getString("monthPayDay") );
						bean.setLastPayDate(response.isNull("lastPayDate") ? "" : response.getString("lastPayDate") );
					}else {
						isTrail = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The Volley error text is used as a key into HttpState's map, and the text found
			// there is shown in a toast.
			String errorResponse = VolleyErrorHelper.getMessage(error);
			String message = HttpState.getHttpStateMap().get(errorResponse);
			showToast(message, 3);
		}
	};

	
	/**
	 * 弹出确认框
	 * @param message
	 */
	public void showDialog(String message) {
		MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(this,false,false);
		builder.setMessage(message);
		builder.setPositiveButton("去预约",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The flag is passed on so GoOrderActivity sees the same entry mode. This
						// screen finishes only when it is not hosted in the tab.
						Intent intent=new Intent(BorrowMoneyActivity.this,GoOrderActivity.class);
						intent.putExtra("mFlag", mFlag);
						startActivity(intent);
						if(!"tabPress".equals(mFlag)) {
							finish();
						}
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if("tabPress".equals(mFlag)) {
					// In the tab case the page-jump broadcast also reaches this activity's own
					// myBR, which resets the form but does not finish, because mFlag is
					// "tabPress".
					MyBroadcast.sendPageJump(BorrowMoneyActivity.this,"0");//回到现金贷首页
				}else {
					finish();
				}
			}
		});
		builder.create().show();
	}

	
	/**
	 * Holds the most recent picker dialog so that clickConfirm can dismiss it once a choice is
	 * made.
	 */
	RepaymentTypeDialog window = null;

	/**
	 * 
	 * @param type
	 *            1选择分期数 2 选择借款用途
	 */
	
	public void initDateWindow(int type,String title) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(
				R.layout.repayment_type_popup_window_layout, null);
		// The dialog gets trialList itself, and this activity as its listener, so the position
		// that comes back in clickConfirm indexes that same list.
		window = new RepaymentTypeDialog(this,
				R.style.myCommonDimDialog, trialList, type, v,
				this, title);
		window.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.show();
	}

	@Override
	
	public void clickConfirm(String type, int viewFlag, int position) {
		
		if(viewFlag == 1) {
			stages_tv.setText(type);
			// The chosen item's id, not its displayed text, is stored as the tenor. Any change of
			// tenor discards the previous trial and starts a new one.
			bean.setTenor(trialList.get(position).getId());
			clearTrailInfo();
			toTrial();
		}else {
			borrow_purpose.setText(type);
			bean.setPurpose(trialList.get(position).getId());
		}
		// Every viewFlag other than 1 is treated as a purpose choice, and choosing a purpose does
		// not run a new trial.
		window.dismiss();
	}

	private void registerBroadcastReciver() {
		// 接收文本变化的消息
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyBroadcast.textChange);
		registerReceiver(myBR, filter);
	}

	private void registerBroadcastReciver2() {
		// 接收页面跳转的消息
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyBroadcast.pageJump);
		registerReceiver(myBR, filter);
	}
	
	private void unRegisterBroadcastReciver() {
		try {
			// Exceptions are swallowed, so unregistering a receiver that is not registered does
			// not crash onDestroy.
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
			super.onResume();
		// The application info is fetched again on every resume, so returning to this screen
		// refreshes the bean through onSuccess.
		if(AndroidTools.isNetworkConnected(this)) {
			showLoadingDialog();
			borrowMoneyService.getHuichLoanApplyInfo();
		}else {
			showToast("请检查网络设置", 3);
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBroadcastReciver();
		if(borrowMoneyActivity == this) {
			borrowMoneyActivity = null;
		}
		super.onDestroy();
	}

	BroadcastReceiver myBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(MyBroadcast.textChange)) {
				// Clearing the tenor in both the view and the bean means a new instalment count
				// must be picked before toTrial will run again.
				if(!TextUtils.isEmpty(borrow_money_et.getText().toString())) {
					clearTrailInfo();
					stages_tv.setText("");
					bean.setTenor("");
				}
			}else if(action.equals(MyBroadcast.pageJump)) {
				// The amount, tenor and purpose fields are emptied and the figures reset, but
				// isTrail is left as it was.
				first_pay_tv.setText("0.00");
				month_pay_tv.setText("0.00");
				borrow_money_et.setText("");
				stages_tv.setText("");
				borrow_purpose.setText("");
				if(!"tabPress".equals(mFlag)) {
					finish();
				}
			}
			
		}
	};

	@SuppressWarnings("static-access")
	private void showPhoto() {
		final Dialog dialog = new Dialog(this,R.style.Dialog_FullscreenTrans);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.explain_dialog, null);
		dialog.setContentView(v);
		dialog.show();
		ImageView close_img = (ImageView) v.findViewById(R.id.close_img);
		close_img.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private TextWatcher watcher = new TextWatcher(){
	    @Override
	    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	    	
	    }
	    
	    @Override
	    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
	    }

	    @SuppressWarnings("static-access")
		@Override
	    public void afterTextChanged(Editable editable) {
	    	String money = borrow_money_et.getText().toString();
	    	String nperc_count = stages_tv.getText().toString();
	    	String loan_reason = borrow_purpose.getText().toString();
	        // The next button is enabled only when isNull returns true for all three texts, which
	        // is the same helper that onSuccess uses before showing the credit limit.
	        if (isNull(money) && isNull(nperc_count) && isNull(loan_reason)) {
	        	nextBtn.setEnabled(true);
	        } else {
	        	nextBtn.setEnabled(false);
	        }
	    }
	};

	@Override
	public void onSuccess(ApplyHuiTodayLoanBean resultBean,int result, String message) {
		closeLoadingDialog();
		if(result == 0) {
			// resultBean is the service's own bean, refilled on each reply, so the tenor, purpose
			// and trial figures set on it earlier are kept.
			bean = resultBean;
			// The tab-hosted flag is stored on the fresh bean so the screens that receive it later
			// can read it.
			if("tabPress".equals(mFlag)) {
				bean.setIsTabPart(true);
			}else {
				bean.setIsTabPart(false);
			}
			if(isNull(bean.getCredit_limit())) {
				recommend_limit_tv.setText(Tools.formatMoney(bean.getCredit_limit()));
			}
		}else if(result == -18){
			showDialog(message);
		}
	}

	@Override
	public void onHuichTenorSuccess(ArrayList<ListBean> list) {
		closeLoadingDialog();
		// The list is refilled in place rather than replaced, so the object given to the picker
		// dialog stays the same one that clickConfirm indexes.
		trialList.clear();
		trialList.addAll(list);
		if(isPurposeList) {//借款用途
			initDateWindow(2,"借款用途");
		}else {//借款期数
			initDateWindow(1,"期数选择");
		}
	}

	@Override
	public void showError(String error) {
		closeLoadingDialog();
		showToast(error, 3);
	}

	@Override
	public void onLoadSuccess(String errorMsg) {
		closeLoadingDialog();
	}

	/**
	 * 清空试算相关信息
	 */
	private void clearTrailInfo() {
		// Only the displayed figures and the flag are reset; the figures already written into the
		// bean stay until the next successful trial overwrites them.
		first_pay_tv.setText("0.00");
		month_pay_tv.setText("0.00");
		isTrail = false;
	}
	
}
