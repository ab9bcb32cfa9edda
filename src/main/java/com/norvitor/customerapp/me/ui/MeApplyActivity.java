/*
 * Shows the user's applications as a paged list, filtered by a status type picked from a popup,
 * and opens the screen that fits each row's status code when a row or a row's action is tapped.
 * loadData sends the current type, page and limit to the network layer. sListener parses the JSON
 * reply into MeApplay1 beans in the shared list, and advances page when the server reports another
 * page. updateAdapter then refreshes the adapter and switches between the list, the empty text and
 * the no-network view. Refresh, a filter pick and the two registered broadcasts reset page to "1"
 * before loading; load-more reuses the page the last reply set.
 */
package com.norvitor.customerapp.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.cash.ui.DatumSupplyActivity;
import com.norvitor.customerapp.cash.ui.ResubmitActivity;
import com.norvitor.customerapp.firstpage.bean.ApplyHuiTodayLoanBean;
import com.norvitor.customerapp.firstpage.ui.SignOrderActivity;
import com.norvitor.customerapp.me.adapter.MeApplyAdapter;
import com.norvitor.customerapp.me.bean.EducationBean;
import com.norvitor.customerapp.me.bean.MeApplay1;
import com.norvitor.customerapp.me.bean.MyAppomentBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.diy.PopupWindowUtil;
import com.mitatix.utils.diy.pulltorefresh.PullToRefreshLayout;
import com.mitatix.utils.diy.pulltorefresh.PullableListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.Constants;
import com.mitatix.utils.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeApplyActivity extends BaseActivity {
	private static final String TAG = "MeApplyActivity";

	/**
	 * Kept as a string and sent as is. It is replaced by the reply's nextPage only when
	 * hasNextPage is true, and reset to "1" by a refresh, a filter pick or a broadcast.
	 */
	private String page = "1";
	private String limit = "20";
	/**
	 * Filter code passed as the first argument of MyApply; a popup pick replaces it with the
	 * chosen item's getEducationId().
	 */
	String bsType = "A0";
	MeApplyAdapter adapter;
	/**
	 * Backing list handed to the adapter through setData. Both click handlers index it by row
	 * position, so it must stay in step with the adapter's rows.
	 */
	ArrayList<MeApplay1> list;
	TextView helpTv;
	CheckBox title;
	PullableListView yListView;
	FrameLayout load;
	TextView noNet, noapply;
	Button leftBtn;
	/**
	 * Taken from the "jumpFlag" extra. "1" broadcasts page jump "0" and "order" broadcasts "3" on
	 * back; any other value, null included, broadcasts nothing.
	 */
	private String jumpFlag = "";
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * When true, the next successful reply clears list before appending, so the reload replaces
	 * rows instead of adding to them; load-more sets it to false.
	 */
	private Boolean isPullToRefresh = false;
	/**
	 * Taken from the last successful reply; onLoadMore requests another page only while it is
	 * true.
	 */
	boolean hasNextPage;
	/**
	 * Items array of the last reply, or null when absent; updateAdapter reads it to decide whether
	 * to show the empty text.
	 */
	private JSONArray jArr;

	/**
	 * Popup entries for the filter; an entry whose status is "1" marks the current pick.
	 */
	private List<EducationBean> itemList = new ArrayList<EducationBean>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.me_apply);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the cancel and refresh broadcasts
		// reload the list for the whole life of the activity.
		registerBroadcastReciver();
		// Cleared before addAll so the popup holds the status entries once even if onCreate runs
		// again on this instance.
		itemList.clear();
		itemList.addAll(Constants.getApplyStatus());
		initView();
	}

	private void initView() {
		title = (CheckBox) findViewById(R.id.titleTv);
		load = (FrameLayout) findViewById(R.id.load);
		yListView = (PullableListView) findViewById(R.id.yListView);
		noNet = (TextView) findViewById(R.id.noNet);
		noapply = (TextView) findViewById(R.id.noapply);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		title.setOnClickListener(this);
		list = new ArrayList<MeApplay1>();
		adapter = new MeApplyAdapter(this);
		adapter.setData(list);
		yListView.setAdapter(adapter);
		// Action callback from a row: A10 opens ResubmitActivity with an empty ERROR extra, A9
		// opens signing, A12 opens the supplement screen, and any other status does nothing.
		adapter.setOnchangelister(new MeApplyAdapter.onChangeLister() {
			@Override
			public void onChange(int position) {
				MeApplay1 bean = list.get(position);
				if (bean.getStatus().equals("A10")) {
					Intent intent = new Intent(MeApplyActivity.this, ResubmitActivity.class);
					intent.putExtra("OID", bean.getOrder_id());
					intent.putExtra("ERROR", "");
					startActivity(intent);
				} else if (bean.getStatus().equals("A9")) {
					Intent intent = new Intent(MeApplyActivity.this, SignOrderActivity.class);
					intent.putExtra("applySn", bean.getOrder_id());
					intent.putExtra("flag", "myapplay");
					startActivity(intent);
				} else if (bean.getStatus().equals("A12")) {// 重新提交跳转补充资料界面
					// Same bundle as a row tap on A12: the order id goes under both "orderId" and
					// "applySn", with typeflag "meapply" and a bean carrying the ID card number
					// and isTabPart false.
					ApplyHuiTodayLoanBean applyTodayLoanBean = new ApplyHuiTodayLoanBean();
					applyTodayLoanBean.setIsTabPart(false);
					applyTodayLoanBean.setIdcard_no(bean.getIdcard_no());
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", applyTodayLoanBean);
					bundle.putString("orderId", bean.getOrder_id());
					bundle.putString("applySn", bean.getOrder_id());
					bundle.putString("typeflag", "meapply");
					Intent it = new Intent();
					it.setClass(MeApplyActivity.this, DatumSupplyActivity.class);
					it.putExtras(bundle);
					startActivity(it);
				}
			}
		});
		yListView.setOnItemClickListener(itemClickListener);
		loadData();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());
		if (getIntent() != null && getIntent().getExtras() != null) {
			jumpFlag = getIntent().getStringExtra("jumpFlag");
		}
		// Checking the title opens the filter popup; the uncheck done by the popup's dismiss
		// listener is ignored here.
		title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					menuClick(title);
				}
			}
		});
	}

	/**
	 * Results arrive in sListener or eListener, and both close the loading dialog shown here.
	 */
	private void loadData() {
		showLoadingDialog();
		net.MyApply(bsType, page, limit, sListener, eListener);
	}

	/**
	 * Marks the tapped order as the adapter's open item, then picks a screen by status code.
	 * Unlisted codes open nothing but still mark the item. notifyDataSetChanged at the end redraws
	 * the rows with the new open item.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> adapterView, final View view, int i,
		        final long l) {
			MeApplay1 bean = list.get(i);
			adapter.setCurrOpenItemID(bean.getOrder_id());
			if (bean.getStatus().equals("A1")) {
				Intent intent = new Intent(MeApplyActivity.this, MePosCancleOrderActivity.class);
				// A1 and A2 pass the row converted to MyAppomentBean; A3, A4, A8, A10 and A11 pass
				// the MeApplay1 bean itself.
				intent.putExtra("orderBean", MyAppomentBean.of(bean));
				startActivity(intent);
			} else if (bean.getStatus().equals("A2")) {
				Intent intent = new Intent(MeApplyActivity.this, MeAlreadyCancleDetails.class);
				intent.putExtra("orderBean", MyAppomentBean.of(bean));
				startActivity(intent);
			} else if (bean.getStatus().equals("A3")) {
				Intent intent = new Intent(MeApplyActivity.this, MeApplyReviewingActivity.class);
				intent.putExtra("orderBean", bean);
				startActivity(intent);
			} else if (bean.getStatus().equals("A4")) {
				Intent intent = new Intent(MeApplyActivity.this, MeApplyRefusedActivity.class);
				intent.putExtra("orderBean", bean);
				startActivity(intent);
			} else if (bean.getStatus().equals("A6")) {
				// A6 passes separate fields instead of a bean; the tenor goes under the key
				// "tener", as in the A5 branch.
				Intent intent = new Intent(MeApplyActivity.this, MeAlreadyRepayDetails.class);
				intent.putExtra("orderId", bean.getOrder_id());
				intent.putExtra("buz_type", bean.getBsType());
				intent.putExtra("amount", bean.getAmount());
				intent.putExtra("apply_status_rped", bean.getStatus());
				intent.putExtra("tener", bean.getTenor());
				startActivity(intent);
			} else if (bean.getStatus().equals("A5")) {
				/*  是否代人签 0  否 1  是*/
				if("0".equals(bean.getIs_self_sign())){
					// A5 depends on is_self_sign: "0" opens the repaying details and "1" opens
					// signing. Any other value, such as the "" set for a missing field, opens
					// nothing.
					Intent intent = new Intent(MeApplyActivity.this, MeRepayingDetails.class);
					intent.putExtra("orderId", bean.getOrder_id());
					intent.putExtra("amount", bean.getAmount());
					intent.putExtra("buz_type", bean.getBsType());
					intent.putExtra("apply_status_rping", bean.getStatus());
					intent.putExtra("tener", bean.getTenor());
					startActivity(intent);
					
				}else if("1".equals(bean.getIs_self_sign())){
					Intent intent = new Intent(MeApplyActivity.this, SignOrderActivity.class);
					intent.putExtra("applySn", bean.getOrder_id());
					intent.putExtra("flag", "myapplay");
					startActivity(intent);
				}
				
			} else if (bean.getStatus().equals("A8")) {// 拒绝返款
				Intent intent = new Intent(MeApplyActivity.this, MeApplyRefusedActivity.class);
				intent.putExtra("orderBean", bean);
				startActivity(intent);
			} else if (bean.getStatus().equals("A10")) {// 重新提交订单
				Intent intent = new Intent(MeApplyActivity.this, MeApplyResubmitActivity.class);
				intent.putExtra("orderBean", bean);
				startActivity(intent);
			} else if (bean.getStatus().equals("A9")) {// 贷款审核通过，去签约
				Intent intent = new Intent(MeApplyActivity.this, SignOrderActivity.class);
				intent.putExtra("applySn", bean.getOrder_id());
				intent.putExtra("flag", "myapplay");
				startActivity(intent);

			} else if (bean.getStatus().equals("A11")) {// 签订失败
				Intent intent = new Intent(MeApplyActivity.this, MeApplyFailActivity.class);
				intent.putExtra("orderBean", bean);
				startActivity(intent);
			} else if (bean.getStatus().equals("A12")) {// 去补充资料

				ApplyHuiTodayLoanBean applyTodayLoanBean = new ApplyHuiTodayLoanBean();
				applyTodayLoanBean.setIsTabPart(false);
				applyTodayLoanBean.setIdcard_no(bean.getIdcard_no());
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", applyTodayLoanBean);
				bundle.putString("orderId", bean.getOrder_id());
				bundle.putString("applySn", bean.getOrder_id());
				bundle.putString("typeflag", "meapply");
				Intent it = new Intent();
				it.setClass(MeApplyActivity.this, DatumSupplyActivity.class);
				it.putExtras(bundle);
				startActivity(it);

			}

			adapter.notifyDataSetChanged();
		}
	};

	// 加载数据成功后的回调
	Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(final JSONObject jsonObject) {
			// Ends the loading dialog and both pull animations first, whatever the reply holds.
			closeLoadingDialog();
			pullToRefreshLayout.refreshFinish(0);
			pullToRefreshLayout.loadmoreFinish(0);
			if (jsonObject == null) {
				// 数据请求返回为空
				updateAdapter();
				return;
			}
			try {
				String result = "-1";
				// A missing result defaults to "-1". A result that converts below zero stops
				// parsing, but the finally block still calls updateAdapter.
				result = jsonObject.isNull("result") ? "-1" : jsonObject.getString("result");
				int r = Tools.convertStringToInt(result);
				String message = "";
				message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
				if (r < 0) {
					return;
				}
				if (!TextUtils.isEmpty(message)) {
				}
				// Missing paging flags count as false, so a reply without firstPage is treated as
				// a later page and appended.
				hasNextPage = jsonObject.isNull("hasNextPage") ? false : jsonObject
				        .getBoolean("hasNextPage");
				boolean isFirstPage = jsonObject.isNull("firstPage") ? false : jsonObject
				        .getBoolean("firstPage");
				// Example: hasNextPage true with nextPage "2" sets page to "2", so the next
				// load-more asks for page 2. Without a next page, page keeps its last value.
				if (hasNextPage) {
					page = jsonObject.isNull("nextPage") ? "1" : jsonObject.getString("nextPage");
				}

				jArr = jsonObject.isNull("items") ? null : jsonObject.getJSONArray("items");
				// An empty first page shows the empty text and returns early; finally still runs
				// updateAdapter.
				if (isFirstPage) {
					if (jArr == null || jArr.length() == 0) {
						noapply.setVisibility(View.VISIBLE);
						yListView.setVisibility(View.GONE);
						noNet.setVisibility(View.GONE);
						return;
					} else {
						noNet.setVisibility(View.GONE);
						noapply.setVisibility(View.GONE);
						yListView.setVisibility(View.VISIBLE);
						// A first page with items clears earlier rows so the reply replaces them.
						list.clear();
					}
				} else {
					noNet.setVisibility(View.GONE);
					noapply.setVisibility(View.GONE);
					yListView.setVisibility(View.VISIBLE);
				}

				if (isPullToRefresh) {
					list.clear();
				}
				// Each item becomes one bean appended in reply order; absent or null fields become
				// "".
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject obj = jArr.getJSONObject(i);
					MeApplay1 bean1 = new MeApplay1();
					bean1.setOrder_id(obj.isNull("order_id") ? "" : obj.getString("order_id"));
					bean1.setBsType(obj.isNull("buz_type") ? "" : obj.getString("buz_type"));
					bean1.setAreaName(obj.isNull("area_name") ? "" : obj.getString("area_name"));
					bean1.setOrderTime(obj.isNull("order_time") ? "" : obj.getString("order_time"));
					bean1.setSale_name(obj.isNull("sale_name") ? "" : obj.getString("sale_name"));
					bean1.setSale_mobile(obj.isNull("sale_mobile") ? "" : obj
					        .getString("sale_mobile"));
					bean1.setStatus(obj.isNull("status") ? "" : obj.getString("status"));
					bean1.setAmount(obj.isNull("amount") ? "" : obj.getString("amount"));
					bean1.setDealTime(obj.isNull("deal_time") ? "" : obj.getString("deal_time"));
					bean1.setMonthOffer(obj.isNull("month_pay") ? "" : obj.getString("month_pay"));
					bean1.setRepayDay(obj.isNull("repay_day") ? "" : obj.getString("repay_day"));
					bean1.setTenor(obj.isNull("tenor") ? "" : obj.getString("tenor"));
					bean1.setCurrTenor(obj.isNull("current_tenor") ? "" : obj
					        .getString("current_tenor"));
					bean1.setBuz_name(obj.isNull("buz_name") ? "" : obj.getString("buz_name"));
					/*是否代人签  0 否   1 是*/
					bean1.setIs_self_sign(obj.isNull("is_self_sign") ? "" : obj.getString("is_self_sign"));
					/*(Y=已分配借款人，客户端不可操作，可以查看一老姐拜访客户时记录的借款用途；N=未分配借款人)*/
					bean1.setChannel(obj.isNull("channel") ? "" : obj.getString("channel"));
				    /*客户端根据channel提示用户借款人的状态*/
					bean1.setChannel_desc(obj.isNull("channel_desc") ? "" : obj.getString("channel_desc"));
					/* 源app记录的借款需求*/
					bean1.setPurpose(obj.isNull("purpose") ? "" : obj.getString("purpose"));
					
					// Bank and apply fields are copied as given.
					bean1.setBank_card4(obj.isNull("bank_card4") ? "" : obj.getString("bank_card4"));
					bean1.setBank_name(obj.isNull("bank_name") ? "" : obj.getString("bank_name"));
					bean1.setApply_sn(obj.isNull("apply_sn") ? "" : obj.getString("apply_sn"));
					
					
					
					bean1.setIdcard_no(obj.isNull("idcard_no") ? "" : obj.getString("idcard_no"));
					list.add(bean1);
				}

			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after success, an early return or a parse exception alike, so the adapter
				// and views are refreshed on every path.
				updateAdapter();
			}
		}
	};
	// 加载数据失败后的回调
	Response.ErrorListener eListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			closeLoadingDialog();
			pullToRefreshLayout.refreshFinish(0);
			pullToRefreshLayout.loadmoreFinish(0);
			String errorMsg = VolleyErrorHelper.getMessage(volleyError);
			String state = HttpState.getHttpStateMap().get(errorMsg);
			// On failure the current rows are kept and only the view state is recomputed.
			updateAdapter();
		}
	};

	/**
	 * Checks the network first. Offline shows the no-network view and makes the load area a retry
	 * button. Online shows the empty text only when both the last reply's items and list are
	 * empty; otherwise the visibilities set by sListener stay.
	 */
	private void updateAdapter() {
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		if (!AndroidTools.isNetworkConnected(this)) {
			noNet.setVisibility(View.VISIBLE);
			noapply.setVisibility(View.GONE);
			yListView.setVisibility(View.GONE);
			load.setOnClickListener(this);
		} else if ((jArr == null || jArr.length() == 0) && list.isEmpty()) {
			noapply.setVisibility(View.VISIBLE);
			yListView.setVisibility(View.GONE);
			noNet.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.leftBtn) {
			// Same flag handling as the back key in dispatchKeyEvent, so both ways out send the
			// same page jump.
			if ("1".equals(jumpFlag)) {
				MyBroadcast.sendPageJump(MeApplyActivity.this, "0");
			} else if ("order".equals(jumpFlag)) {
				MyBroadcast.sendPageJump(MeApplyActivity.this, "3");
			}
			finish();
		} else if (v.getId() == R.id.load) {
			// Retry runs only when connected; it clears the rows and reloads with the current
			// bsType and page.
			if (AndroidTools.isNetworkConnected(this)) {
				showLoadingDialog();
				this.list.clear();
				this.loadData();
			}
		}
	}

	/**
	 * Builds the filter popup from itemList. A pick sets bsType and the title, clears the rows,
	 * resets page to "1" and reloads. It then marks only the picked entry with status "1" and
	 * dismisses. Dismissing unchecks the title so the next tap checks it and opens the popup
	 * again.
	 */
	public void menuClick(final View view) {
		final PopupWindowUtil popupWindow = new PopupWindowUtil(MeApplyActivity.this, itemList);
		popupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view, int i,
			        final long l) {
				bsType = itemList.get(i).getEducationId();
				title.setText(itemList.get(i).getGetEducationName());
				list.clear();
				adapter.notifyDataSetChanged();
				page = "1";
				loadData();
				for (int j = 0; j < itemList.size(); j++) {
					itemList.get(j).setStatus("0");
				}
				itemList.get(i).setStatus("1");
				popupWindow.getAdapter().notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		popupWindow.setsetOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				title.setChecked(false);
			}
		});
		popupWindow.show(view, 4);
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcastReciver() {
		// Both actions lead to the same reload in myBR.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyBroadcast.cancleOrder);
		myIntentFilter.addAction(MyBroadcast.refreshApplyList);
		registerReceiver(myBR, myIntentFilter);
	}

	/**
	 * 注销广播
	 */
	private void unRegisterBroadcastReciver() {
		// Errors from unregistering are ignored so onDestroy still reaches super.onDestroy.
		try {
			unregisterReceiver(myBR);
		} catch (Exception e) {
		}
	}

	// 广播接收器
	BroadcastReceiver myBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions reset page and set isPullToRefresh, so the reply replaces the list with
			// the first page.
			if (action.equals(MyBroadcast.cancleOrder)) {
				// 取消订单
				page = "1";
				isPullToRefresh = true;
				loadData();
			} else if (action.equals(MyBroadcast.refreshApplyList)) {
				// 刷新订单列表
				page = "1";
				isPullToRefresh = true;
				loadData();
			}

		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the first down event of the back key, so a held key finishes once.
		// Returning true consumes it, so the default back handling does not run as well.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
		        && event.getRepeatCount() == 0) {
			if ("1".equals(jumpFlag)) {
				MyBroadcast.sendPageJump(MeApplyActivity.this, "0");
			} else if ("order".equals(jumpFlag)) {
				MyBroadcast.sendPageJump(MeApplyActivity.this, "3");
			}
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {

		// Rechecked on every resume. Online hides only the no-network view and leaves the list and
		// empty text as they were.
		if (!AndroidTools.isNetworkConnected(this)) {
			noNet.setVisibility(View.VISIBLE);
			noapply.setVisibility(View.GONE);
			yListView.setVisibility(View.GONE);
			load.setOnClickListener(this);
		} else {
			noNet.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unRegisterBroadcastReciver();
		super.onDestroy();
	}

	/**
	 * Pull gestures: refresh reloads page "1" in place of the rows, and load-more appends the page
	 * the last reply set.
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout1) {

			isPullToRefresh = true;
			page = "1";
			loadData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout1) {
			// Cleared so the reply appends rather than replaces. With no next page no request is
			// sent, so the load-more animation is ended here instead of in a reply callback.
			isPullToRefresh = false;
			if (hasNextPage) {
				loadData();
			} else {
				showToast("数据加载完毕", 3);
				pullToRefreshLayout1.loadmoreFinish(0);
			}
		}

	}
}
