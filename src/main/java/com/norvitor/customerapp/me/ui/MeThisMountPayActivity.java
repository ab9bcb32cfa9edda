/*
 * Shows the current month's bills in a paged list with pull to refresh, and starts a repayment for
 * the bills the user selects. Each page comes from net.MeMonthBill through sListener. That
 * listener parses current bills into list and overdue bills into over_list, keeps the summary
 * strings in fields and sets which panels are visible; billErrorListener rolls the page back when
 * a request fails. The adapter reports selection changes to the handler, which updates the
 * select-all box and the selected count. The repay button joins the chosen plan ids, asks for a
 * quote and passes it to the online repayment screen, and results from that screen and from the
 * overdue list come back to onActivityResult.
 */
package com.norvitor.customerapp.me.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeThisMountPayAdapter;
import com.norvitor.customerapp.me.bean.MeBill;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeThisMountPayActivity extends BaseActivity {

	private static final String TAG = MeThisMountPayActivity.class.getSimpleName();
	YListView yListView;
	TextView total_feeTV,alreadyCheck,check_total_fee;
	Button is_payoffBtn,repayBtn;
	LinearLayout caculateLay;
	RelativeLayout overDueLay;
	CheckBox checkAll,overDueCheckBox;
	MeThisMountPayAdapter adapter;
	ArrayList<MeBill> list;
	ArrayList<MeBill> over_list;
	private boolean flag = false;
	 int page = 1;  
     int limit = 20;  
    /**
     * These summary strings hold the values from the latest bill response and are read again in
     * onActivityResult and the handler.
     */
    private String is_payoff,current_payment,total_fee,overdue_tenors,planIds,over_planIds;
    String overdue_tenors_repay;
	/**
	 * Counts the overdue bills with status A0 or A2 in the latest response, so repayment is
	 * allowed even when no current bill is checked.
	 */
	private int overDue_pay = 0;
    LinearLayout load;
    TextView noNet,no_bill,overdue_tenorsTV;
    
	/* 账单数组 */
	private JSONArray MeBillList;

	/**
	 * The adapter is given this handler and posts selection events to it: what 2 carries the
	 * number of checked rows and what 3 carries the new select-all state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				double checked = (Double) msg.obj;
				double overdue_fees = Tools.convertStringToDouble((String) total_fee);
				
			} else if (msg.what == 2) {// 选择笔数
				// The shown total adds the overdue count from the response to the adapter's count;
				// for example, 2 checked rows and overdue_tenors_repay "3" display "(已选5笔)".
				int num = (int) msg.obj + Tools.convertStringToInt(overdue_tenors_repay);
				alreadyCheck.setText("(已选"+num+"笔)");
				
			}  else if (msg.what == 3) {// 选择全选钩
				// flag is kept as the opposite of the state the adapter reports.
				flag = !(boolean) msg.obj;
				checkAll.setChecked((boolean) msg.obj);
				
				
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.me_this_mount_pay);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		load = (LinearLayout) findViewById(R.id.load);
		noNet = (TextView)findViewById(R.id.noNet);
		is_payoffBtn = (Button)findViewById(R.id.is_payoffBtn);
		repayBtn = (Button)findViewById(R.id.repayBtn);
		checkAll = (CheckBox)findViewById(R.id.checkAll);
		overDueCheckBox = (CheckBox)findViewById(R.id.overDueCheckBox);
		check_total_fee = (TextView)findViewById(R.id.check_total_fee);//本期应还应还
		no_bill = (TextView)findViewById(R.id.no_bill);
		alreadyCheck = (TextView)findViewById(R.id.alreadyCheck);//已选笔数
		caculateLay = (LinearLayout) findViewById(R.id.caculateLay);
		overDueLay = (RelativeLayout) findViewById(R.id.overDueLay);
		total_feeTV = (TextView)findViewById(R.id.total_fee);//逾期应还
		overdue_tenorsTV = (TextView)findViewById(R.id.overdue_tenors);//已逾期笔数
		list = new ArrayList<MeBill>();
		over_list = new ArrayList<MeBill>();
		
		yListView = (YListView) findViewById(R.id.yListView);
		
		yListView.setNoDataTips("暂无账单");
		yListView.setNoMoreDataTips("数据加载完毕");
		yListView.setAutoLoadMore(true);
		// The adapter shares list with this activity, so clearing or filling list here changes the
		// rows it draws.
		adapter = new MeThisMountPayAdapter(MeThisMountPayActivity.this, list,handler);
		yListView.setAdapter(adapter);
		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh goes back to page 1 and empties the rows before the request, so old
				// bills do not stay on screen while it loads.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				initData();
				
				
			}
		});
		yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The page moves forward before the request; if it fails, billErrorListener moves
				// it back.
				page++;
				initData();
				
			}
		});
		list.clear();
		yListView.doPullRefreshing(true, 500);
	
		// This activity is the click listener for all four views, and onClick tells them apart by
		// id.
		overDueLay.setOnClickListener(this);
		checkAll.setOnClickListener(this);
		repayBtn.setOnClickListener(this);	
		load.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.overDueLay) {
			Intent intent = new Intent(this, MeOverDueListActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			
		} else if (v.getId() == R.id.repayBtn) {//跳下一个界面
			// i counts the checked current-month rows.
			int i = 0;
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).isCheckCurrentItem()) {
					i++;
					
				}
			}
			// Nothing is sent when no current row is checked and no overdue bill is payable.
			if (i == 0 && overDue_pay < 1) {// has not selected anything
				
				showToast("请选择要还款的账单", 3);
				return;
			} else {// selected one or more
				StringBuffer sb = new StringBuffer();
				int contract_id = 0;
				for (int j = 0; j < list.size(); j++) {
					
					MeBill house = list.get(j);
					if (house.isCheckCurrentItem()) {
						sb.append(house.getPlan_id()+",");
						// The contract id sent is the one from the last bill added, and overdue
						// bills, added after the checked rows, take precedence.
						contract_id = house.getContract_id();
					
					}
				}
				//判断逾期的list是否可用
				for (int j = 0; j < over_list.size(); j++) {
					
					MeBill houseinfo_list = over_list.get(j);
					// If any overdue bill has status A1, A3 or A4, the click ends here with no
					// request and no message.
					if (over_list.get(j).getStatus().equals("A1")
							|| over_list.get(j).getStatus().equals("A3")
							|| over_list.get(j).getStatus().equals("A4")) {
						return;
					} else {
						
						sb.append(houseinfo_list.getPlan_id()+",");
						contract_id = houseinfo_list.getContract_id();
					} 
				}
				// The last character is dropped to remove the trailing comma; for example,
				// "11,12," becomes "11,12". planIds is kept in a field because quoteListener
				// passes it to the next screen.
				planIds = sb.substring(0, sb.length() - 1).toString();
				showLoadingDialog();
				net.RepaymentInto(planIds, "A0", "", contract_id + "", quoteListener, eListener);
			}
		} else if (v.getId() == R.id.checkAll) {//全选
			selectedAll();
			
		} else if (v.getId() == R.id.load) {//无网重试
			showLoadingDialog();
			list.clear();
			yListView.doPullRefreshing(true, 500);
			
		}

	}
	/**
	 * One request code serves both the overdue list and the online repayment screen, so
	 * onActivityResult handles results from either.
	 */
	final int REQUEST_CODE = 521;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE) {
			// 11 comes back after an online repayment and shows the confirmation dialog, which
			// reloads the list.
			if (resultCode == 11) {// 线上还款
				showDialog();

			} else if (resultCode == 12 || resultCode == 13) {// 线下，取消
				// After 12 or 13, the panels are set again from the last response, using the same
				// rules as sListener's overdue check.
				if (MeBillList.length() == 0 && Tools.convertStringToInt((String) overdue_tenors) != 0) {
					overDueLay.setVisibility(View.VISIBLE);
					yListView.setVisibility(View.GONE);
					no_bill.setVisibility(View.GONE);
					
				} else {
					if (Tools.convertStringToInt((String) overdue_tenors) != 0) {
						yListView.setVisibility(View.VISIBLE);
						overDueLay.setVisibility(View.VISIBLE);
					}
					if (MeBillList.length() == 0 ) {//账单为0
						yListView.setVisibility(View.GONE);
					}else {
						yListView.setVisibility(View.VISIBLE);
					}
				} 
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void showDialog() {
		MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(this, false, false);
		builder.setMessage("还款操作成功,等待入账\n预计今晚入账");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Closing the dialog reloads from an empty list, so paid bills are fetched again.
				dialog.dismiss();
				list.clear();
				yListView.doPullRefreshing(true, 500);
				
			}
		});

		builder.create().show();
	}
	
	private void selectedAll() {
		// Bills with status A1, A3 or A4 are skipped; the others take the select-all box's
		// state in the adapter's map and on the bill, and the adapter is notified.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStatus().equals("A1")
					|| list.get(i).getStatus().equals("A3")
					|| list.get(i).getStatus().equals("A4")) {
				continue;
			} else {
				// The adapter's static map and the bill's own flag both store the selection, so
				// both are set together.
				MeThisMountPayAdapter.getIsSelected().put(i, checkAll.isChecked());
				list.get(i).setCheckCurrentItem(checkAll.isChecked());
				
				
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	//holde此页面后台查询
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject object) {
			closeLoadingDialog();
			try {
				// Returning here still runs the finally block, so the list's loading state is
				// ended even when the response is empty.
				if (object == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}

				// A missing result becomes "-1", which matches neither branch below, so only the
				// finally block runs.
				String result = object.isNull("result") ? "-1" : object.getString("result");
				String resultDes = object.isNull("message") ? "" : object.getString("message");

				// Any result other than "0" or "-26" changes no views.
				if (result.equals("0") || result.equals("-26")) {//0是有值,-26无值
					if(!result.equals("-26")){//有值
						noNet.setVisibility(View.GONE);
						// The first page rebuilds list from scratch and later pages append to it.
						// over_list holds only the overdue bills of the latest response.
						if (page == 1) {
							list.clear();
						}
						// The overdue data is replaced on every page, so the overdue count is
						// recomputed from scratch.
						over_list.clear();
						overDue_pay = 0;
						//月账单信息
						JSONObject minJsonObject = object.isNull("bill") ? new JSONObject() : object.getJSONObject("bill");
						overdue_tenors = minJsonObject.isNull("overdue_tenors") ? "" : minJsonObject.getString("overdue_tenors");
						//逾期月账单list
						JSONArray overdue_bills = minJsonObject.isNull("overdue_bills") ? new JSONArray() : minJsonObject.getJSONArray("overdue_bills");
						for (int a = 0; a < overdue_bills.length(); a++) {
							JSONObject over_obj = overdue_bills.getJSONObject(a);
							MeBill over = new MeBill();
							over.setBuz_type(over_obj.isNull("buz_type") ? "" : over_obj.getString("buz_type"));
							over.setStatus(over_obj.isNull("status") ? "" : over_obj.getString("status"));
							over.setPlan_id(over_obj.isNull("plan_id") ? "" : over_obj.getString("plan_id"));
							// contract_id comes as a string and is converted to an int for MeBill.
							over.setContract_id(Tools.convertStringToInt(over_obj.isNull("contract_id") ? "" : over_obj.getString("contract_id")));
				
							over_list.add(over);
							
						}
						//逾期月的账单
						String overdue_fees = minJsonObject.isNull("overdue_fees") ? null : minJsonObject.getString("overdue_fees");
						total_fee = minJsonObject.isNull("total_fee") ? null : minJsonObject.getString("total_fee");
						overdue_tenors_repay = minJsonObject.isNull("overdue_tenors_repay") ? null : minJsonObject.getString("overdue_tenors_repay");
						is_payoff = minJsonObject.isNull("is_payoff") ? "" : minJsonObject.getString("is_payoff");
						MeBillList = minJsonObject.isNull("bills") ? new JSONArray()
								: minJsonObject.getJSONArray("bills");
						
						for (int i = 0; i < MeBillList.length(); i++) {
							JSONObject object2 = MeBillList.getJSONObject(i);
							MeBill bill = new MeBill();
							bill.setPayment_date(object2.isNull("payment_date") ? "" :object2.getString("payment_date"));
							bill.setStatus(object2.isNull("status") ? "" :object2.getString("status"));
							bill.setRepay_date(object2.isNull("repay_day") ? "" :object2.getString("repay_day"));
							current_payment = object2.isNull("current_payment") ? "" :object2.getString("current_payment");
							bill.setCurrent_payment(current_payment);
							String buz_type = object2.isNull("buz_type") ? "" :object2.getString("buz_type");
							bill.setBuz_type(buz_type);
							bill.setCurrent_tenor(Tools.convertStringToInt(object2.isNull("current_tenor") ? "" :object2.getString("current_tenor")));
							bill.setContract_id(Tools.convertStringToInt(object2.isNull("contract_id") ? "" :object2.getString("contract_id")));
							bill.setPlan_id(object2.isNull("plan_id") ? "" : object2.getString("plan_id"));
							// Missing overdue amounts default to "0" rather than an empty string.
							bill.setOverdue_fee(object2.isNull("overdue_fee") ? "0" : object2.getString("overdue_fee"));
							bill.setOverdue(object2.isNull("overdue") ? "0" : object2.getString("overdue"));
							bill.setTenor(object2.isNull("tenor") ? "" : object2.getString("tenor"));
							// This runs after the current_tenor call, so the value the bill keeps
							// is the one from plan_tenor.
							bill.setCurrent_tenor(Tools.convertStringToInt(object2.isNull("plan_tenor") ? "" : object2.getString("plan_tenor")));
							bill.setDeal_time(object2.isNull("deal_time") ? "" : object2.getString("deal_time"));
						
							// The adapter turns the code (A001, B001) into the product label.
							list.add(bill);
						} 
						// The selected count starts at the overdue repay count, which the handler
						// adds to later.
						alreadyCheck.setText("(已选"+overdue_tenors_repay+"笔)");
						overdue_tenorsTV.setText("共"+overdue_tenors+"笔");
						total_feeTV.setText("￥"+Tools.formatMoney(overdue_fees));
						// The overdue checkbox is hidden when total_fee parses to zero.
						if (Tools.convertStringToInt(total_fee) == 0) {
							overDueCheckBox.setVisibility(View.GONE);
							
						}
						// The empty-bill and payoff layout is decided only on page 1, so loading
						// more pages does not switch panels.
						if (page == 1) {// 只有第一页显示
							if (MeBillList.length() != 0 && Tools.convertStringToInt((String) is_payoff) == 0) {
								caculateLay.setVisibility(View.VISIBLE);
								no_bill.setVisibility(View.GONE);
								yListView.setVisibility(View.VISIBLE);
										
							} else if (MeBillList.length() != 0 && Tools.convertStringToInt((String) is_payoff) == 1) {
								no_bill.setVisibility(View.GONE);
								caculateLay.setVisibility(View.GONE);
								yListView.setVisibility(View.VISIBLE);
								
							} else if ( MeBillList.length() == 0) {//账单为0
								no_bill.setVisibility(View.VISIBLE);
								yListView.setVisibility(View.GONE);
								
							}
						}
						
						// When there are overdue bills, the overdue row is always shown; it
						// replaces the list only when there are no current bills.
						if ( MeBillList.length() == 0 && Tools.convertStringToInt((String) overdue_tenors) != 0) {
							overDueLay.setVisibility(View.VISIBLE);
							yListView.setVisibility(View.GONE);
							no_bill.setVisibility(View.GONE);
							
						} else if (Tools.convertStringToInt((String) overdue_tenors) != 0) { {
								yListView.setVisibility(View.VISIBLE);
								overDueLay.setVisibility(View.VISIBLE);
								no_bill.setVisibility(View.GONE);
							}
						} 
						
						// j counts current-month bills with status A0 or A2, the ones treated as
						// payable here. Every row's selection, in the adapter's shared map and on the
						// bill, is reset to false at the same time.
						int j = 0;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStatus().equals("A0") ||
									list.get(i).getStatus().equals("A2")	) {
									j++;
							}
							// Every reload clears the checks on all rows, including rows from
							// earlier pages, so the selection always starts out empty.
							MeThisMountPayAdapter.getIsSelected().put(i, false);
							list.get(i).setCheckCurrentItem(false);
						}
						for (int i = 0; i < over_list.size(); i++) {
							if (over_list.get(i).getStatus().equals("A0") ||
									over_list.get(i).getStatus().equals("A2")	) {
								overDue_pay++;
							}
						}
						 // && binds tighter than ||, so the bar logic runs when either the current
						 // bills or the overdue bills are non-empty.
						 if (MeBillList != null && MeBillList.length() != 0 || overdue_bills != null && overdue_bills.length() != 0) {
							// With is_payoff 1 the repay bar is swapped for the disabled payoff
							// button; with 0 the bar is shown whatever j is.
							if (Tools.convertStringToInt((String) is_payoff) == 1) {
								caculateLay.setVisibility(View.GONE);
								is_payoffBtn.setVisibility(View.VISIBLE);
								is_payoffBtn.setEnabled(false);
								
							}else if (Tools.convertStringToInt((String) is_payoff) == 0) {
								
								if (j > 0) {//如果有可以点的还款
									caculateLay.setVisibility(View.VISIBLE);
								}else if( j == 0)	{//如果为0补出
									caculateLay.setVisibility(View.VISIBLE);
								}
								
							}
						
						} else {
							caculateLay.setVisibility(View.GONE);
							
						}
						
						// Repay stays enabled if at least one current bill or one overdue bill is
						// payable.
						if (j == 0 && overDue_pay == 0) {
							repayBtn.setEnabled(false);
						} else {
							repayBtn.setEnabled(true);
						}

						// Select-all is enabled only when at least one current bill is payable.
						if (j == 0 ) {
							checkAll.setEnabled(false);
						} else {
							checkAll.setEnabled(true);
						}
					}else if (page == 1) {//-26无值
						no_bill.setVisibility(View.VISIBLE);
						yListView.setVisibility(View.GONE);
						caculateLay.setVisibility(View.GONE);
					
					}
				} 
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				
			}finally {
				// Runs on success, on parse errors and on the early return, so the refresh or
				// load-more indicator is always completed.
				updateAdapter();
				
			}
		}
	};

	/** The quote for the chosen plans, fetched as MyBillDetailsActivity does; MeThisMounthOnlineRepayActivity reads its fields. */
	Response.Listener<JSONObject> quoteListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject object) {
			closeLoadingDialog();
			// A missing or non-numeric result counts as failure, and the server's message is
			// shown.
			if (Tools.convertStringToInt(object.optString("result", "-1")) != 0) {
				showToast(object.optString("message"), 3);
				return;
			}
			Intent i1 = new Intent(MeThisMountPayActivity.this, MeThisMounthOnlineRepayActivity.class);
			// Every top-level field of the quote is copied as a string extra, so the next screen
			// reads them by their response names.
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				i1.putExtra(key, object.optString(key));
			}
			i1.putExtra("planIds", planIds);
			startActivityForResult(i1, REQUEST_CODE);
		}
	};

	/**
	 * Shared by the quote request and, through billErrorListener, the bill request. It maps the
	 * error code to text with HttpState and falls back to the raw code when no text is found.
	 */
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {// 错误处理
			closeLoadingDialog();
			String errorCode = VolleyErrorHelper.getMessage(error);
			// The error is mapped through HttpState, logged and shown to the user.
			String errorMsg = HttpState.getHttpStateMap().get(errorCode);
			MyLog.e(TAG, "state:" + errorCode +  "===errorMsg:" + errorMsg);
			showToast(errorMsg != null ? errorMsg : errorCode, 3);
		}
	};

	private Response.ErrorListener billErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// This undoes onLoadMore's increment, so a failed load of page 3 leaves page at 2 and
			// the next load-more asks for page 3 again. Page 1 is never lowered.
			if (page > 1) {
				page--;
			}
			eListener.onErrorResponse(error);
			updateAdapter();
		}
	};
	 private void initData() {
		 // Page and limit are sent as strings; every response goes to sListener, and every failure
		 // to billErrorListener.
		 net.MeMonthBill("" + page, ""+limit, sListener, billErrorListener);
		
	}

	private void updateAdapter() {
		MyLog.e(TAG, "updateAdapter");
		// Redraws the rows and ends the list's refresh or load-more state; both listeners end
		// here.
		adapter.notifyDataSetChanged();
		yListView.onComplete();
		
	}
	
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		// Offline, the content is hidden and the retry panel is made clickable; tapping it reloads
		// the list through onClick.
		if (!AndroidTools.isNetworkConnected(this)) {
			load.setVisibility(View.VISIBLE);
			yListView.setVisibility(View.GONE);
			noNet.setVisibility(View.VISIBLE);
			load.setVisibility(View.VISIBLE);
			load.setClickable(true);
			caculateLay.setVisibility(View.GONE);
			no_bill.setVisibility(View.GONE);
			overDueLay.setVisibility(View.GONE);
			
		} else {
			// Online, the retry panel is hidden and made unclickable, but the content views are
			// not shown again here; the next response sets them.
			load.setVisibility(View.GONE);
			noNet.setVisibility(View.GONE);
			load.setClickable(false);
			
		}
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
		
	}
	
	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		super.onDestroy();
		
	}

}
