/*
 * Lists activity notices page by page, keeps an unread-count banner in step with them, and opens a
 * detail screen for a tapped notice. When online, the pull-refresh and load-more listeners call
 * loadData. Its success handler, sListener, saves the raw response to a private file, parses the
 * items into ActivityMsgBean objects appended to the shared list, and updates the banner; both the
 * success and the error path end in updateAdapter. When offline, initView instead parses that
 * saved file once and shows its items with no paging. The page field is shared by the listeners
 * and handlers, and msg_notice_count, taken from the launching intent, is lowered on taps and
 * shown again in onResume.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.firstpage.adapter.ActivityMsgAdapter;
import com.norvitor.customerapp.firstpage.bean.ActivityMsgBean;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.ylistview.YListView;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动界面
 *
 */
public class ActivitiseActivity extends BaseActivity {

    private static final String TAG = ActivitiseActivity.class.getSimpleName();
    private YListView yListView;
    private ActivityMsgAdapter adapter;
    /**
     * Held as the string received in the intent extra; it is converted with
     * Tools.convertStringToInt whenever it is compared or decremented, and stored back as a string
     * after each decrement.
     */
    private String msg_notice_count; //未读信息
    private TextView messageNum;//未读消息
    private TextView oneKeyReaded;//全部设为已读
    private TextView close;//关闭
    private RelativeLayout readRlay;//未读背景
    /**
     * Backing list for the adapter; every parse path appends to it and a refresh clears it, so
     * rows appear in load order, page after page.
     */
    private ArrayList<ActivityMsgBean> list;
    private HashMap<String,String> isReadMap;
    private ArrayList<String> unReadList;
    /**
     * Page number sent as the start index, starting at 1; refresh resets it to 1, load-more raises
     * it, and a failed load lowers it again so the same page is asked for next time. Example: page
     * 2 has loaded, load-more raises it to 3, the request fails, and it goes back to 2.
     */
    int page = 1;
    /**
     * Page size sent with every request.
     */
    int limit = 20;
    SharedPreferences preferences;
    SharedPreferences.Editor edit;
    private LruJsonCache cache;
    private TextView no_message;//无消息查阅

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.first_page_activitise);

        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        cache = new LruJsonCache();
        // Private preferences file handed to the adapter when it is built.
        preferences = getSharedPreferences("activity_msg_cache",Activity.MODE_PRIVATE);
        edit = preferences.edit();
        unReadList = new ArrayList<>();
        messageNum = (TextView) findViewById(R.id.text1);
        oneKeyReaded = (TextView) findViewById(R.id.text3);
        close = (TextView) findViewById(R.id.text4);
        readRlay = (RelativeLayout) findViewById(R.id.readRlay);
        no_message = (TextView)findViewById(R.id.no_message);

        oneKeyReaded.setOnClickListener(this);
        close.setOnClickListener(this);

        isReadMap = new HashMap<>();
        //listview
        yListView = (YListView) findViewById(R.id.yListView);
        yListView.setNoDataTips("暂无数据");
        yListView.setNoMoreDataTips("数据已经加载完毕");
        yListView.setAutoLoadMore(true);
        list = new ArrayList<>();
        adapter = new ActivityMsgAdapter(this,prefs,preferences);
        adapter.setData(list);
        yListView.setAdapter(adapter);
        yListView.setOnItemClickListener(itemClickListener);
        // Without a network, this shows the last response that sListener saved to
        // norvitor_noti_acti.txt.
        if(!AndroidTools.isNetworkConnected(this)){
            showToast("请连接网络",3);
            try {
                FileInputStream inputStream = openFileInput("norvitor_noti_acti.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    // Only the first line is read; that is enough because sListener writes
                    // JSONObject.toString, which emits compact JSON with no line breaks.
                    String s = reader.readLine();
                    reader.close();
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject == null) {
                        return;
                    }
                    // A missing result counts as -1, so a saved response without one is treated as
                    // a failure and nothing is listed; a positive result falls through with
                    // nothing added.
                    int result = Tools.convertStringToInt(jsonObject.isNull("result") ? "-1" : jsonObject
                            .getString("result"));
                    String msg = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
                    if (result < 0) {
                        return;
                    }
                    if (result == 0) {
                        JSONArray itemArray = jsonObject.isNull("items") ? null : jsonObject.getJSONArray("items");

                        if (itemArray != null ) {
                            for(int i = 0 ;i<itemArray.length();i++)
                            {
                                // Each saved item becomes one bean, and any missing or null field
                                // becomes an empty string rather than null.
                                JSONObject item = itemArray.getJSONObject(i);
                                ActivityMsgBean bean = new ActivityMsgBean();
                                bean.setId(item.isNull("id") ? "" : item.getString("id"));
                                bean.setContent(item.isNull("content") ? "" : item.getString("content"));
                                bean.setHtml_url(item.isNull("html_url") ? "" : item.getString("html_url"));
                                bean.setTitle(item.isNull("title") ? "" : item.getString("title"));
                                bean.setPublish_time(item.isNull("publish_time") ? "" : item.getString("publish_time"));
                                bean.setImage_url(item.isNull("image_url") ? "" : item.getString("image_url"));
                                bean.setEnd_time(item.isNull("end_time") ? "" : item.getString("end_time"));
                                bean.setRemark(item.isNull("remark") ? "" : item.getString("remark"));
                                bean.setMsg_type(item.isNull("msg_type") ? "" : item.getString("msg_type"));
                                bean.setStart_time(item.isNull("start_time") ? "" : item.getString("start_time"));
                                bean.setIs_read(item.isNull("is_read") ? "" : item.getString("is_read"));
                                bean.setContent_type(item.isNull("content_type") ? "" : item.getString("content_type"));
                                bean.setPublisher(item.isNull("publisher") ? "" : item.getString("publisher"));
                                list.add(bean);
                            }
                        } else {
                            return;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                // No saved file yet, as on first use with no network: the list stays empty.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs after every outcome, including the early returns and the caught exceptions
                // above, so the list view is always told the offline load has finished.
                updateAdapter();
            }

        }else {
            // These listeners are set only when online, so offline the saved items stay fixed with
            // no refresh or paging.
            yListView.setOnRefreshListener(new YListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh starts over: page goes back to 1 and the list is emptied and
                    // redrawn before the request, so the reloaded first page is not appended after
                    // the old rows.
                    page = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                }
            });

            yListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Raised before the request; the error listener in loadData lowers it again on
                    // failure.
                    page++;
                    loadData();
                }
            });
            // Starts the first load through the pull-refresh path rather than by calling loadData
            // directly.
            yListView.doPullRefreshing(true, 500);
        }
        // The banner count from the caller applies online and offline; a count of 0 or less hides
        // the banner. Example: an extra of "3" shows 3 in messageNum.
        if (getIntent() != null && getIntent().getExtras() != null) {
            msg_notice_count = getIntent().getStringExtra("msg_notice_count");
            if(Tools.convertStringToInt(msg_notice_count) > 0 ){
                readRlay.setVisibility(View.VISIBLE);
                messageNum.setText(msg_notice_count);
            }else {
                readRlay.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // text3 asks the server to mark everything read; only a success in msListener hides the
        // banner and reloads the list.
        if(v.getId() == R.id.text3)
        {
            if(AndroidTools.isNetworkConnected(this)) {
                net.ActivityNoticeSetRead(msListener, eListener);
            }else{
                showToast("请连接网络",3);
            }
        }else if(v.getId() == R.id.text4){
            // Closing only hides the banner on this screen; no request is sent and
            // msg_notice_count is kept.
            readRlay.setVisibility(View.GONE);
        }

    }
    /**
     * Requests one page with page and limit as strings, e.g. page 2 sends "2" and "20". Success
     * goes to sListener; failure first undoes a load-more increment (page never drops below 1),
     * then runs eListener for logging and updateAdapter.
     */
    private void loadData() {
        String startIndex = page + "";

        String limit1 = limit + "";
        net.ActivityNotice(startIndex, limit1, sListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (page > 1) page--;
                eListener.onErrorResponse(error);
            }
        });
    }
    /**
     * Row positions are one past list indexes, so position 1 opens list element 0; the bean goes
     * to ActivityNoticeDetailActivity under the key "bean", which that screen reads back.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            //修改为已读
            TextView tips = (TextView) view.findViewById(R.id.tips);
            // This hides the unread tip on the tapped row at once. Online, an unread bean is also
            // marked read, so a later tap on it does not lower the count again.
            tips.setVisibility(View.GONE);
            // Offline, only the tip is hidden; the count and the bean's is_read stay as they were.
            if(AndroidTools.isNetworkConnected(ActivitiseActivity.this)) {
                if(list.get(position - 1).getIs_read().equals("0")) {
                    // Example: a count of "3" becomes "2", and onResume shows it when this screen
                    // comes back from the detail screen.
                    msg_notice_count = (Tools.convertStringToInt(msg_notice_count) - 1) + "";
                    list.get(position - 1).setIs_read("1");
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", (Serializable) list.get(position-1));
            Intent intent = new Intent(ActivitiseActivity.this, ActivityNoticeDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }

    };
    /**
     * Handles a page response: it saves the response for offline use, then on result 0 appends the
     * items and recomputes the banner from them. Any exception, from JSON or the file, is caught,
     * so the finally block still calls updateAdapter.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            closeLoadingDialog();
            try {
                String mainJson = response.toString();
                // MODE_PRIVATE overwrites the file, and it is written before result is checked, so
                // the file holds whichever response arrived last, not all pages.
                FileOutputStream fos = openFileOutput("norvitor_noti_acti.txt", Context.MODE_PRIVATE);
                byte[] bir = mainJson.getBytes();
                fos.write(bir);
                fos.close();
                if (response == null) {
                    return;
                }
                int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response
                        .getString("result"));
                String msg = response.isNull("message") ? "" : response.getString("message");
                if(result < 0){
                    // Undoes the load-more increment, as the error listener does, so the next
                    // load-more retries the same page.
                    if (page > 1) page--;
                    return;
                }
                if(result == 0)
                {
                    JSONArray itemArray = response.isNull("items") ? null : response.getJSONArray("items");

                    // An empty or missing items array on the first page swaps the list for the
                    // no_message view; on later pages an empty array adds nothing and hides the
                    // banner.
                    if (page == 1 && (itemArray == null || itemArray.length() == 0)) {
                        no_message.setVisibility(View.VISIBLE);
                        yListView.setVisibility(View.GONE);
                    } else {
                        int count = 0;
                        for(int j =0 ; j<itemArray.length();j++)
                        {
                            JSONObject jsonObject = itemArray.getJSONObject(j);
                            ActivityMsgBean msgBean = new ActivityMsgBean();
                            msgBean.setId(jsonObject.isNull("id") ? "" : jsonObject.getString("id"));
                            msgBean.setContent(jsonObject.isNull("content") ? "" : jsonObject.getString("content"));
                            msgBean.setHtml_url(jsonObject.isNull("html_url") ? "" : jsonObject.getString("html_url"));
                            msgBean.setTitle(jsonObject.isNull("title") ? "" : jsonObject.getString("title"));
                            msgBean.setPublish_time(jsonObject.isNull("publish_time") ? "" : jsonObject.getString("publish_time"));
                            msgBean.setImage_url(jsonObject.isNull("image_url") ? "" : jsonObject.getString("image_url"));
                            msgBean.setEnd_time(jsonObject.isNull("end_time") ? "" : jsonObject.getString("end_time"));
                            msgBean.setRemark(jsonObject.isNull("remark") ? "" : jsonObject.getString("remark"));
                            msgBean.setMsg_type(jsonObject.isNull("msg_type") ? "" : jsonObject.getString("msg_type"));
                            msgBean.setStart_time(jsonObject.isNull("start_time") ? "" : jsonObject.getString("start_time"));
                            msgBean.setIs_read(jsonObject.isNull("is_read") ? "" : jsonObject.getString("is_read"));
                            msgBean.setContent_type(jsonObject.isNull("content_type") ? "" : jsonObject.getString("content_type"));
                            msgBean.setPublisher(jsonObject.isNull("publisher") ? "" : jsonObject.getString("publisher"));
                            list.add(msgBean);
                            if("0".equals(msgBean.getIs_read())) {
                                count++;
                            }
                        }
                        // count covers only the items in this response, so the banner shows the
                        // unread number of the page just loaded. Example: 20 items with 5 whose
                        // is_read is "0" show 5; none unread hides the banner.
                        if (count == 0 ) {
                            readRlay.setVisibility(View.GONE);
                        } else {
                            messageNum.setText(count+"");
                            readRlay.setVisibility(View.VISIBLE);

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                updateAdapter();
            }

        }
    };
    /**
     * Shared failure path: it maps the Volley error text through HttpState's table for the log,
     * then calls updateAdapter so the list stops waiting; rows already loaded stay as they are.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            String state = VolleyErrorHelper.getMessage(error);
            String msg2 = HttpState.getHttpStateMap().get(state);
            MyLog.e(TAG, "state:" + state + "===errorMsg:" + msg2);

            updateAdapter();

        }
    };
    /**
     * Single end point of every load, reached from the offline read, sListener and eListener: it
     * redraws the rows, then calls yListView.onComplete.
     */
    private void updateAdapter() {
        MyLog.e(TAG, "updateAdapter");
        adapter.notifyDataSetChanged();
        yListView.onComplete();
    }
    /**
     * Handles mark-all-read: a missing or negative result leaves everything as it is; otherwise
     * the banner is hidden and the list is fetched again from page 1 through the pull-refresh
     * path.
     */
    Response.Listener<JSONObject> msListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    return;
                }
                int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response
                        .getString("result"));
                String msg = response.isNull("message") ? "" : response.getString("message");
                if(result < 0){
                    return;
                }
                readRlay.setVisibility(View.GONE);
                yListView.doPullRefreshing(true, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * onStart, onPause, onStop and onDestroy only log, then call through to the base class.
     */
    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    /**
     * Also runs when the detail screen closes, so a count lowered by a tap appears here; a count
     * of 0 or less hides the banner.
     */
    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        super.onResume();
        if(Tools.convertStringToInt(msg_notice_count) <= 0) {
            readRlay.setVisibility(View.GONE);
        }else{
            messageNum.setText(msg_notice_count);
        }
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
