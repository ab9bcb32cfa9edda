/*
 * Drives the home screen of the customer app. initView wires every tap target to onClick, and each
 * onResume fires a home request through net.Launcher, whose JSON reply sListener spreads over the
 * UI. The reply sets the message counters later forwarded to the message screen, the version badge
 * and update prompt, the scrolling notice, the monthly repayment figure drawn by setData, and the
 * activity list backing the ListView. onClick routes taps to other screens: users who are not
 * logged in go to login, and for loan and bill entries, users whose authidentity is "false" go to
 * bank certification first. The fields monthRepay, isChecked and firstList are shared by the
 * response handler, setData, the eye toggle and the item click listener.
 */
package com.norvitor.customerapp.firstpage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.LoginRegisterActivity;
import com.norvitor.customerapp.cash.ui.BorrowMoneyActivity;
import com.norvitor.customerapp.firstpage.adapter.FirstpageAdapter;
import com.norvitor.customerapp.me.bank.ui.CertificationBankAddActivity;
import com.norvitor.customerapp.me.bean.ActivityBean;
import com.norvitor.customerapp.me.ui.CommonWebViewActivity;
import com.norvitor.customerapp.me.ui.MeAboutActivity;
import com.norvitor.customerapp.me.ui.MeBillActivity;
import com.norvitor.customerapp.posloan.ui.GoOrderActivity;
import com.norvitor.customerapp.posloan.ui.TrialActivity;
import com.mitatix.marqueeview.MarqueeView;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.diy.banner.RollPagerView;
import com.mitatix.utils.diy.banner.adapter.LoopPagerAdapter;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.VersionBean;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.ContinuationClickUtils;
import com.mitatix.utils.tools.DeviceUtils;
import com.mitatix.utils.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class FirstPageMainActivity extends BaseActivity {
    private RollPagerView mViewPager;
    private TextView cash_tv;
    private TextView pos_tv;
    private TextView repayment_tv;
    private TextView service_tv;
    private TextView fenqishisuan_tv;
    private ImageView hidOrShowImg;
    /**
     * True while the monthly amount is shown in clear. The eye toggle flips it, and setData reads
     * it to choose between the amount and the mask.
     */
    private Boolean isChecked = true;
    private Button leftBtn;
    private TextView message;
    private Button tips;
    private LinearLayout notice_view;

    /**
     * Filled from a successful home reply and passed unchanged as extras to NotigacationActivity.
     * They stay empty until such a reply arrives.
     */
    private String msg_new = "";
    private String msg_count = "";
    private String msg_person_count = "";
    private String msg_notice_count = "";
    // 精灵控件
    private MarqueeView mMarqueeView;
    private ImageView notice_close;
    private TextView balanceTv;
    private TextView billTxt;
    private TextView seeBillTV;
    /**
     * Monthly repayment text. It starts as "-- --", is overwritten only while logged in, and keeps
     * its last value between refreshes.
     */
    String monthRepay = "-- --";
    LinearLayout balanceLay;
    private ListView listView;
    private FirstpageAdapter adapter;
    /**
     * Backing list handed to the adapter. sListener clears and refills it, and the item click
     * listener reads it by position, so the two must stay in step.
     */
    private ArrayList<ActivityBean> firstList = new ArrayList<>();
    LinearLayout noNet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.first_page_main);
        super.onCreate(savedInstanceState);
        // initView only wires views. The first data load happens in onResume, which runs after
        // onCreate.
        initView();
    }
    private void initView() {
        balanceLay = (LinearLayout) findViewById(R.id.balanceLay);
        noNet = (LinearLayout) findViewById(R.id.noNet);
        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        billTxt= (TextView) findViewById(R.id.billTxt);
        seeBillTV = (TextView) findViewById(R.id.seeBillTV);
        message= (TextView) findViewById(R.id.message);
        balanceTv = (TextView) findViewById(R.id.balanceTv);
        message.setOnClickListener(this);
        seeBillTV.setOnClickListener(this);
        tips = (Button) findViewById(R.id.tips);
        // The new-message badge starts hidden; sListener shows it only when msg_new is "true".
        tips.setVisibility(View.GONE);
        mViewPager = (RollPagerView) findViewById(R.id.loop_view_pager);
        // The banner adapter supplies three local images; nothing in this class feeds it server
        // data.
        mViewPager.setAdapter(new ImageLoopAdapter(mViewPager));
        cash_tv = (TextView) findViewById(R.id.cash_tv);
        pos_tv = (TextView) findViewById(R.id.pos_tv);
        repayment_tv = (TextView) findViewById(R.id.repayment_tv);
        service_tv = (TextView) findViewById(R.id.service_tv);
        fenqishisuan_tv = (TextView) findViewById(R.id.fenqishisuan_tv);
        hidOrShowImg = (ImageView) findViewById(R.id.hidOrShowImg);
        notice_close = (ImageView) findViewById(R.id.notice_close);
        listView = (ListView) findViewById(R.id.listView);
        // 精灵
        notice_view = (LinearLayout) findViewById(R.id.notice_view);
        mMarqueeView = (MarqueeView) findViewById(R.id.mMarqueeView);
        seeBillTV.setOnClickListener(this);
        balanceTv.setOnClickListener(this);
        cash_tv.setOnClickListener(this);
        pos_tv.setOnClickListener(this);
        repayment_tv.setOnClickListener(this);
        service_tv.setOnClickListener(this);
        fenqishisuan_tv.setOnClickListener(this);
        hidOrShowImg.setOnClickListener(this);
        notice_close.setOnClickListener(this);
        // The adapter is created once over firstList. Refreshes change that list and call
        // notifyDataSetChanged rather than replacing the adapter.
        adapter = new FirstpageAdapter(FirstPageMainActivity.this, firstList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }
    /**
     * 活动条目点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes firstList directly, so this relies on the list view showing
            // firstList in order. activity_url_1 is opened in the shared web view with the title
            // 活动.
            Intent intent = new Intent(FirstPageMainActivity.this, CommonWebViewActivity.class);
            intent.putExtra("homeUrl",firstList.get(position).getActivity_url_1());
            intent.putExtra("title","活动");
            startActivity(intent);
        }

    };
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cash_tv) {// 现金闪贷
            // Three-way route. Not logged in goes to login with an empty flag and skipLoginFlag
            // "back". Logged in with authidentity exactly "false" goes to bank certification
            // flagged "Main". Any other authidentity opens borrowing.
            if (prefs.getIsLogin()) {
                if (prefs.getAuthidentity().equals("false")) {
                    Intent i = new Intent(FirstPageMainActivity.this, CertificationBankAddActivity.class);
                    i.putExtra("flag", "Main");
                    startActivity(i);
                }else {
                    startActivity(new Intent(FirstPageMainActivity.this, BorrowMoneyActivity.class));
                }
            } else {
                Intent i = new Intent(FirstPageMainActivity.this, LoginRegisterActivity.class);
                i.putExtra("flag","");
                i.putExtra("skipLoginFlag", "back");
                startActivity(i);
            }

        } else if (v.getId() == R.id.pos_tv) {// 刷卡
            // Connectivity is checked before login state, so an offline user sees the toast even
            // when logged out.
            if (!AndroidTools.isNetworkConnected(FirstPageMainActivity.this)) {
                showToast("请连接网络", 3);
                return;
            }
            if (prefs.getIsLogin()) {
                startActivity(new Intent(FirstPageMainActivity.this, GoOrderActivity.class));
            } else {
                Intent intent = new Intent(FirstPageMainActivity.this, LoginRegisterActivity.class);
                // The flag tells the login screen which entry started it: "goOrder" here, and
                // "meRepay", "firstPage" or "FirstMain" elsewhere in this method.
                intent.putExtra("flag", "goOrder");
                intent.putExtra("skipLoginFlag", "back");
                startActivity(intent);
            }

        } else if (v.getId() == R.id.repayment_tv) {// 主动还款
            if (prefs.getIsLogin()) {
                if (prefs.getAuthidentity().equals("false")) {
                    Intent i = new Intent(FirstPageMainActivity.this, CertificationBankAddActivity.class);
                    i.putExtra("flag", "Main");
                    startActivity(i);
                }else {
                    startActivity(new Intent(FirstPageMainActivity.this, MeBillActivity.class));
                }

            } else {
                Intent i = new Intent(FirstPageMainActivity.this, LoginRegisterActivity.class);
                i.putExtra("flag", "meRepay");
                i.putExtra("skipLoginFlag", "back");
                startActivity(i);
            }

        } else if (v.getId() == R.id.service_tv) {// 服务
            startActivity(new Intent(FirstPageMainActivity.this, MeAboutActivity.class));
        } else if (v.getId() == R.id.message) {// 消息
            // Repeated taps that ContinuationClickUtils reports as a fast double click are
            // dropped, so only one message screen opens.
            if (ContinuationClickUtils.isFastDoubleClick()) {
                return;
            }
            if (prefs.getIsLogin()) {
                Intent intent = new Intent(FirstPageMainActivity.this, NotigacationActivity.class);
                intent.putExtra("msg_new", msg_new);
                intent.putExtra("msg_count", msg_count);
                intent.putExtra("msg_person_count", msg_person_count);
                intent.putExtra("msg_notice_count", msg_notice_count);
                // Request code 654 identifies this launch to any result handler.
                startActivityForResult(intent, 654);
            } else {
                Intent intent = new Intent(FirstPageMainActivity.this, LoginRegisterActivity.class);
                intent.putExtra("flag", "firstPage");
                intent.putExtra("skipLoginFlag", "back");
                startActivity(intent);
            }
        } else if (v.getId() == R.id.fenqishisuan_tv) { // 分期试算
            startActivity(new Intent(FirstPageMainActivity.this, TrialActivity.class));
        } else if (v.getId() == R.id.hidOrShowImg) { // 显示或隐藏
            // When the amount is hidden (false), this restores "¥" plus monthRepay and the show
            // icon; when it is shown (true), it masks it with six asterisks and the hide icon.
            // setData replaces this text on the next refresh, using the new isChecked.
            if (isChecked == false) {
                balanceTv.setText("¥" + monthRepay);
                hidOrShowImg.setImageResource(R.drawable.show02);
                isChecked = true;
            } else {
                balanceTv.setText("＊ ＊ ＊ ＊ ＊ ＊" );
                hidOrShowImg.setImageResource(R.drawable.hid02);
                isChecked = false;
            }
        } else if (v.getId() == R.id.seeBillTV) {
            if (prefs.getIsLogin()) {
                if (prefs.getAuthidentity().equals("false")) {
                    Intent i = new Intent(FirstPageMainActivity.this, CertificationBankAddActivity.class);
                    i.putExtra("flag", "Main");
                    startActivity(i);
                }else {
                    startActivity(new Intent(FirstPageMainActivity.this, MeBillActivity.class));
                }

            } else {
                // Unlike the repayment entry, this login intent sets no skipLoginFlag.
                Intent i = new Intent(FirstPageMainActivity.this, LoginRegisterActivity.class);
                i.putExtra("flag", "FirstMain");
                startActivity(i);
            }
        } else if (v.getId() == R.id.balanceTv) {
            // Tapping the amount acts only when logged out, sending the user to login.
            if (!prefs.getIsLogin()) {
                Intent i = new Intent(FirstPageMainActivity.this, LoginRegisterActivity.class);
                i.putExtra("flag", "FirstMain");
                startActivity(i);
            }
        } else if (v.getId() == R.id.notice_close) {
            // The close time is stored in this exact pattern because sListener later passes it to
            // Tools.judgmentDate together with the current time in the same pattern.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
            prefs.setNoticeFirstTime(df.format(new Date()));
            notice_view.setVisibility(View.GONE);
            mMarqueeView.stopScroll();
            mMarqueeView.setVisibility(View.GONE);
        }
    }

    private void firstPageHome() {
        // The two listeners below receive the outcome: sListener on success, eListener on failure.
        net.Launcher(sListener, eListener);
    }

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            if (response == null) return;
            try {
                // A missing result becomes "-1". Only values of 0 or more count as success, so
                // result "0" is processed, while "-2" or a missing field leaves every view
                // untouched.
                int res = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
                String message = response.isNull("message") ? "" : response.getString("message");
                if (res  >= 0) {
                    msg_count = response.isNull("msg_count") ? "" : response.getString("msg_count");
                    msg_person_count = response.isNull("msg_person_count") ? "" : response.getString("msg_person_count");
                    msg_notice_count = response.isNull("msg_notice_count") ? "" : response.getString("msg_notice_count");
                    String version_new = response.isNull("version_new") ? "" : response.getString("version_new");
                    // 设置 shows its new-version badge unless this is "false": a published version newer than
                    // the app's own, compared as VersionBean does, gives "true".
                    prefs.setVersonState(String.valueOf(VersionBean.compareVersion(version_new,
                            DeviceUtils.getVersionName(FirstPageMainActivity.this)) > 0));
                    // 更新authidentity
                    String authidentity = response.optString("authidentity");
                    // authidentity is stored only when isNull accepts it. onClick reads the stored
                    // value to decide on bank certification.
                    if (isNull(authidentity)){
                        prefs.setAuthidentity(authidentity);
                    }

                    // ----------------------滚动精灵---------------------------
                    String noticeContent = "";
                    Boolean newNotice = response.optBoolean("newNotice");
                    noticeContent = response.optString("noticeContent");
                    // The notice shows only when newNotice is true; optBoolean turns a missing
                    // flag into false, which hides it.
                    if (newNotice) {
                        try {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                            // When isNull accepts the stored close time, Tools.judgmentDate
                            // compares it with now: false shows the notice again, and true keeps
                            // it hidden. Without a usable stored time the notice is shown.
                            if (isNull(prefs.getNoticeFirstTime())) {
                                String pastTime = prefs.getNoticeFirstTime();
                                String curTime = df.format(new Date());
                                Boolean after = Tools.judgmentDate(pastTime, curTime);
                                if (!after) {
                                    notice_view.setVisibility(View.VISIBLE);
                                    mMarqueeView.setVisibility(View.VISIBLE);
                                    mMarqueeView.setText(noticeContent);
                                }else {
                                    notice_view.setVisibility(View.GONE);
                                    mMarqueeView.stopScroll();
                                    mMarqueeView.setVisibility(View.GONE);
                                }
                            } else {
                                notice_view.setVisibility(View.VISIBLE);
                                mMarqueeView.setVisibility(View.VISIBLE);
                                mMarqueeView.setText(noticeContent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        notice_view.setVisibility(View.GONE);
                        mMarqueeView.stopScroll();
                        mMarqueeView.setVisibility(View.GONE);
                    }


                    // While logged out, monthRepay keeps its previous value. A logged-in reply
                    // without the field sets "--", which setData then shows as "¥--".
                    if (prefs.getIsLogin()) {
                        monthRepay = response.isNull("monthRepay") ? "--" : response.getString("monthRepay");
                    }
                    // setData must run after monthRepay is updated so the balance area reflects
                    // this reply.
                    setData();
                    msg_new = response.isNull("msg_new") ? "" : response.getString("msg_new");
                    if (msg_new.equals("true")) {
                        tips.setVisibility(View.VISIBLE);
                    } else {
                        tips.setVisibility(View.GONE);
                    }
                    //----------------------------更新新版本begin---------------------------
                    JSONObject versionObj = response.optJSONObject("versionObj");
                    // Without versionObj no update prompt is considered. Its "type" picks the
                    // prompt in updateVersion.
                    if (versionObj != null){
                        String version_isupdate = versionObj.isNull("type") ? "" : versionObj.getString("type");
                        updateVersion(version_isupdate);
                    }
                    //----------------------------更新新版本end-------------------------------
                    firstList.clear();
                    adapter.notifyDataSetChanged();
                    JSONArray jsonArray = new JSONArray();
                    // A missing or null "activitys" leaves the empty array, so the list ends up
                    // empty.
                    if (!response.isNull("activitys")) {
                        jsonArray = response.getJSONArray("activitys");
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject activitysIndexObj = jsonArray.getJSONObject(i);
                        ActivityBean curIndexBean = new ActivityBean();
                        curIndexBean.setActivity_desc(activitysIndexObj.isNull("activity_desc") ? "" : activitysIndexObj.getString("activity_desc"));
                        curIndexBean.setActivity_index(activitysIndexObj.isNull("activity_index") ? "" : activitysIndexObj.getString("activity_index"));
                        curIndexBean.setActivity_url(activitysIndexObj.isNull("activity_url") ? "" : activitysIndexObj.getString("activity_url"));
                        curIndexBean.setActivity_url_1(activitysIndexObj.isNull("activity_url_1") ? "" : activitysIndexObj.getString("activity_url_1"));
                        firstList.add(curIndexBean);
                        // Notifying after each add lets the list grow item by item, and entries
                        // parsed before an exception stay visible.
                        adapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                // Any JSON error aborts the remaining steps, but view changes already made are
                // kept.
                e.printStackTrace();
            }
        }
    };
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            String errorStr = VolleyErrorHelper.getMessage(error);
            // HttpState's map turns the raw Volley message into a display name. If no entry
            // matches, the raw text is shown.
            String errorNameStr = HttpState.getHttpStateMap().get(errorStr);
            showToast(errorNameStr != null ? errorNameStr : errorStr, 3);

        }
    };

    /**
     * For type "0", the first entry shows an update prompt and clears getFirstEnter2. Later
     * entries show it only when Tools.judgmentDate returns false for the stored first-enter time
     * and now. Type "1" starts the update with "1", and any other type does nothing.
     */
    public void updateVersion(String isupdate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        try {
            if (isupdate.equals("0")) {  //首次弹提示框
                if (prefs.getFirstEnter2()) {
                    prefs.setFirstEnter2(false);
                    VersionBean.getInstance(FirstPageMainActivity.this).startUpdateVersion(true, "0");
                } else {
                    String pastTime = prefs.getFirstEnterTime();
                    String curTime = df.format(new Date());
                    Boolean after = Tools.judgmentDate(pastTime, curTime);
                    if (!after) {
                        VersionBean.getInstance(FirstPageMainActivity.this).startUpdateVersion(true, "0");
                    }

                }
            } else if (isupdate.equals("0")) { //可选更新
                VersionBean.getInstance(FirstPageMainActivity.this).startUpdateVersion(true, "0");
            } else if (isupdate.equals("1")) { //强制更新
                VersionBean.getInstance(FirstPageMainActivity.this).startUpdateVersion(true, "1");
            }
        } catch (Exception e) {
            // A failure while starting the update is only logged, and the home page stays usable.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads login-dependent data, counters and the balance after
        // returning from other screens.
        firstPageHome();
        // Scrolling restarts on every resume because closing the notice or a hiding reply stops
        // it.
        mMarqueeView.startScroll();
    }
    /**
     * 轮播
     */
    private class ImageLoopAdapter extends LoopPagerAdapter {
        /**
         * The order of the drawables sets the banner order; getRealCount reports 3.
         */
        int[] imgs = { R.drawable.banner01, R.drawable.banner02, R.drawable.banner03 };

        public ImageLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // position is used directly as an index, so it must lie in 0..getRealCount()-1.
            view.setImageResource(imgs[position]);
            return view;
        }

        @Override
        public int getRealCount() {
            return imgs.length;
        }
    }
    /**
     * Logged out: shows "请先登录" at size 20 with the eye hidden. A zero amount written exactly
     * "0.00", "0.0" or "0" shows "暂无账单哦". Anything else shows at 30 with the eye, masked when
     * isChecked is false. For example, "1250.00" with isChecked true shows "¥1250.00".
     */
    private void  setData(){
        if (!prefs.getIsLogin()){
            balanceTv.setText("请先登录");
            balanceTv.setTextSize(20);
            hidOrShowImg.setVisibility(View.INVISIBLE);
        }else {
            if (!monthRepay.equals("0.00")&&!monthRepay.equals("0.0")&&!monthRepay.equals("0")){
                balanceTv.setTextSize(30);
                hidOrShowImg.setVisibility(View.VISIBLE);
                if (isChecked) {
                    balanceTv.setText("¥" + monthRepay);
                }else {
                    balanceTv.setText("＊ ＊ ＊ ＊ ＊ ＊");
                }
            }else {
                balanceTv.setText("暂无账单哦");
                balanceTv.setTextSize(20);
                hidOrShowImg.setVisibility(View.INVISIBLE);
            }
        }
    }
}
