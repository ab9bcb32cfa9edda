/*
 * Runs an instalment trial-calculation screen. The user picks a product type from a server list,
 * enters a price and a down payment (for type "B001", a loan amount instead), picks a term count
 * from a bottom dialog, and submits. The minimum and maximum first and monthly payments that come
 * back are then shown. The field types holds the chosen product code and decides both which inputs
 * are visible and which ones toTrain checks. A broadcast receiver for MyBroadcast.textChange
 * recomputes the loan amount and toggles the submit button; it is registered in initView and
 * unregistered in onDestroy.
 */
package com.norvitor.customerapp.posloan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyEditText;
import com.mitatix.utils.diy.dialog.RepaymentTypeDialog;
import com.mitatix.utils.diy.wheel.widget.WheelView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分期试算
 */
public class TrialActivity extends BaseActivity implements MyPosTermsSelectDialog.ButtonClickListener,RepaymentTypeDialog.OnButtonClickListener {
	
	/**
	 * Tag for every MyLog line written by this screen.
	 */
	private final static String TAG = TrialActivity.class.getSimpleName();
	
	private LinearLayout firstPayLay;
	private LinearLayout termNumLay;
	private Button leftBtn;
	private Button rifghtBtn;
	
	private Button submitBtn;

	private TextView titleTv;
	private LayoutInflater inflater;
	private MyPosTermsSelectDialog window;
	private MyEditText moneyEdt, firstPayTv;

	/**
	 * These five values are filled only by sListener from the trial-calculation response, with a
	 * missing key stored as "".
	 */
	private String first_pay1;
	private String first_pay2;
	private String month_pay1;
	private String month_pay2;
	private String amount;
	private LinearLayout resu_lay;
	private TextView first_min, first_max, month_min, month_max;
	private LinearLayout firstLay;
	/**
	 * Raw term value from confirm, without the "期" suffix; this, not the terms label text, is what
	 * toTrain sends.
	 */
	private String currTerm;
	private MyEditText borrow_money_myedt;
	//选择产品种类
	private TextView order_select_product;
	/**
	 * Product types from the last BuzTypeList response; clickConfirm reads it by the position the
	 * dialog reports.
	 */
	private ArrayList<ListBean> list = new ArrayList<ListBean>();
	/**
	 * Product code that drives the form; "B001" hides the price and down-payment row and lets the
	 * loan amount be typed directly.
	 */
	private String types = "A001";
	/**产品种类交互接口**/
	Response.Listener<JSONObject> projectrListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (null != response) {
					// A missing "result" becomes "-1", so it is handled as a failure.
					int result = Tools
							.convertStringToInt((response.isNull("result") ? "-1"
									: response.getString("result")));
					String message = response.isNull("message") ? ""
							: response.getString("message");
					if (result < 0) {
						// An empty server message is replaced by a generic system-error text so
						// the user still sees a toast.
						showToast((message.equals("")) ? "系统错误" : message, 3);
					} else {
						if (!TextUtils.isEmpty(message)) {
							showToast(message, 3);
						}
						// Cleared before refilling so repeated taps on the product selector do not
						// pile up duplicate entries.
						list.clear();
						JSONArray items = response.isNull("items") ? null : response.getJSONArray("items");
						for (int i = 0; i < items.length(); i++) {
							ListBean bean = new ListBean();
							JSONObject obj = items.getJSONObject(i);
							// buz_type becomes the bean id (later stored in types) and buz_desc
							// the shown name; missing keys become "".
							bean.setId(obj.isNull("buz_type") ? "" : obj.getString("buz_type"));
							bean.setName(obj.isNull("buz_desc") ? "" : obj.getString("buz_desc"));
							list.add(bean);
						}
						// Position 1 is passed back as the type argument of clickConfirm, whose
						// case 1 handles the product choice.
						initDateWindow(1, "预约产品类型");
					}
				} else {
					showToast("服务器未返回数据.", 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
	};
	/**
	 * Kept as a field so clickConfirm can dismiss the product dialog after a choice.
	 */
	RepaymentTypeDialog nation_window = null;
	/**
	 * 期限接口
	 */
	Response.Listener<JSONObject> ssListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				// Only the message is reported; no payload is read from the tenor-list response.
				if (null != response) {
					int result = Tools
							.convertStringToInt((response.isNull("result") ? "-1"
									: response.getString("result")));

					String message = response.isNull("message") ? ""
							: response.getString("message");
					if (result < 0) {
						showToast((message.equals("")) ? "系统错误" : message, 3);
					} else {
						if (!TextUtils.isEmpty(message)) {
							showToast(message, 3);
						}
					}
				} else {
					showToast("服务器未返回数据.", 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyerror) {
			// Errors are only logged after mapping the Volley message through HttpState; the user
			// gets no toast.
			closeLoadingDialog();
			String httpState = VolleyErrorHelper
					.getMessage(volleyerror);
			String errorMsg = HttpState.getHttpStateMap().get(httpState);
			MyLog.e(TAG, "state:" + httpState + "===errorMsg:" + errorMsg);
			
		}
	};

	/**
	 * 分期试算结果
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Closes the loading dialog that toTrain opened before the request.
			closeLoadingDialog();
			try {
				if (null != response) {
					int result = Tools
							.convertStringToInt((response.isNull("result") ? "-1"
									: response.getString("result")));
					String message = response.isNull("message") ? ""
							: response.getString("message");
					if (result < 0) {
						// Unlike the other listeners, an empty message is shown as is, with no
						// generic fallback.
						showToast(message, 3);
					} else {
						// 获取试算结果
						first_pay1 = response.isNull("first_pay1") ? "" : response
								.getString("first_pay1");
						first_pay2 = response.isNull("first_pay2") ? "" : response
								.getString("first_pay2");
						month_pay1 = response.isNull("month_pay1") ? "" : response
								.getString("month_pay1");
						month_pay2 = response.isNull("month_pay2") ? "" : response
								.getString("month_pay2");
						amount = response.isNull("amount") ? "" : response
								.getString("amount");
						// The result panel appears only on success; a missing amount shows as the
						// bare "￥" sign.
						resu_lay.setVisibility(View.VISIBLE);
						first_min.setText("￥"+ first_pay1);
						first_max.setText("￥"+ first_pay2);
						month_min.setText("￥" + month_pay1);
						month_max.setText("￥" + month_pay2);
					}
				} else {
					showToast("服务器未返回数据.", 3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyerror) {
			closeLoadingDialog();
			String httpState = VolleyErrorHelper
					.getMessage(volleyerror);
			String errorMsg = HttpState.getHttpStateMap().get(httpState);
			MyLog.e(TAG, "state:" + httpState + "===errorMsg:" + errorMsg);
			
		}
	};
	/**
	 * Shows the chosen term as "N期"; toTrain treats an empty label as no term picked.
	 */
	private TextView terms;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.posloan_trial);
		super.onCreate(savedInstanceState);
		initView();
		
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		leftBtn=(Button)findViewById(R.id.leftBtn);
		
		titleTv=(TextView)findViewById(R.id.titleTv);
		titleTv.setText("分期试算");
		
		moneyEdt = (MyEditText) findViewById(R.id.moneyEdt);
		firstPayLay = (LinearLayout) findViewById(R.id.firstPayLay);
		firstPayTv = (MyEditText) findViewById(R.id.firstPayTv);
		termNumLay = (LinearLayout) findViewById(R.id.termNumLay);
		first_min = (TextView) findViewById(R.id.first_minMoney);
		first_max = (TextView) findViewById(R.id.first_maxMoney);
		month_min = (TextView) findViewById(R.id.month_minMoney);
		month_max = (TextView) findViewById(R.id.month_maxMoney);
		
		
		// The submit button uses the loginBtn id, which onClick matches to start the calculation.
		submitBtn = (Button) findViewById(R.id.loginBtn);
		
		resu_lay = (LinearLayout) findViewById(R.id.train_resu_lay);
		terms = (TextView) findViewById(R.id.terms);
		order_select_product = (TextView) findViewById(R.id.order_select_product);
		firstLay = (LinearLayout)findViewById(R.id.firstLay);
		borrow_money_myedt = (MyEditText)findViewById(R.id.borrow_money_myedt);
		
		order_select_product.setOnClickListener(this);
		firstPayLay.setOnClickListener(this);
		termNumLay.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		
		
		initInput();
		// Pairs with unRegisterBroadcastReciver in onDestroy so the receiver does not outlive the
		// activity.
		registerBroadcastReciver();
	}
	
	/**
	 * Attaches a watcher that keeps the price field to a plain money format while the user types.
	 */
	private void initInput() {
		moneyEdt.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Keeps at most two decimals, e.g. "12.345": dot index 2, 6-1-2=3 > 2, so
						// the text is cut to "12.34". setText fires the watcher again with the
						// shorter text.
						if (s.toString().contains(".")) {
							if (s.length() - 1 - s.toString().indexOf(".") > 2) {
								s = s.toString().subSequence(0,
										s.toString().indexOf(".") + 3);
								moneyEdt.setText(s);
								moneyEdt.setSelection(s.length());
							}
						}
						// Any leading zero turns the whole field into "1", so "0" and "0.5" both
						// become "1".
						if (s.toString().startsWith("0")) {
							s = "1";
							moneyEdt.setText("1");
							moneyEdt.setSelection(1);
						}
						// A lone "." becomes "1." with the cursor placed after the dot.
						if (s.toString().trim().substring(0).equals(".")) {
							s = "1" + s;
							moneyEdt.setText(s);
							moneyEdt.setSelection(2);
						}

						if (s.toString().startsWith("0")
								&& s.toString().trim().length() > 1) {
							if (!s.toString().substring(1, 2).equals(".")) {
								moneyEdt.setText(s.subSequence(0, 1));
								moneyEdt.setSelection(1);
								return;
							}
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Both the term picker and the calculation need a network connection; without one, only a
		// toast is shown.
		if (v.getId()==R.id.termNumLay) {
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast("请连接网络", 3);
			} else {
				initDateWindow("选择分期数");
			}
		} else if (v.getId()==R.id.loginBtn) {
			if (!AndroidTools.isNetworkConnected(this) ) {
				showToast("请连接网络", 3);
			} else {
				toTrain();
			}
		} else if(v.getId() == R.id.leftBtn) { // 回退
			finish();
		} else if (v.getId() == R.id.firstPayLay) { // 选择首付金额
			
		} else if (v.getId()==R.id.order_select_product) { // 选择产品类型
			// The product list is fetched again on every tap; the loading dialog is closed by
			// projectrListener or eListener.
			showLoadingDialog();
			net.BuzTypeList(projectrListener, eListener);
		}
	}
	
	/**
	 * Builds the product-type dialog over list and passes this activity as its listener, so the
	 * choice arrives in clickConfirm with the given position as its type.
	 */
	public void initDateWindow(int position, String title) {
		View nation_view = LayoutInflater.from(this).inflate(
				R.layout.repayment_type_popup_window_layout, null);
		nation_window = new RepaymentTypeDialog(this, R.style.myCommonDimDialog, list,
				position, nation_view, this, title);
		nation_window.requestWindowFeature(Window.FEATURE_NO_TITLE);
		nation_window.show();
	}
	
	/**
	 * 请求期限
	 */
	private void initTerms() {
		showLoadingDialog();
		// Asks for the tenor list with an empty argument; ssListener only reports the outcome.
		net.TenorList("", ssListener, eListener);
	}
	
	/**
	 * 初始化期限选择...
	 */
	private void initDateWindow(String title) {
		// 自定义控件集合
		View outerView = inflater.inflate(
				R.layout.posloan_popup_window_date_item, null);
		WheelView yearWV = (WheelView) outerView.findViewById(R.id.id_day);
		yearWV.setVisibility(View.GONE);
		// 设置弹出框
		window = new MyPosTermsSelectDialog(this,R.style.myCommonDimDialog,  outerView, types ,title, this);
		window.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.show();
		// After show, the dialog window is stretched to the screen width and anchored to the
		// bottom with the bottom animation style.
		Display d = getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = (int) d.getWidth(); //宽度设置为屏幕
		window.getWindow().setAttributes(p);     //设置生效
		window.getWindow().setGravity(Gravity.BOTTOM);
		window.getWindow().setWindowAnimations(R.style.dialog_bottom_anim);
	}
	
	
	private void toTrain() {
		String productPrice = moneyEdt.getText().toString();//消费金额
		String firstPay = firstPayTv.getText().toString();//首付金额
		String tenor = terms.getText().toString();//分期期数
		String loanamnt = borrow_money_myedt.getText().toString();//借款金额
		// Price and down payment are required only for non-"B001" products; the loan amount and a
		// term are always required. A "B001" request goes out with whatever the hidden price
		// fields hold.
		if (!"B001".equals(types)) {
			if (TextUtils.isEmpty(productPrice)) {
				showToast("请输入商品金额", 3);
				return;
			}
			if (TextUtils.isEmpty(firstPay)) {
				showToast("首付金额不能为空", 3);
				return;
			}
		}
		if (TextUtils.isEmpty(loanamnt)) {
			showToast("请输入借款金额", 3);
			return;
		}
		
		if (tenor == null || "".equals(tenor)) {
			showToast("请选择分期数", 3);
			return;
		}
		
		showLoadingDialog();
		// Sends currTerm rather than the label, so "12期" on screen is sent as "12".
		net.TenorCalculatorV1(productPrice, firstPay,loanamnt, currTerm, types,sListener, eListener);
	}
	
	/**
	 * Term dialog callback, e.g. item "12" gives currTerm "12" and the label "12期".
	 */
	@Override
	public void confirm(String item) {
		currTerm = item;
		terms.setText(item+"期");
	}
	
    /**
     * Runs on every textChange broadcast and keeps the submit button in step with the inputs for
     * the current product type.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(MyBroadcast.textChange)) {
            	// For "B001", the button is enabled exactly when the typed loan amount is
            	// non-blank.
            	if ("B001".equals(types)) {
					if (!TextUtils.isEmpty(borrow_money_myedt.getText().toString().trim())) {
						submitBtn.setEnabled(true);
					} else {
						submitBtn.setEnabled(false);
					}
				} else {
					// Derived loan amount is price minus down payment, e.g. 5000 - 1500 gives
					// "3500". A down payment above the price shows a toast, disables the button
					// and returns, leaving the old loan amount as it was.
					if (!TextUtils.isEmpty(moneyEdt.getText().toString()) && !TextUtils.isEmpty(firstPayTv.getText().toString())) {
						String productPrice = moneyEdt.getText().toString();//消费金额
						String firstPay = firstPayTv.getText().toString();//首付金额
						BigDecimal price;
						BigDecimal first;
						try {
							price = new BigDecimal(productPrice);
							first = new BigDecimal(firstPay);
						} catch (NumberFormatException e) {
							submitBtn.setEnabled(false);
							return;
						}
						if (price.compareTo(first) < 0) {
							showToast("商品金额不能小于首付金额", 3);
							submitBtn.setEnabled(false);
							return;
						}
						
						// BigDecimal subtraction keeps the input scale, e.g. "5000.5" - "1000"
						// gives "4000.5".
						borrow_money_myedt.setText(price.subtract(first).toString());
						submitBtn.setEnabled(true);
					} else {
						submitBtn.setEnabled(false);
					} 
				}
			}	
        }
    };
    
    /**
     * 注册广播
     */
    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyBroadcast.textChange);
        // Only the textChange action is listened for, matching the check in onReceive.
        registerReceiver(myBR, filter);
    }

    /** 注销广播 **/
    private void unRegisterBroadcastReciver() {
        MyLog.e(TAG, "unRegisterBroadcastReciver");
        try {
            // Any exception from unregistering, such as when the receiver is not registered, is
            // swallowed so onDestroy still completes.
            unregisterReceiver(myBR);
        } catch (Exception e) {}
    }
	
    @Override
    public void onStart() {
         MyLog.e(TAG, "onStart");
         super.onStart();
    }

    @Override
    protected void onResume() {
         MyLog.e(TAG, "onResume");
         super.onResume();
    }

    @Override
    protected void onPause() {
         MyLog.e(TAG, "onPause");
         // Stores the time the screen was paused in the shared MyApplication.lastTime.
         MyApplication.lastTime = System.currentTimeMillis();
         super.onPause();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, while the activity context is still valid.
        unRegisterBroadcastReciver();
        MyLog.e(TAG, "onDestroy");
        super.onDestroy();
    }

	@Override
	public void clickConfirm(String item, int type, int postion) {
		switch (type) {
		case 1:
			order_select_product.setText(item);
			types = list.get(postion).getId();
			if ("B001".equals(types)) {
				// "B001" hides the price and down-payment row and makes the loan amount editable.
				// Clearing it to "" overrides the "0.00" that clearData writes.
				firstLay.setVisibility(View.GONE);
				borrow_money_myedt.setEnabled(true);
				clearData();
				borrow_money_myedt.setText("");
			} else {
				clearData();
				// Other types make the loan amount read-only, since the receiver derives it from
				// price minus down payment.
				borrow_money_myedt.setEnabled(false);
				firstLay.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
		// The dialog is dismissed for every type, including ones the switch ignores.
		nation_window.dismiss();
	}

	/**
	 * Resets the inputs after a product change; clearing terms makes toTrain ask for a term again.
	 */
	private void clearData() {
		moneyEdt.setText("");
		firstPayTv.setText("");
		borrow_money_myedt.setText("0.00");
		terms.setText("");
	}
	
}
