/*
 * Shows the repayment plan of one loan contract and starts the repayment flows for it. A
 * MeBillMainBean passed as the "bean" extra supplies the contract id, and initData sends the paged
 * plan request. sListener then rebuilds the shared row list, the payable total and the
 * status-dependent footer. The adapter posts selection totals and check-all state back through the
 * Handler. Button clicks send RepaymentInto requests whose listeners open the next screen with
 * startActivityForResult, and onActivityResult, broadcasts and an EventBus event decide whether to
 * reload, show a dialog or finish.
 */
package com.norvitor.customerapp.me.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeallDetailsAdapter;
import com.norvitor.customerapp.me.bean.MeAllPayDetalsBean;
import com.norvitor.customerapp.me.bean.MeBillMainBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.evenBus.CashAction;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款计划(已出账单)
 */
public class MyBillDetailsActivity extends BaseActivity {
	/**
	 * Payment-method dialog builder, created again on every showPayStyleDialog call.
	 */
	MyAlertDialog2.Builder alertBuilder;
	private Button repayBtn;
	private CheckBox checkAll;
	private TextView check_total_fee;
	private TextView alreadyCheck;
	private YListView yListView;
	private LinearLayout OtherLay;
	private TextView earlySettlementTv;
	private LinearLayout noNet;
	private Button btn;
	private LinearLayout caculateLay;
	private Button leftBtn;
	private TextView title;
	private Button rightBtn;
	private TextView typeTv;// 贷款类型
	private TextView contractNumTv;
	private TextView dateTv;
	private TextView moneyTv;
	/**
	 * Summary bill from the "bean" extra. Its contract id drives every list request, and its
	 * status picks the footer before the first response arrives.
	 */
	private MeBillMainBean bean;
	private String repay_day;
	private String prepay_flag, direct_to;
	
	/**
	 * Bill status from the latest list response; A0, A1 and A4 select the footer. It is null until
	 * the first response.
	 */
	private String status;
	/**
	 * Kept as a string; it becomes "true" after the first list response that is not an error, and
	 * repayBtn ignores taps until then.
	 */
	private String hasRequest = "false";
	/**
	 * The same list object is handed to the adapter, so sListener clears and refills it in place
	 * rather than replacing it.
	 */
	ArrayList<MeAllPayDetalsBean> list;
	private MeallDetailsAdapter adapter;
	private String contract_id, contract_code;
	/**
	 * Comma-joined plan_id values of the checked rows, built by getPlanIds. Null means no request
	 * may be sent.
	 */
	private String planIds;// 选中的plan_id
	private String repay_able = "";
	private String repay_desc;

	private String book_date;
	private String book_amount;
	private String book_bank_name;
	private String book_bank_card_4;

	private double defaultAmount = 0.0;
	/**
	 * Running payable total. sListener resets it to zero on each response, and handler messages
	 * with what 1 replace it. It stays null before the first load.
	 */
	private BigDecimal defaultAmountSs = null;
	/**
	 * Sent as strings with every list request; onRefresh puts page back to 1.
	 */
	private int page = 1;
	private int limit = 20;
	/**
	 * Set to 112 after the online repay screen returns result 11. The next list response then
	 * unchecks check-all, shows ￥0.00 and resets the flag to 0.
	 */
	private int showFlag;
	private static final String TAG = MyBillDetailsActivity.class
			.getSimpleName();
	/**
	 * Request code for MeThisMounthOnlineRepayActivity; onActivityResult matches result 11 against
	 * it.
	 */
	final int REQUEST_CODE = 521;

	/**
	 * Receives messages from the adapter, which is built with this handler. what 1 carries the
	 * selected total as a BigDecimal. setScale(2) without a rounding mode needs at most two
	 * decimals, so 12.5 shows as ￥12.50. what 3 carries the check-all state as a boolean.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				BigDecimal d = (BigDecimal) msg.obj;
				defaultAmountSs = d;
				check_total_fee.setText("￥" + d.setScale(2));
			}else if(msg.what == 3){
				flag=!(boolean)msg.obj;
				checkAll.setChecked((boolean)msg.obj);
			}
		}
	};
	/**
	 * Holds the inverse of the last check-all state posted through the handler.
	 */
	private boolean flag= false;
	/**
	 * Handles the plan-list response. The early returns sit inside try, so the finally block still
	 * runs updateAdapter and the pull refresh always completes, even on a null or error response.
	 */
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			JSONObject temp, temp2;
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				// A missing result becomes "", which is not "-1", so it is treated as success.
				String result = response.isNull("result") ? ""
						: response.getString("result");
				String message = response.isNull("message") ? "" : response.getString("message");
				if (result.equals("-1")) {
					showToast(message.equals("") ? "系统错误" : message, 3);
					return;
				}
				hasRequest = "true";
				// A missing "bill" becomes an empty object. Every field then reads "" and the plan
				// list ends up empty.
				temp = response.isNull("bill") ? new JSONObject() : response
						.getJSONObject("bill");
				// 获取账单状态
				status = temp.isNull("status") ? "" : temp.getString("status");
				// Any other status leaves the footer visibility as it was.
				if (status.equals("A0")) {
					caculateLay.setVisibility(View.VISIBLE);
					OtherLay.setVisibility(View.GONE);
					earlySettlementTv.setText("还款中");
				}else if (status.equals("A1")) {
					caculateLay.setVisibility(View.GONE);
					OtherLay.setVisibility(View.VISIBLE);
					earlySettlementTv.setText("预约银行代扣");
					btn.setText("查看预约详情");
					btn.setClickable(true);
					btn.setEnabled(true);
				} else if (status.equals("A4")) {
					caculateLay.setVisibility(View.GONE);
					OtherLay.setVisibility(View.VISIBLE);
					earlySettlementTv.setText("处理中");
					btn.setText("提前结清处理中");
					btn.setEnabled(false);
					btn.setClickable(false);
				}
				repay_day = temp.isNull("repay_day") ? "" : temp.getString("repay_day");
				String buz_type = temp.isNull("buz_type") ? "" : temp.getString("buz_type");
				String tenor = temp.isNull("current_tenor") ? "" : temp.getString("current_tenor");
				String buz_name = temp.isNull("buz_name") ? "" : temp.getString("buz_name");
				contract_id = temp.isNull("contract_id") ? "" : temp.getString("contract_id");
				prepay_flag = temp.isNull("prepay_flag") ? "" : temp.getString("prepay_flag");
				String overdue_tenors = temp.isNull("overdue_tenors") ? "" : temp.getString("overdue_tenors");
				String amount = temp.isNull("amount") ? "" : temp.getString("amount");
				String amountDis = temp.isNull("tenor") ? "" : temp.getString("tenor");
				String totalOverDue = temp.isNull("overdue_fees") ? "" : temp
						.getString("overdue_fees");
				direct_to = temp.isNull("direct_to") ? "" : temp.getString("direct_to");
				String prepay_desc = temp.isNull("prepay_desc") ? "" : temp.getString("prepay_desc");
				String time = temp.isNull("deal_time") ? "" : temp.getString("deal_time");
						
				repay_able = temp.isNull("repay_able") ? "" : temp.getString("repay_able");
				repay_desc = temp.isNull("repay_desc") ? "" : temp.getString("repay_desc");
				contract_code = temp.isNull("contract_code") ? "" : temp.getString("contract_code");
				
				book_date = temp.isNull("book_date") ? "" : temp.getString("book_date");
				book_amount = temp.isNull("book_amount") ? "" : temp.getString("book_amount");
				book_bank_name = temp.isNull("book_bank_name") ? "" : temp.getString("book_bank_name");
				book_bank_card_4 = temp.isNull("book_bank_card_4") ? "" : temp.getString("book_bank_card_4");
							
				typeTv.setText(buz_name);
				moneyTv.setText("￥" + amount);
				contractNumTv.setText("办理日期:"+time);
				dateTv.setText("合同编号:" + contract_code);
				temp2 = null;
				list.clear();
				// The total restarts at zero so that rows are not counted twice across reloads.
				defaultAmountSs = new BigDecimal(0);
				JSONArray planList=temp.isNull("bills")?new JSONArray():temp.getJSONArray("bills");
				for (int i=0;i<planList.length();i++) {
					temp2 = planList.getJSONObject(i);
					MeAllPayDetalsBean bean = new MeAllPayDetalsBean();
					bean.setPayment_date(temp2.isNull("payment_date") ? "": temp2.getString("payment_date"));
					bean.setOverdue_fee(temp2.isNull("overdue_fee") ? "": temp2.getString("overdue_fee"));
					bean.setCheck_require(temp2.isNull("check_require") ? "": temp2.getString("check_require"));
					bean.setStatus(temp2.isNull("status") ? "": temp2.getString("status"));
					bean.setOverdue(temp2.isNull("overdue") ? "": temp2.getString("overdue"));
					bean.setPlan_tenor(temp2.isNull("plan_tenor") ? "": temp2.getString("plan_tenor"));
					bean.setIs_overdue(temp2.isNull("is_overdue") ? "": temp2.getString("is_overdue"));
					bean.setCurrent_payment(temp2.isNull("current_payment") ? "": temp2.getString("current_payment"));
					bean.setCurrent_tenor(temp2.isNull("current_tenor") ? "": temp2.getString("current_tenor"));
					bean.setPlan_id(temp2.isNull("plan_id") ? "": temp2.getString("plan_id"));
					bean.setBox_able(temp2.isNull("box_able") ? "": temp2.getString("box_able"));
					
					bean.setCheckCurrentItem(false);
					list.add(bean);
					// Only rows with both box_able and check_require equal to 1 count toward the
					// default total. For example, two such rows with current_payment "100.5" and
					// "200" sum to 300.5, shown as ￥300.50.
					if(Tools.convertStringToInt(bean.getBox_able())==1 && Tools.convertStringToInt(bean.getCheck_require())==1){
						BigDecimal bigDecimal = new BigDecimal(bean.getCurrent_payment());
						defaultAmountSs = defaultAmountSs.add(bigDecimal);
					}
				}
				// Called after the list is rebuilt and before the total is displayed.
				MeallDetailsAdapter.initDate();
				check_total_fee.setText("￥" + defaultAmountSs.setScale(2));
				// Overrides the total computed above, so the screen returns with nothing selected
				// after a submitted repayment.
				if(showFlag==112){//转发回来的
					checkAll.setChecked(false);
					check_total_fee.setText("￥0.00");
					showFlag=0;
				}
				
				
				// Reads prepay_flag from the intent bean, not the field parsed above. "0" hides
				// the early-settlement entry, "1" shows it, and any other value leaves it as it
				// was.
				if("0".equals(bean.getPrepay_flag())){
					rightBtn.setVisibility(View.INVISIBLE);
					earlySettlementTv.setVisibility(View.INVISIBLE);
				}else if("1".equals(bean.getPrepay_flag())){
					earlySettlementTv.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				updateAdapter();
			}
		}
	};
	/**
	 * Shared by every request. It maps the Volley error text through HttpState's table, falls back
	 * to a generic message, and ends the list refresh.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(volleyError);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			showToast(errorMsg == null ? "系统错误" : errorMsg, 3);
			updateAdapter();
		}
	};
	/**
	 * Handles the RepaymentInto "A0" response. A missing result defaults to "-1", so it counts as
	 * an error and the dialog shown refreshes the list on dismiss. On success the fields are
	 * copied into a bundle and MeThisMounthOnlineRepayActivity opens under REQUEST_CODE.
	 */
	Response.Listener<JSONObject> meThisListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				String result = response.isNull("result") ? "-1" : response.getString("result");
				String message = response.isNull("message") ? "" : response.getString("message");
				if (Tools.convertStringToInt(result) != 0) { // 错误提示
					showDialog(message);
					return;
				}
				String bank_name = response.isNull("bank_name") ? "": response.getString("bank_name");
				String pretenor = response.isNull("pretenor") ? "" : response.getString("pretenor");
				String idcard_no_mask = response.isNull("idcard_no_mask") ? "": response.getString("idcard_no_mask");
				// This local shadows the planIds field, so the bundle carries the server's
				// plan_ids, not the client selection.
				String planIds = response.isNull("plan_ids") ? "" : response.getString("plan_ids");
				String mobile_mask = response.isNull("mobile_mask") ? "" : response.getString("mobile_mask");
						
				String idcard_no = response.isNull("idcard_no") ? "" : response.getString("idcard_no");
				String pay_msg = response.isNull("pay_msg") ? "" : response.getString("pay_msg");
				String tenors = response.isNull("tenors") ? "" : response.getString("tenors");
				String repay_date = response.isNull("repay_date") ? "" : response.getString("repay_date");
				String card_no = response.isNull("card_no") ? "" : response.getString("card_no");
				String card_holder = response.isNull("card_holder") ? "": response.getString("card_holder");
				String card_no_4 = response.isNull("card_no_4") ? "" : response.getString("card_no_4");
				String bank_id = response.isNull("bank_id") ? "" : response.getString("bank_id");
				String amount = response.isNull("amount") ? "" : response.getString("amount");
				String pay_on = response.isNull("pay_on") ? "" : response.getString("pay_on");
				String card_holder_mask = response.isNull("card_holder_mask") ? "": response.getString("card_holder_mask");
				String hasPretenor=response.isNull("hasPretenor")?"":response.getString("hasPretenor");
				String prerecordId=response.isNull("prerecordId")?"":response.getString("prerecordId");
				String mobile = response.isNull("mobile") ? "" : response.getString("mobile");
				String repay_channle = response.isNull("repay_channle") ? "" : response.getString("repay_channle");
				Bundle bundle = new Bundle();
				bundle.putString("bank_name", bank_name);
				bundle.putString("idcard_no_mask", idcard_no_mask);
				bundle.putString("plan_ids", planIds);
				bundle.putString("idcard_no", idcard_no);
				bundle.putString("pay_msg", pay_msg);
				bundle.putString("repay_date", repay_date);
				bundle.putString("card_no", card_no);
				bundle.putString("card_holder", card_holder);
				bundle.putString("card_no_4", card_no_4);
				bundle.putString("bank_id", bank_id);
				bundle.putString("amount", amount);
				bundle.putString("pay_on", pay_on);
				bundle.putString("card_holder_mask", card_holder_mask);
				bundle.putString("mobile", mobile);
				bundle.putString("repay_channle", repay_channle);
				// The contract id comes from the intent bean, not from the contract_id field
				// parsed from the list.
				bundle.putString("contract_id", bean.getContract_id());// 合同id

				Intent intent = new Intent(MyBillDetailsActivity.this, MeThisMounthOnlineRepayActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles the "A1" online repayment response. On success it forwards the whole response JSON
	 * plus every row's plan id, not only the checked ones, to OnlineRepaymentActibity under
	 * request 523.
	 */
	Response.Listener<JSONObject> onLineSListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				String result = response.isNull("result") ? "" : response
						.getString("result");
				String message = response.isNull("message") ? "" : response
						.getString("message");
				if (Tools.convertStringToInt(result) != 0) { // 错误提示
					// 普通提示
					showDialog(message);
					return;
				}
				Intent it = new Intent(MyBillDetailsActivity.this,
						OnlineRepaymentActibity.class);
				it.putExtra("response", response.toString());
				it.putExtra("planIds", PlanIds());
				it.putExtra("repay_day", repay_day);
				it.putExtra("contract_id", contract_id);
				it.putExtra("status", bean.getStatus());

				it.putExtra("isOverDue", bean.getIs_overdue());

				it.putExtra("pageFalg", "allPay");
				
				startActivityForResult(it, 523);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles the "A2" bank booking response. On success it opens OrderBankActivity under request
	 * 324, and result 657 from that screen triggers a reload.
	 */
	Response.Listener<JSONObject> orderSListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			closeLoadingDialog();
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				String result = response.isNull("result") ? "" : response
						.getString("result");
				String message = response.isNull("message") ? "" : response
						.getString("message");
				if (Tools.convertStringToInt(result) != 0) { // 错误提示
					// 普通提示
					showDialog(message);
					return;
				}
				Intent it = new Intent(MyBillDetailsActivity.this,OrderBankActivity.class);
				it.putExtra("orderResponse", response.toString());
				it.putExtra("planIds", PlanIds());
				it.putExtra("repay_day", repay_day);
				it.putExtra("contract_id", contract_id);
				it.putExtra("status", bean.getStatus());
				it.putExtra("isOverDue", bean.getIs_overdue());
				it.putExtra("contract_code", contract_code);

				startActivityForResult(it, 324);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both receivers and the EventBus subscription registered here are released in onDestroy.
		setContentView(R.layout.activity_my_bill_details);
		super.onCreate(savedInstanceState);
		registerBroadcastReceiver();
		registerBroadcastReciver2();
		initView();
		EventBus.getDefault().register(this);
	}

	private void initView() {
		list = new ArrayList<MeAllPayDetalsBean>();
		leftBtn = (Button) findViewById(R.id.leftBtn);
		title = (TextView) findViewById(R.id.titleTv);
		title.setText("账单详情");
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		rightBtn.setText("提前结清");
		rightBtn.setTextColor(getResources().getColor(R.color.red));
		noNet = (LinearLayout) findViewById(R.id.noNet);
		typeTv = (TextView) findViewById(R.id.typeTv);
		contractNumTv = (TextView) findViewById(R.id.contractNumTv);
		earlySettlementTv = (TextView) findViewById(R.id.earlySettlementTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		yListView = (YListView) findViewById(R.id.yListView);
		// The adapter gets the handler so it can post totals and check-all state back to this
		// screen.
		adapter = new MeallDetailsAdapter(MyBillDetailsActivity.this, list,
				handler);

		caculateLay = (LinearLayout) findViewById(R.id.caculateLay);
		checkAll = (CheckBox) findViewById(R.id.checkAll);
		// The user cannot toggle check-all; only handler message 3 and the showFlag reset change
		// its state.
		checkAll.setEnabled(false);
		check_total_fee = (TextView) findViewById(R.id.check_total_fee);
		alreadyCheck = (TextView) findViewById(R.id.alreadyCheck);
		repayBtn = (Button) findViewById(R.id.repayBtn);
		
		OtherLay = (LinearLayout) findViewById(R.id.OtherLay);// 其他状态，提前结清，取消会员 底线布局
		btn = (Button) findViewById(R.id.btn);
		// A bean must be supplied, because initData and onClick read it without a null check.
		if (getIntent() != null) {
			if(getIntent().getExtras()!=null){
				bean = (MeBillMainBean) getIntent().getExtras().getSerializable(
						"bean");
				if (bean.getStatus().equals("A0")) {
					caculateLay.setVisibility(View.VISIBLE);
					OtherLay.setVisibility(View.GONE);
				} else if (bean.getStatus().equals("A1")) {
					caculateLay.setVisibility(View.GONE);
					OtherLay.setVisibility(View.VISIBLE);
					btn.setText("查看预约详情");
					btn.setClickable(true);
					btn.setEnabled(true);
				} else if (bean.getStatus().equals("A4")) {
					caculateLay.setVisibility(View.GONE);
					OtherLay.setVisibility(View.VISIBLE);
					btn.setText("提前结清处理中");
					btn.setEnabled(false);
					btn.setClickable(false);
				}
			}
		}
		
		btn.setOnClickListener(this);
		repayBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		yListView.setAdapter(adapter);
		yListView.setNoDataTips("暂无账单");
		yListView.setNoMoreDataTips("数据加载完毕");
		yListView.setAutoLoadMore(true);
		// The list is cleared and the adapter notified before the request, so stale rows disappear
		// while loading.
		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				initData();
			}
		});

		list.clear();
		yListView.doPullRefreshing(true, 500);// 刷新也会走到initData()
	}

	/**
	 * Results arrive in sListener on success or in eListener on failure.
	 */
	private void initData() {
		net.MePlanBillV2(page + "", limit + "", bean.getContract_id(), sListener, eListener);
	}

	/**
	 * Runs after every list response, success or error, so the refresh indicator always stops.
	 */
	private void updateAdapter() {
		adapter.notifyDataSetChanged();
		yListView.onComplete();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		} else if (v.getId() == R.id.repayBtn) {
			// Blocks repayment until a list response has succeeded and the total and rows exist.
			if (hasRequest.equals("false")) {return;}
			ContinuationClickUtils.initLastClickTime();
			if (ContinuationClickUtils.isFastDoubleClick()) { return; }
			// Leaves planIds null when the total is zero or no row is checked, so no request is
			// sent.
			getPlanIds();
			if (planIds == null) {return;}
			showLoadingDialog();
			net.RepaymentInto(planIds, "A0", "", contract_id, meThisListener,eListener);
		} else if (v.getId() == R.id.rightBtn) {
			ContinuationClickUtils.initLastClickTime();
			if (ContinuationClickUtils.isFastDoubleClick()) { return; }
			// prepay_flag is set only by sListener, so nothing happens before a completed load.
			if (prepay_flag == null) {return;}
			if(prepay_flag.equals("0")){
				showDialog(bean.getPrepay_desc());
			}else{
				// With direct_to 0 the user picks a method in a dialog. With 1 the app goes
				// straight to online repayment. Any other value does nothing.
				int code=Tools.convertStringToInt(direct_to);
				switch (code) {
				case 0://支持全部
					showPayStyleDialog();
					break;
				case 1://不支持预约代扣，支持在线还款
					// Its only visible effect here is the toast when the total is zero; the A1
					// request below sends an empty plan-id string either way.
					getPlanIds();
					net.RepaymentInto("", "A1", repay_day, contract_id, onLineSListener,eListener);
					break;
				default:
					break;
				}
			}
		} else if (v.getId() == R.id.btn) {
			// The intent bean's status is checked first, because status stays null until the first
			// list response.
			if (bean.getStatus().equals("A1") || status.equals("A1")) {//预约银行代扣
					 Intent intent=new Intent(MyBillDetailsActivity.this, OrderBankActivity.class);
					 intent.putExtra("repay_day", repay_day);
					 intent.putExtra("status", status);
					 intent.putExtra("planIds", PlanIds());
					 intent.putExtra("contract_id", contract_id);
					 intent.putExtra("book_date", book_date);
					 intent.putExtra("book_amount", book_amount);
					 intent.putExtra("book_bank_name", book_bank_name);
					 intent.putExtra("book_bank_card_4", book_bank_card_4);
					 startActivity(intent);
			}
		}
	}

	/**
	 * Builds planIds from the checked rows. For example, checked rows with plan ids 7 and 9 give
	 * "7,9". The zero-total check runs after the loop, so a zero total discards the built string.
	 */
	private void getPlanIds() {
		planIds = null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			MeAllPayDetalsBean bean = list.get(i);
			if (bean.isCheckCurrentItem()) {
				sb.append(bean.getPlan_id() + ",");
			}

		}
		// When the total is zero, planIds stays null and the caller sends no request.
		if(defaultAmountSs.compareTo(BigDecimal.ZERO)==0){
			showToast("无待还选项", 3);
			return;
		}
		// 去除最后一个 逗号
		if (sb.length() > 0) {
			// Trims the trailing comma; with nothing checked, planIds stays null.
			planIds = sb.substring(0, sb.length() - 1).toString();
		}
	}

	/**
	 * Joins every row's plan_id whether or not it is checked. For example, rows 7, 8 and 9 give
	 * "7,8,9", and an empty list gives "".
	 */
	private String PlanIds() {
		String planids = "";
		for (int i = 0; i < list.size(); i++) {
			planids += list.get(i).getPlan_id() + ",";
		}
		// 去除最后一个 逗号
		if (planids.length() > 0) {
			planids = planids.substring(0, planids.length() - 1);
		}
		return planids;
	}

	/**
	 * Server error dialog. Dismissing it also reloads the list, so every error shown here ends in
	 * a fresh load.
	 */
	public void showDialog(String message) {
		MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(MyBillDetailsActivity.this, false, false);
		builder.setMessage(message);
		builder.setNegativeButton("知道了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				yListView.doPullRefreshing(true, 500);
			}
		});
		builder.create().show();
	}

	/**
	 * Inverts the selection through the adapter's static map, keyed by row position. A checked box
	 * clears every position, and an unchecked box marks every position.
	 */
	private void selectedAll() {
		if (checkAll.isChecked()) {
			for (int i = 0; i < list.size(); i++) {
				MeallDetailsAdapter.getIsSelected().put(i, false);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				MeallDetailsAdapter.getIsSelected().put(i, true);
			}
		}
		adapter.notifyDataSetChanged();
	}
	// 弹出还款方式
		private void showPayStyleDialog() {
			alertBuilder = new MyAlertDialog2.Builder(MyBillDetailsActivity.this,false, true);
			alertBuilder.setMessage("请选择还款方式");
			alertBuilder.setPositiveButton("在线还款", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					net.RepaymentInto("", "A1", repay_day, contract_id, onLineSListener,eListener);
					
				}
			});
			alertBuilder.setNegativeButton("银行预约代扣", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					net.RepaymentInto("", "A2", "", contract_id, orderSListener,eListener);
				}
			});
			alertBuilder.create().show();
	}

	// 注册广播

	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, myIntentFilter);
	}

	ConnectionChangeReceiver myReceiver;

	/**
	 * Shows the banner when neither mobile nor wifi is connected and hides it otherwise. The
	 * second condition is the exact complement of the first, so one branch always runs.
	 */
	class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = conMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			NetworkInfo wifiNetInfo = conMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				noNet.setVisibility(View.VISIBLE);
			} else if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
				noNet.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 523 with result 18 passes result 19 up and closes this screen.
		if (requestCode == 523) {
			if (resultCode == 18) {//提交成功
				setResult(19);
				finish();
			}
		} else if (requestCode == REQUEST_CODE) {
			if (resultCode == 11) {
				showDialogs();
				// Set while the dialog is still open, so the reload triggered by dismissing it
				// already sees 112.
				showFlag=112;
			}
		} else if(requestCode == 324){
			if(resultCode == 657){
				yListView.doPullRefreshing(true, 500);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Success notice for a submitted repayment. Dismissing it clears the rows and reloads.
	 */
	public void showDialogs() {
		MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(MyBillDetailsActivity.this, false, false);
		builder.setMessage("还款申请提交成功，正在为您处理");
		builder.setNegativeButton("知道了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				list.clear();
				yListView.doPullRefreshing(true, 500);// 刷新也会走到initData()
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// The connectivity receiver is unregistered directly, while the repay-success receiver is
		// unregistered inside a try block that ignores any exception.
		unregisterReceiver(myReceiver);
		unRegisterBroadcastReciver2();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void registerBroadcastReciver2() {// 动态注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyBroadcast.repaySuccess);
		registerReceiver(myBR, intentFilter);
	}

	private void unRegisterBroadcastReciver2() {
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}

	}

	/**
	 * Closes this screen when the repaySuccess broadcast arrives.
	 */
	BroadcastReceiver myBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MyBroadcast.repaySuccess)) {
				finish();
			}
		}
	};

	/**
	 * A "SUCCESS" CashAction reloads the current page without clearing first, since sListener
	 * clears the list itself.
	 */
	@Subscribe
	public void CashAction(CashAction action) {
		if ("SUCCESS".equals(action.getStr())) {
			initData();

		}
	}
}
