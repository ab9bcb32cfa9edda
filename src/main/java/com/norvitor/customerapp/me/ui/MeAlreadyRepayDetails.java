/*
 * Shows the repayment plan of a repaid order. Extras read in onCreate fill the amount and tenor
 * header and configure the adapter. initData then requests the order detail with the fixed status
 * "A6", and sListener turns each entry of "plans" into a MeApplayDetails row and sets the
 * business-type icon, repayment day, deal date and button text. Every response path (success,
 * failure, null body or parse error) ends in updateAdapter, which hands the shared list to the
 * adapter and redraws the expandable list.
 */
package com.norvitor.customerapp.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.adapter.MeRepayingExpandableListAdapter;
import com.norvitor.customerapp.me.bean.MeApplayDetails;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeAlreadyRepayDetails extends BaseActivity {


	MeRepayingExpandableListAdapter adapter;
	/**
	 * Rows accumulate in this one list; nothing here clears it, so each successful response
	 * appends to the rows already held.
	 */
	private ArrayList<MeApplayDetails> list;

	Button leftBtn;
	private Button submitBtn;
	ExpandableListView yListView;
	private String order_id;
	/**
	 * Fixed status code sent with every detail request from this screen.
	 */
	private String status = "A6";
	private String buz_type = "";
	ImageView buz_typeIcon;
	TextView amount;
	private String allAmount;
	private String apply_status_rped;
	private String tener;
	TextView repay_dayTV, deal_timeTV, tenorTV;
	private static final String TAG = MeAlreadyRepayDetails.class.getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_already_repay_details);
		super.onCreate(savedInstanceState);
		// Extras are read before initView, which uses allAmount, tener and apply_status_rped.
		// submitBtn is bound here because only sListener writes it, after initView.
		order_id = getIntent().getStringExtra("orderId");
		buz_type = getIntent().getStringExtra("buz_type");
		allAmount = getIntent().getStringExtra("amount");
		submitBtn=(Button) findViewById(R.id.submitBtn);
		apply_status_rped=getIntent().getStringExtra("apply_status_rped");
		tener=getIntent().getStringExtra("tener");
		initView();
		// The request goes out only after initView has created the list, the adapter and every
		// view the listeners write.
		initData();
	}


	private void initData() {
		net.MeApplyDetail(order_id, status, sListener, eListener);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		TextView titles =  (TextView) findViewById(R.id.titleTv);
		titles.setText( "详情");
		amount = (TextView) findViewById(R.id.amount);
		amount.setText(allAmount);
		repay_dayTV = (TextView) findViewById(R.id.repay_day);
		deal_timeTV = (TextView) findViewById(R.id.deal_time);
		tenorTV = (TextView) findViewById(R.id.tenor);
		// With tener "12" the label reads "分12期".
		tenorTV.setText("分" + tener + "期");

		buz_typeIcon = (ImageView) findViewById(R.id.buz_typeIcon);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		yListView = (ExpandableListView) findViewById(R.id.yListView);
		list = new ArrayList<>();
		// The adapter gets the repaid-status extra at construction; the rows come later through
		// setDatas.
		adapter = new MeRepayingExpandableListAdapter(this,apply_status_rped);
		// 分组展开时立即收起
		yListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						yListView.collapseGroup(groupPosition);
					}
				});
		// 设置适配器
		adapter.setDatas(list);
		// Divider height is given in pixels, so this is one physical pixel at any screen density.
		yListView.setDividerHeight(1);
		yListView.setAdapter(adapter);
		leftBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
	}

	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject rsp) {
			closeLoadingDialog();
			if (rsp != null) {
				try {
					// A missing "result" becomes "-1"; a negative result skips all parsing, and
					// the finally block refreshes with the current list.
					int result = Tools.convertStringToInt(rsp.isNull("result") ? "-1" : rsp
							.getString("result"));
					String message = rsp.isNull("message") ? "" : rsp.getString("message");
					if (result >= 0) {
						// A null "apply" or "plans" is treated as empty; other parse failures are
						// printed and finally still refreshes with the rows added so far.
						JSONObject objs = rsp.isNull("apply") ? new JSONObject() : rsp
								.getJSONObject("apply");
						String loan_amount = objs.isNull("month_pay") ? ""
								: objs.getString("month_pay");
						JSONArray jsonArry = objs.isNull("plans") ? null : objs.getJSONArray("plans");
						// The null check in the loop condition means an absent "plans" produces no
						// rows.
						for (int i = 0; jsonArry != null && i < jsonArry.length(); i++) {
							JSONObject objs1 = jsonArry.getJSONObject(i);
							// Each missing or null field in a plan entry becomes an empty string,
							// so an incomplete entry still yields a row.
							MeApplayDetails bean = new MeApplayDetails();
							bean.setPayment_date(objs1.isNull("payment_date") ? ""
									: objs1.getString("payment_date"));
							bean.setCurr_tenor(objs1.isNull("curr_tenor") ? ""
									: objs1.getString("curr_tenor"));
							bean.setStatus(objs1.isNull("status") ? ""
									: objs1.getString("status"));
							bean.setAct_payment(objs1.isNull("act_payment") ? ""
									: objs1.getString("act_payment"));
							bean.setAct_bank_card_4(objs1.isNull("act_bank_card_4") ? ""
									: objs1.getString("act_bank_card_4"));
							bean.setPlan_id(objs1.isNull("plan_id") ? ""
									: objs1.getString("plan_id"));
							bean.setAct_date(objs1.isNull("act_date") ? ""
									: objs1.getString("act_date"));
							bean.setTenor(objs1.isNull("tenor") ? ""
									: objs1.getString("tenor"));
							bean.setPlan_tenor(objs1.isNull("plan_tenor") ? ""
									: objs1.getString("plan_tenor"));
							bean.setAct_bank_name(objs1.isNull("act_bank_name") ? ""
									: objs1.getString("act_bank_name"));
							bean.setAct_method(objs1.isNull("act_method") ? ""
									: objs1.getString("act_method"));
							bean.setCurr_payment(objs1.isNull("curr_payment") ? ""
									: objs1.getString("curr_payment"));
							list.add(bean);
						}
						// Only these three codes set an icon; any other code leaves the image from
						// the layout.
						if (buz_type.equals("A001")) {
							buz_typeIcon.setImageResource(R.drawable.me_pos);
						} else if (buz_type.equals("B001")) {
							buz_typeIcon.setImageResource(R.drawable.me_hc);
						} else if (buz_type.equals("E001")) {
							buz_typeIcon.setImageResource(R.drawable.me_hj);
						}
						String repay_day = objs.isNull("repay_day") ? "" : objs
								.getString("repay_day");
						String deal_time = objs.isNull("deal_time") ? "" : objs
								.getString("deal_time");
						String account_status = objs.isNull("account_status")?"":objs.getString("account_status");
						// Account status "3" selects the early-settlement button text; any other
						// value, including an empty one, selects the plain settled text.
						if(account_status.equals("3")){
							String zUqingdate = objs.isNull("pre_termination_date")?"":objs.getString("pre_termination_date");
							submitBtn.setText("已提前还请");
						}else {
							submitBtn.setText("已还请");
						}
						// With repay_day "15" the label reads "月还款日：15日"; an absent value gives
						// "月还款日：日".
						repay_dayTV.setText("月还款日：" + repay_day + "日");
						deal_timeTV.setText("办理日期：" + deal_time);

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					updateAdapter();
				}
			} else {
				// A null body still refreshes, showing whatever rows the list already holds.
				updateAdapter();
			}
		}
	};

	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			closeLoadingDialog();
			String state = VolleyErrorHelper.getMessage(error);
			String errorMsg = HttpState.getHttpStateMap().get(state);
			MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
			// The mapped message is shown to the user, then the list is redrawn with its current
			// rows.
			showToast(errorMsg, 3);
			updateAdapter();
		}
	};


	/**
	 * Sets the list again and then notifies the adapter, so the expandable list redraws its groups
	 * from the current rows.
	 */
	private void updateAdapter() {
		MyLog.e(TAG,"updateAdapter");
		adapter.setDatas(list);
		adapter.notifyDataSetChanged();
	}
}
