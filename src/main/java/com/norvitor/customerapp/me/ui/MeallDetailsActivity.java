/*
 * Shows one contract's repayment plan and routes the user to a repayment screen. init reads the
 * MeAllPaybackBean passed under "bean", sets up the submit button from its status and starts a
 * pull refresh. The refresh calls initData, and sListener parses the reply into the plan list and
 * into fields such as repay_day, contract_id, direct_to, result and the booking details. onClick
 * reads those fields, so the submit paths carry real values only after a reply has arrived. For
 * online repayment and bank booking, quote fetches a quote before the next screen opens, and
 * onActivityResult passes the online screen's outcome back to this screen's caller.
 */
package com.norvitor.customerapp.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeallDetailsAdapter;
import com.norvitor.customerapp.me.bean.MeAllPayDetalsBean;
import com.norvitor.customerapp.me.bean.MeAllPaybackBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.MyAlertDialog2;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeallDetailsActivity extends BaseActivity {
	private static final String TAG = MeallDetailsActivity.class.getSimpleName();
	private Button leftBtn;
	private TextView title;
	private TextView moneyTv;
	private TextView payDateTv;
	private ImageView type_img;
	private TextView banLiDateTv;
	/**
	 * Summary row handed over by the list screen. Its status and prepay flag decide the button,
	 * and its contract id drives the plan request.
	 */
	private MeAllPaybackBean bean;
	private Button submitBtn;
	private String repay_day;
	private String contract_id;
	private String book_date;
	private String book_amount;
	private String book_bank_name;
	private String book_bank_card_4;
	/**
	 * Kept from the last reply so that onClick can single out a "-28" result. It is null until a
	 * reply has been parsed.
	 */
	private String result;
	private String message;
	private YListView yListView;
	/**
	 * Read by onClick: 0 lets the user choose in a dialog, 1 opens online repayment, 2 opens the
	 * bank booking, and other values do nothing.
	 */
	private String direct_to;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_meall_details);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		bean = (MeAllPaybackBean) getIntent().getExtras().getSerializable("bean");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titleTv);
		title.setText("详情");
		type_img = (ImageView) findViewById(R.id.type_Img);
		moneyTv = (TextView) findViewById(R.id.moneyTv);
		payDateTv = (TextView) findViewById(R.id.payDateTv);
		banLiDateTv = (TextView) findViewById(R.id.banLiDateTv);
		yListView = (YListView) findViewById(R.id.yListeView);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		// For status "A0" with prepay_flag "0", the button is disabled and the bean's prepay_desc
		// is shown at once. Any other prepay flag leaves the button enabled, and statuses other
		// than "A0" and "A1" keep the layout's button text.
		if (bean.getStatus().equals("A0")) {// 在还款中执行申请提前还款
			submitBtn.setText("提前还款");
			if (bean.getPrepay_flag().equals("0")) {
				submitBtn.setEnabled(false);
				showDialog();
			}
		} else if (bean.getStatus().equals("A1")) {// 预约还款
			submitBtn.setText("查看预约详情");
		}
		submitBtn.setOnClickListener(this);
		list = new ArrayList<MeAllPayDetalsBean>();
		yListView.setNoDataTips("暂无账单");
		yListView.setNoMoreDataTips("");
		yListView.setAutoLoadMore(true);
		yListView.setOnRefreshListener(new YListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A new list is started because the response handler appends bills, so a refresh
				// would otherwise duplicate them; the rows shown keep theirs until the reply.
				list = new ArrayList<MeAllPayDetalsBean>();
				initData();
			}
		});
		// With no load listener, the list fetches only through pull refresh, so each refresh
		// issues a single request.
		yListView.setOnLoadListener(null);
		yListView.doPullRefreshing(true, 500);
	}

	/**
	 * Called from init when early repayment is not allowed. It only displays the bean's
	 * prepay_desc and closes on its one button.
	 */
	public void showDialog() {
		MyAlertDialog2.Builder alertBuilder = new MyAlertDialog2.Builder(this, false, false);
		alertBuilder.setMessage(bean.getPrepay_desc());
		alertBuilder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuilder.create().show();
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Every path out of the try runs updateAdapter in the finally block, including the
			// early return on a null reply and a JSONException, so the list's refresh state always
			// ends.
			try {
				if (response == null) {
					showToast("服务器未返回数据.", 3);
					return;
				}
				JSONArray BillArr;
				// A missing result counts as "-1". Any other value, error codes included, falls
				// through to parsing, and both values stay in fields for onClick.
				result = response.isNull("result") ? "-1" : response.getString("result");
				message = response.isNull("message") ? "" : response.getString("message");
				JSONObject object;
				if (result.equals("-1")) {
					showToast(message.equals("") ? "系统错误" : message, 3);
				} else {
					// Missing keys become empty strings, so a reply without "bill" still renders
					// the header texts, with blank values, and an empty plan list.
					object = response.isNull("bill") ? new JSONObject() : response.getJSONObject("bill");
					book_amount = object.isNull("book_amount") ? "" : object.getString("book_amount");
					book_bank_card_4 = object.isNull("book_bank_card_4") ? "" : object.getString("book_bank_card_4");
					String status = object.isNull("status") ? "" : object.getString("status");
					repay_day = object.isNull("repay_day") ? "" : object.getString("repay_day");
					String buz_type = object.isNull("buz_type") ? "" : object.getString("buz_type");
					String current_tenor = object.isNull("current_tenor") ? "" : object.getString("current_tenor");
					String buz_name = object.isNull("buz_name") ? "" : object.getString("buz_name");
					contract_id = object.isNull("contract_id") ? "" : object.getString("contract_id");
					String prepay_flag = object.isNull("prepay_flag") ? "" : object.getString("prepay_flag");
					book_bank_name = object.isNull("book_bank_name") ? "" : object.getString("book_bank_name");
					String overdue_tenors = object.isNull("overdue_tenors") ? "" : object.getString("overdue_tenors");
					String amount = object.isNull("amount") ? "" : object.getString("amount");
					book_date = object.isNull("book_date") ? "" : object.getString("book_date");
					String tenor = object.isNull("tenor") ? "" : object.getString("tenor");
					String overdue_fees = object.isNull("overdue_fees") ? "" : object.getString("overdue_fees");
					String deal_time = object.isNull("deal_time") ? "" : object.getString("deal_time");
					direct_to = object.isNull("direct_to") ? "" : object.getString("direct_to");
					BillArr = object.isNull("bills") ? new JSONArray() : object.getJSONArray("bills");
					// Only these two business types set an icon. For any other type the image
					// keeps its layout state.
					if (buz_type.equals("A001")) { // POS贷
						type_img.setVisibility(View.VISIBLE);
						type_img.setImageDrawable(getResources().getDrawable(R.drawable.me_pos));
					} else if (buz_type.equals("B001")) {// 回城贷
						type_img.setVisibility(View.VISIBLE);
						type_img.setImageDrawable(getResources().getDrawable(R.drawable.me_hc));
					}
					banLiDateTv.setText("还款日期:" + deal_time);
					moneyTv.setText("￥" + amount + "   分" + tenor + "期");
					payDateTv.setText("月还款日: " + repay_day);
					JSONObject bills;
					// Bills are appended to the list that onRefresh has just replaced. If one
					// entry fails to parse, the entries before it stay and the rest are dropped.
					for (int i = 0; i < BillArr.length(); i++) {
						bills = BillArr.getJSONObject(i);
						MeAllPayDetalsBean meAllPayback = new MeAllPayDetalsBean();
						meAllPayback.setPayment_date(bills.isNull("payment_date") ? "" : bills.getString("payment_date"));
						meAllPayback.setOverdue_fee(bills.isNull("overdue_fee") ? "" : bills.getString("overdue_fee"));
						meAllPayback.setStatus(bills.isNull("status") ? "" : bills.getString("status"));
						meAllPayback.setOverdue(bills.isNull("overdue") ? "" : bills.getString("overdue"));
						meAllPayback.setPlan_tenor(bills.isNull("plan_tenor") ? "" : bills.getString("plan_tenor"));
						meAllPayback.setIs_overdue(bills.isNull("is_overdue") ? "" : bills.getString("is_overdue"));
						meAllPayback.setCurrent_payment(bills.isNull("current_payment") ? "" : bills.getString("current_payment"));
						meAllPayback.setCurrent_tenor(bills.isNull("current_tenor") ? "" : bills.getString("current_tenor"));
						meAllPayback.setPlan_id(bills.isNull("plan_id") ? "" : bills.getString("plan_id"));
						list.add(meAllPayback);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				updateAdapter();
			}

		}
	};
	Response.ErrorListener eListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// The loading dialog is closed, the list refresh is ended and the mapped error text is
			// logged. No message is shown to the user.
			closeLoadingDialog();
			yListView.onComplete();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
		}

	};

	/**
	 * A fresh adapter is built over the current list after each reply instead of notifying the old
	 * one. This also picks up the new list object that onRefresh created.
	 */
	private void updateAdapter() {
		MyLog.e(TAG, "updateAdapter");
		// Its rows' boxes stay hidden (the plans carry no box_able), so the adapter never posts to a handler.
		yListView.setAdapter(new MeallDetailsAdapter(this, list, null));
		yListView.onComplete();

	}

	/**
	 * Requests the plan bills for the bean's contract with fixed arguments. Replies go to
	 * sListener and failures to eListener.
	 */
	private void initData() {
		net.MePlanBillV2("1", "20", bean.getContract_id(), sListener, eListener);
	}

	/**
	 * Opens it with the quote of type (A1 online, A2 a bank booking) that the screen reads, fetched
	 * as MyBillDetailsActivity does.
	 */
	private void quote(final Intent it, final String type, final int requestCode) {
		// repay_day is sent only for the online quote. A result that does not convert to 0 shows
		// the server's message and opens nothing, while transport failures go to the shared
		// eListener.
		net.RepaymentInto("", type, type.equals("A1") ? repay_day : "", contract_id, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (Tools.convertStringToInt(response.optString("result", "-1")) != 0) {
					showToast(response.optString("message"), 3);
					return;
				}
				it.putExtra(type.equals("A1") ? "response" : "orderResponse", response.toString());
				// With requestCode -1 the bank booking screen starts without reporting back. With
				// 523, onActivityResult can see the online screen's outcome.
				startActivityForResult(it, requestCode);
			}
		}, eListener);
	}

	/**
	 * Holds the plan bills of the current reply. PlanIds and the adapter read it, and onRefresh
	 * swaps in a new instance.
	 */
	ArrayList<MeAllPayDetalsBean> list;

	@Override
	public void onClick(View view) {
		// Clicks that the base class's filterClick rejects are ignored.
		if (!super.filterClick(view)) {
			return;
		}
		switch (view.getId()) {
		case R.id.submitBtn:
			// For a booked contract, the stored booking from the last reply is shown directly,
			// without fetching a quote.
			if (bean.getStatus().equals("A1")) {// 预约还款
				Intent intent = new Intent(this, OrderBankActivity.class);
				intent.putExtra("repay_day", repay_day);
				intent.putExtra("status", bean.getStatus());
				intent.putExtra("planIds", PlanIds());
				intent.putExtra("contract_id", contract_id);
				intent.putExtra("book_date", book_date);
				intent.putExtra("book_amount", book_amount);
				intent.putExtra("book_bank_name", book_bank_name);
				intent.putExtra("book_bank_card_4", book_bank_card_4);
				startActivity(intent);
			} else {// 全部
				// A "-28" reply result blocks every repayment path and shows the reply's message
				// instead.
				if ("-28".equals(result)) {
					showToast(message, 3);
				} else {
					// direct_to picks the path. Values 1 and 2 go straight to the same quote calls
					// that the choice dialog's two buttons make.
					int DirectTo = Tools.convertStringToInt(direct_to);
					if (DirectTo == 0) {
						showPayStyleDialog();
					} else if (DirectTo == 1) {
						Intent intent2 = new Intent(this, OnlineRepaymentActibity.class);
						intent2.putExtra("planIds", PlanIds());
						intent2.putExtra("repay_day", repay_day);
						intent2.putExtra("contract_id", contract_id);
						intent2.putExtra("status", bean.getStatus());
						intent2.putExtra("pageFalg", "allPay");
						quote(intent2, "A1", 523);
					} else if (DirectTo == 2) {
						Intent intent = new Intent(this, OrderBankActivity.class);
						intent.putExtra("planIds", PlanIds());
						intent.putExtra("repay_day", repay_day);
						intent.putExtra("contract_id", contract_id);
						intent.putExtra("status", bean.getStatus());
						quote(intent, "A2", -1);
					}
				}

			}
			break;

		case R.id.leftBtn:
			finish();
			break;
		}
	}

	private void showTipDialog() {
		MyAlertDialog2.Builder builder = new MyAlertDialog2.Builder(this, true, false);
		builder.setMessage("成功还款3期以上才可申请提前还款哦!");
		builder.create().show();
	}

	/**
	 * Joins the plan ids of the current list with commas. For example, ids 11, 12 and 13 give
	 * "11,12,13", and an empty list gives an empty string.
	 */
	private String PlanIds() {
		String id = "";
		for (int i = 0; i < list.size(); i++) {
			id += list.get(i).getPlan_id() + ",";
		}
		// drop the trailing comma, if any
		if (id.length() > 0) {
			id = id.substring(0, id.length() - 1);
		}
		return id;
	}

	/**
	 * Holds the builder that showPayStyleDialog made most recently.
	 */
	MyAlertDialog2.Builder alertBuilder;

	/**
	 * Offers both repayment paths when direct_to is 0. Each button dismisses the dialog before
	 * requesting its quote.
	 */
	private void showPayStyleDialog() {
		alertBuilder = new MyAlertDialog2.Builder(this, false, true);
		alertBuilder.setMessage("请选择还款方式");
		alertBuilder.setPositiveButton("在线还款", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent2 = new Intent(MeallDetailsActivity.this, OnlineRepaymentActibity.class);
				intent2.putExtra("planIds", PlanIds());
				intent2.putExtra("repay_day", repay_day);
				intent2.putExtra("contract_id", contract_id);
				intent2.putExtra("status", bean.getStatus());
				intent2.putExtra("pageFalg", "allPay");
				quote(intent2, "A1", 523);
			}
		});
		alertBuilder.setNegativeButton("银行预约代扣", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MeallDetailsActivity.this, OrderBankActivity.class);
				intent.putExtra("planIds", PlanIds());
				intent.putExtra("repay_day", repay_day);
				intent.putExtra("contract_id", contract_id);
				intent.putExtra("status", bean.getStatus());
				quote(intent, "A2", -1);
			}
		});
		alertBuilder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a 13 from the online repayment screen, which was started with 523, is passed on.
		// This screen then reports 12 to its caller and closes, and MeallPayActivity answers 12
		// with its success notice.
		if ((requestCode == (523)) && (resultCode == (13))) {
			setResult(12);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The lifecycle overrides below only log before deferring to the base class.
	 */
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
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
