/*
 * Holds process-wide state: a static self reference set in onCreate, a lazily built Volley request
 * queue, the lock-pattern helper and a list of tracked activities. onCreate initialises xUtils,
 * the preferences, the lock-pattern helper and the AQuery limits, and other classes reach these
 * through myApp or getInstance. Requests go through addToRequestQueue, which sets a tag and a
 * retry policy before queueing, and cancelPendingRequests cancels requests by that tag. Activities
 * added through addActManager can be finished together by exitActManager, which
 * DeviceJudgeActivity calls on Back.
 */
package com.norvitor.customerapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.mitatix.utils.diy.lockpattern.LockPatternUtils;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MySharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

@SuppressWarnings("unused")
public class MyApplication extends Application {
    // Debugging
    public static final String TAG = MyApplication.class
            .getSimpleName();
    public static MyApplication myApp;
    public static Activity topActivity;
    public static long lastTime = System.currentTimeMillis();

    private ArrayList<Activity> actManager;
    private LockPatternUtils mLockPatternUtils;

    MySharedPreferences prefs;
    private RequestQueue mRequestQueue;

    @Override
    @TargetApi(18)
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup, so getInstance and myApp are non-null for any
        // component that runs after Application.onCreate.
        myApp = this;

        /** 一些第三方服务或工具的初始化 */
        x.Ext.init(this);
        x.Ext.setDebug(false);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        prefs = new MySharedPreferences(this);
        mLockPatternUtils = new LockPatternUtils(this);

        initAndroidQueryParam();

        // 创建应用根目录
        AndroidTools.mdAppRootDir(this);

        releaseDataBase();
    }

    public static synchronized MyApplication getInstance() {
        return myApp;
    }

    // AQuery
    private void initAndroidQueryParam() {
        // AQuery limits: at most 8 concurrent network fetches, icon and bitmap cache limits of 20
        // and 40, and pixel limits of 400*400 = 160,000 and 2,000,000.
        AjaxCallback.setNetworkLimit(8);
        BitmapAjaxCallback.setIconCacheLimit(20);
        BitmapAjaxCallback.setCacheLimit(40);
        BitmapAjaxCallback.setPixelLimit(400 * 400);
        BitmapAjaxCallback.setMaxPixelLimit(2000000);

        File ext = Environment.getExternalStorageDirectory();
        // The file cache goes to an "androidquery" folder at the external storage root.
        AQUtility.setCacheDir(new File(ext, "androidquery"));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 程序在内存清理的时候执行
        // 清除图片内存缓存
        BitmapAjaxCallback.clearCache();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // 程序终止的时候执行
    }

    public RequestQueue getRequestQueue() {
        // Created on first use, so cancelPendingRequests called before any request has been added
        // does nothing.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, the same tag the one-argument overload uses, so
        // cancelPendingRequests(TAG) covers requests from both overloads.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());

        // 设置超时时间，重试次数和退避乘数
        req.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1,
                1.0F));

        // Queued with the DefaultRetryPolicy set above: a 30,000 ms timeout, one retry and a
        // backoff multiplier of 1.0. The retry therefore keeps the 30 s timeout, and a request can
        // wait about 60 s in total before failing.
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Requests queued without a tag get twice the timeout: 60,000 ms, with one retry at that
        // same timeout.
        req.setRetryPolicy(new DefaultRetryPolicy(
                60000, 1,
                1.0F));

        req.setTag(TAG);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public LockPatternUtils getLockPatternUtils() {
        return mLockPatternUtils;
    }

    private void releaseDataBase() {
        new getReleaseDataBaseTask().execute(new String[]{""});
    }

    private class getReleaseDataBaseTask extends
            AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            cancel(false);
        }
    }

    public ArrayList<Activity> getActManager() {
        return actManager;
    }

    /** 添加activity */
    public void addActManager(Activity ac) {
        // A null or empty list is replaced with a fresh one before the activity is added.
        if (this.actManager == null || this.actManager.size() <= 0) {
            this.actManager = new ArrayList<Activity>();
        }
        this.actManager.add(ac);
    }

    /** 删除某个activity */
    public void removeActivity(Activity ac) {
        if (this.actManager != null && this.actManager.size() > 0) {
            // Removing the activity also finishes it; when the list is null or empty, the activity
            // is left running.
            this.actManager.remove(ac);
            ac.finish();
        }
    }

    /** 清除List集合 */
    public void clearActManager() {
        if (this.actManager != null && this.actManager.size() > 0) {
            this.actManager.clear();
        }
    }

    public Intent getTopActivity() {
        Intent intent = null;
        if (this.actManager != null && this.actManager.size() > 0) {
            Activity act = this.actManager.get(this.actManager.size() - 1);
            return intent;
        }
        return null;
    }

    /** 结束应用前清空List集合 */
    public void exitActManager() {
        if (this.actManager != null && this.actManager.size() > 0) {
            // Finishes each tracked activity, and clearActManager then empties the list.
            for (Activity ac : this.actManager) {
                ac.finish();
            }
        }
        clearActManager();
    }

    /**
     * 判断app是否在前台
     *
     * @param context
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // True only for a process named exactly as the package and marked
            // IMPORTANCE_FOREGROUND; processes of the app with other names do not count.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
