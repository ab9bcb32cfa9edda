/*
 * Shows a pull-to-refresh list of banks loaded from the network and hands the tapped bank back to
 * the calling screen. initView builds the list, adapter and refresh listener, then starts a pull
 * refresh whose listener clears the list and calls loadData. The success listener parses the
 * response into that same list and calls updateAdapter, while the error listener logs and ends the
 * refresh. Tapping a row marks it selected, returns its name and id with result code 2, and
 * finishes. onResume shows a no-network bar whose tap reloads the list.
 */
package com.norvitor.customerapp.me.bank.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.cash.adapter.BankAdapter;
import com.norvitor.customerapp.cash.ui.RepaymentAccountActivity;
import com.norvitor.customerapp.posloan.bean.ListBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KaiHuBankListActivity extends BaseActivity {

    private static final String TAG = KaiHuBankListActivity.class
            .getSimpleName();

    private TextView titleTv;
    TextView noBankImg;
    YListView yListView;
    BankAdapter adapter;
    Button leftBtn;
    ArrayList<ListBean> list;
    TextView bankInstruct;
    TextView lastNum;
    TextView noNet;
    FrameLayout load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and initView, so every findViewById call in
        // initView finds its view.
        setContentView(R.layout.kaihu_bank_list);
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * raw layout to view
     */
    private void initView() {
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("开户银行");
        noNet = (TextView) findViewById(R.id.noNet);
        load = (FrameLayout) findViewById(R.id.load);
        yListView = (YListView) findViewById(R.id.yListView);
        noBankImg = (TextView) findViewById(R.id.noBankImg);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        yListView.setVisibility(View.VISIBLE);
        noBankImg.setVisibility(View.GONE);
        // The response listener adds to this list and then notifies the adapter built from it, so
        // it must exist before the adapter and the first refresh.
        list = new ArrayList<ListBean>();
        yListView.setNoDataTips("暂无数据");
        yListView.setAutoLoadMore(true);
        adapter = new BankAdapter(this, list);
        yListView.setOnItemClickListener(itemClickListener);
        yListView.setAdapter(adapter);
        yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request means a refresh replaces the rows
                // instead of appending a second copy.
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        // Starts the initial load through the refresh path rather than calling loadData directly.
        yListView.doPullRefreshing(true, 500);
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // A response goes to sBankCodeListener and a failure to eListener; both end the list's
        // refresh state.
        net.BankList(sBankCodeListener, eListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftBtn) {
            this.finish();
        } else if (v.getId() == R.id.load) {
            showLoadingDialog();
            // Emptied first so the reloaded banks do not duplicate rows already shown.
            list.clear();
            loadData();
        }
    }

    /**
     * load data network listener
     */
    Response.Listener<JSONObject> sBankCodeListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject json) {
            // A null body still calls updateAdapter so the refresh indicator and loading dialog
            // are closed.
            if (json == null) {
                updateAdapter();
                return;
            }
            try {
                // A missing result field counts as failure because the default is "-1".
                String result = "-1";
                if (!json.isNull("result")) {
                    result = json.getString("result");
                }
                String message = "";
                if (!json.isNull("message")) {
                    message = json.getString("message");
                }

                // Only result "0" goes on to parsing; every other value returns early, and the
                // finally block still runs updateAdapter.
                if (result.equals("-1")) {
                    return;
                } else if (result.equals("0")) {
                } else {
                    return;
                }

                JSONArray array = null;
                if (!json.isNull("banklist"))
                    array = json.getJSONArray("banklist");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ListBean listBean = new ListBean();
                        // A missing id or name becomes an empty string rather than failing the
                        // whole parse.
                        listBean.setId(obj.isNull("id") ? "" : obj
                                .getString("id"));
                        listBean.setName(obj.isNull("name") ? "" : obj
                                .getString("name"));
                        list.add(listBean);
                    }
                } else {
                    System.out.println("服务器未返回数据.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit from the try block, including the early returns and any JSON
                // exception, so the view always stops refreshing.
                updateAdapter();
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Positions are one ahead of list indices, so tapping position 1 reads list index 0.
            list.get(position - 1).setSelected(true);
            adapter.notifyDataSetChanged();

            Intent intent = new Intent(KaiHuBankListActivity.this,
                    RepaymentAccountActivity.class);
            intent.putExtra("bankName", list.get(position - 1).getName());
            intent.putExtra("bankId", list.get(position - 1).getId());
            // Result code 2 carries the bankName and bankId extras back to whichever activity
            // started this one, then finish closes the screen.
            setResult(2, intent);
            finish();
        }
    };

    /**
     * 银行卡列表
     */
    Response.ErrorListener bankListEListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String defaultMsg = VolleyErrorHelper.getMessage(error);
            String msg = HttpState.getHttpStateMap().get(defaultMsg);

            MyLog.e(TAG, "state:" + defaultMsg + "===errorMsg:" + msg);
        }
    };
    /**
     * loadDate erroe listener
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            closeLoadingDialog();
            String defaultMsg = VolleyErrorHelper.getMessage(error);
            String msg = HttpState.getHttpStateMap().get(defaultMsg);
            MyLog.e(TAG, "state:" + defaultMsg + "===errorMsg:" + msg);
            // The list stays as cleared by the refresh, so a failed load shows no rows.
            yListView.onComplete();
        }
    };

    /**
     * update list view
     */
    private void updateAdapter() {
        // Redraws from the list, ends the pull refresh, then closes any loading dialog opened by a
        // reload tap.
        MyLog.e(TAG, "updateAdapter");
        adapter.notifyDataSetChanged();
        yListView.onComplete();
        closeLoadingDialog();
    }

    /**
     * This and the remaining lifecycle overrides only log and defer to BaseActivity.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        // Checked on every resume, so the no-network bar appears or hides each time the screen
        // returns to the foreground.
        if (!AndroidTools.isNetworkConnected(KaiHuBankListActivity.this)) {
            load = (FrameLayout) findViewById(R.id.load);
            noNet = (TextView) findViewById(R.id.noNet);
            noNet.setVisibility(View.VISIBLE);
            load.setOnClickListener(this);
            load.setEnabled(true);
        } else {
            // When online, the load frame is disabled so it cannot start a reload.
            noNet.setVisibility(View.GONE);
            load.setEnabled(false);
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
