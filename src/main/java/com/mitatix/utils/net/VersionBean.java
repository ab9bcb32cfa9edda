/*
 * Checks a server for a newer app version, then offers, downloads and installs it.
 * startUpdateVersion records the local version and sends a request through RequestNet. The success
 * listener parses version_update into the static vBean and posts READVERSION_SUCCESS to the
 * handler. The handler then compares versions and shows either an update dialog or an up-to-date
 * notice. Accepting the update opens a progress dialog and streams the package on a pooled thread,
 * which reports byte counts, success or failure through the same handler; success launches the
 * package installer.
 */
package com.mitatix.utils.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MainActivity;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.mitatix.utils.database.bean.Version;
import com.mitatix.utils.diy.LoadingDialog;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.diy.MyToastHelper;
import com.mitatix.utils.diy.VersionAlertDialog;
import com.mitatix.utils.tools.DeviceUtils;
import com.mitatix.utils.tools.MyLog;
import com.mitatix.utils.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class VersionBean
{
    /**
     * Keeps the context for dialogs, files and activity launches, and builds the RequestNet that
     * init uses.
     */
    public VersionBean(Context context){
        this.context = context;
        net = new RequestNet(context);
    }

    private static final String TAG = "VersionBean";
    public static final String TABLE_TB_VERSION = "tb_version";// 表名(版本号)

    /**
     * When false, the up-to-date notice and every toast are suppressed, so a background check
     * stays silent.
     */
    private boolean isForground;
    private Context context;
    /**
     * Handed unchanged to VersionAlertDialog.Builder when the notice dialog is first built.
     */
    private String mustUpdate;
    private static VersionBean instance;
    /**
     * These three are static, so they outlive a replaced instance; checkUpdateVersion and
     * installUpdate read them.
     */
    private static String serviceVersionName; // 服务端中的版本
    private static String localVersionName; // 本地版本
    private static Version vBean;// 升级内容bean
    /**
     * Message codes for handler; any other what value is treated as a byte count for the progress
     * bar.
     */
    private final int READVERSION_SUCCESS = 1;// 读取版本信息成功
    private final int DOWNLOAD_FAIL = 2;// 下载失败
    private final int DOWNLOAD_SUCCESS = 3;// 下载成功
    private ProgressBar pBar;
    private TextView precent_text;
    private MyAlertDialog downloadDialog = null;// 下载进度条dialog
    private VersionAlertDialog versionAlertDialog = null;// 强制更新弹出框
    /**
     * Content length from the server, or -1 when none is sent; the percentage text is shown only
     * when this is positive.
     */
    private int length = 0;// 长度
    /**
     * Reset by downloadApk, written by the download thread and read by the handler to compute the
     * percentage.
     */
    private int sum = 0;// 已读取的长度
    /**
     * Checked before each read; once true the loop ends and DOWNLOAD_SUCCESS is still sent.
     */
    private boolean interceptFlag;// 停止下载

    /**
     * 让本地保存唯一实例
     *
     * @return
     */
    public static VersionBean getInstance(Context context)
    {
        // && binds tighter than ||, so an instance whose context is not an Activity is kept for
        // good. When the instance is reused, the passed context is ignored.
        if (instance == null || instance.context instanceof Activity
                && (((Activity) instance.context).isFinishing() || ((Activity) instance.context).isDestroyed()))
        {
            instance = new VersionBean(context);
        }
        return instance;
    }

    // 开始检查版本升级
    public void startUpdateVersion(boolean isForground, String mustUpdate)
    {
        // Read on every call, so the comparison always uses the installed version.
        localVersionName = DeviceUtils.getVersionName(context); // 缓存本地版本号
        this.isForground = isForground;
        this.mustUpdate = mustUpdate;
        init();
    }

    RequestNet net;
    private void init(){

        // Shown before the request so that both listeners can close it when the reply or error
        // arrives.
        showLoadingDialog();
        net.init(sListener, eListener);
    }

    // 检查版本升级
    private void checkUpdateVersion()
    {
        // These dot-free integers (1.2.10 becomes 1210) are only logged; the decision below uses
        // compareVersion on the dotted strings.
        String serverVersion = serviceVersionName.replace(".", "");
        String localVersion = localVersionName.replace(".", "");

        int intServiceVersionName = parseSegment(serverVersion);
        int intLocalVersionName = parseSegment(localVersion);
        MyLog.e(TAG, "intServiceVersionName=" + intServiceVersionName);
        MyLog.e(TAG, "intLocalVersionName=" + intLocalVersionName);
        if (compareVersion(serviceVersionName, localVersionName) > 0) // 服务端的版本大于本地版本 提示用户升级
        {
            final String apkUrl = vBean.getUrl();
            final String updateMessage = vBean.getContent();
            // Type "1" marks a mandatory update. An absent type is stored as "" and counts as
            // optional.
            boolean isMandatory = vBean.getType().equals("1") ? true : false;
            showNoticeDialog(isMandatory, updateMessage, apkUrl);
        }
        else// 否则提示用户当前为最新的版本
        {
            // With nothing newer, the notice appears only for a check started in the foreground.
            if (isForground)
            {
                showTipsDialog();
            }
        }
    }

    /**
     * Compares dotted versions segment by segment, padding the shorter one with zeros, and returns
     * 1, -1 or 0. For 1.2.10 against 1.2.9 the third segments give 10 > 9, so 1. For 1.2 against
     * 1.2.0 the result is 0, and 1.2.beta equals 1.2 because the non-numeric segment counts as 0.
     */
    public static int compareVersion(String a, String b)
    {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++)
        {
            int p = parseSegment(k < x.length ? x[k] : "0");
            int q = parseSegment(k < y.length ? y[k] : "0");
            if (p != q)
            {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Trims, then parses; an empty segment (from "1..2"), non-numeric text or a value beyond int
     * range yields 0.
     */
    private static int parseSegment(String s)
    {
        try
        {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Set on the first notice. Later calls only reshow versionAlertDialog, which keeps the
     * message, URL and mandatory flag captured the first time.
     */
    private VersionAlertDialog.Builder builder = null;

    private void showNoticeDialog(final boolean isMandatory, final String updateMessage, final String apkUrl)
    {
        // 对话框只在第一次创建, 之后再次检查时复用原来的对话框
        if(builder == null) {// 第一次回来就builder==null

            builder = new VersionAlertDialog.Builder(context, mustUpdate);
            builder.setTitle("版本更新");
            builder.setMessage(updateMessage);
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // 显示下载对话框
                    showDownloadDialog(apkUrl, updateMessage);
                }
            });
            // Only for a mandatory update whose context is the main activity does this button also
            // close every managed activity.
            builder.setNegativeButton(isMandatory ? "退出" : "以后再说", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // 关闭程序
                    if (isMandatory && context instanceof MainActivity)
                    {
                        MyApplication.myApp.exitActManager(); // 释放所有管理的Activity
                        ((MainActivity) context).finish();
                    }
                }
            });

            versionAlertDialog = builder.create();
            versionAlertDialog.show(); // showNoticeDialog 初始化才创建对话框
        }
        else{
            versionAlertDialog.show(); // showNoticeDialog 使用原来的对象 此时versionAlertDialog对象一定不为null
        }
    }

    /**
     * 显示下载的进度条的dialog
     *
     * @param apkUrl 安装包地址
     * @param updateMessage 更新内容
     */
    private void showDownloadDialog(String apkUrl, String updateMessage)
    {
        // A new dialog is built per download, and pBar and precent_text are reassigned, so the
        // handler updates the views of the latest dialog.
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.yck_progress, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        pBar = (ProgressBar) view.findViewById(R.id.progress);
        precent_text = (TextView) view.findViewById(R.id.precent_text);
        TextView tv_content = ((TextView) view.findViewById(R.id.message));
        // 设置对话框的标题
        TextView tv_title = ((TextView) view.findViewById(android.support.coreui.R.id.title));
        tv_title.setText("版本更新");
        tv_content.setText(updateMessage);
        builder.setContentView(view);
        downloadDialog = builder.create();
        downloadDialog.show();
        // Started only after pBar is assigned, because the worker thread calls pBar.setMax right
        // after connecting.
        downloadApk(apkUrl); // 下载

    }

    /**
     * 显示已经是最新版本的提示框
     */
    private void showTipsDialog()
    {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("当前为最新版本");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * 下载apk
     *
     * @param apkUrl 安装包地址
     */
    private void downloadApk(final String apkUrl)
    {
        // installUpdate builds this same path and points the installer at the file written here.
        final String rootFilePath = new File(context.getExternalFilesDir(null), "HuiToday").getAbsolutePath() + File.separator;
        // Reset before the worker starts, so a repeated download counts again from 0.
        sum = 0;

        ThreadUtil.getExecutorService().execute(new Runnable() {
            @Override
            public void run()
            {
                InputStream is = null;
                FileOutputStream fos = null;
                try
                {
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    length = conn.getContentLength();
                    pBar.setMax(length); // 设置 最大长度
                    is = conn.getInputStream(); // 获取输入流
                    File file_root = new File(rootFilePath);
                    if (!file_root.exists())
                    {
                        // mkdir creates only this last directory level under the app's external
                        // files directory.
                        file_root.mkdir();
                    }
                    // 安装包的路径
                    String apkPath = rootFilePath + "HuiToday.apk";
                    File apkFile = new File(apkPath);
                    // Any earlier package at the same path is overwritten.
                    fos = new FileOutputStream(apkFile);// 创建一个
                    byte[] buf = new byte[1024];// 每次下载的长度
                    while (!interceptFlag) // 下载完成后 退出循环
                    {
                        // read fills up to 1024 bytes and returns -1 at end of stream.
                        int numread = is.read(buf);
                        if (numread == -1) // 读取完成后 退出while(!interceptFlag)循环
                        {
                            break;
                        }
                        fos.write(buf, 0, numread); // 写
                        // The running total becomes the message code: after three full reads, what
                        // is 3072, and the handler's last branch sets the bar to that value.
                        sum += numread; // 统计
                        // 设置当前的进度
                        handler.sendEmptyMessage(sum);
                    }
                    // 通知下载完成
                    handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                } catch (Exception e)
                {
                    // Any exception, such as a malformed URL or an I/O error mid-stream, ends the
                    // download and dismisses the dialog through the handler.
                    handler.sendEmptyMessage(DOWNLOAD_FAIL);
                    e.printStackTrace();
                } finally
                {
                    // Each stream is closed in its own try, so a failed close of one does not skip
                    // the other.
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();

                        }
                    }
                    if (fos != null)
                    {
                        try
                        {
                            fos.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();

                        }
                    }
                }
            }
        });
    }

    // 安装更新
    private void installUpdate()
    {
        String rootFilePath = new File(context.getExternalFilesDir(null), "HuiToday").getAbsolutePath() + File.separator;
        // NEW_TASK lets startActivity run when the context is not an Activity.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file Uri for the package that downloadApk wrote, typed as an Android package so the
        // system installer handles it.
        i.setDataAndType(Uri.fromFile(new File(rootFilePath + "HuiToday.apk")),
                "application/vnd.android.package-archive");
        context.startActivity(i);

        // 如果强制更新,那么安装完成后退出
        if (vBean.getType().equals("1") && context instanceof MainActivity)
        {
            // Runs right after the installer is launched, not after installation ends, and only
            // for type "1" with the main activity as context.
            MyApplication.myApp.exitActManager(); // 释放所有管理的Activity
            ((MainActivity) context).finish();
        }
    }

    /**
     * 更新软件提示信息
     *
     * @param msg 提示信息
     */
    private void showToast(String msg)
    {
        // A background check reports no errors or notices to the user.
        if(!isForground){
            return;
        }

        MyToastHelper.makeText(context, msg, 4 * 1000).setAnimation(R.style.toast_anim).show(3);
    }

    /**
     * 【1】更新版本信息(是否刷新)
     */
    private Handler handler = new Handler() {
        // A no-argument Handler binds to the Looper of the thread that builds this object, so
        // dialog and view work from the download thread runs there.
        @Override
        public void handleMessage(Message msg)
        {
            if (READVERSION_SUCCESS == msg.what)
            {
                checkUpdateVersion();
            }
            else if (DOWNLOAD_FAIL == msg.what)
            {
                if (downloadDialog != null)
                {
                    downloadDialog.dismiss();
                }
                showToast("下载软件包异常");
            }
            else if (DOWNLOAD_SUCCESS == msg.what) // 下载成功后 取消下载 安装APK
            {
                // DOWNLOAD_SUCCESS is sent only by the download that showDownloadDialog starts, so
                // downloadDialog is set by then.
                downloadDialog.dismiss();
                installUpdate(); // 安装程序
            }
            else
            {
                // Any code other than the three above is a byte total from the download loop.
                pBar.setProgress(msg.what);
                if (length > 0)
                {
                    // Long arithmetic keeps sum * 100 from overflowing int once more than about 21
                    // MB has been read. Example: sum 512000 and length 1024000 give 50%.
                    int i = (int) (sum * 100L / length);
                    precent_text.setText(i + "%");
                }
            }
        }
    };

    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response)
        {
            // Closed first, so every return path below leaves the loading dialog dismissed.
            closeLoadingDialog();
            try
            {
                // 首先判断是否有数据
                if(null == response){
                    showToast("服务器未返回数据.");
                    return;
                }
                // A missing result is passed on as "-1". Any negative result shows the server
                // message, or a default text when that message is empty.
                int result = Tools.convertStringToInt(response.isNull("result") ? "-1" : response.getString("result"));
                String message = response.isNull("message") ? "" : response.getString("message");
                if (result < 0)
                {
                    message = message.equals("") ? "系统错误" : message;
                    showToast(message);
                    return;
                }

                // Read as text and parsed again into an object. If it is absent or empty, the
                // check ends with no dialog.
                String versionUpdate = response.isNull("version_update") ? "" : response.getString("version_update");
                if(!TextUtils.isEmpty(versionUpdate)){

                    JSONObject version_update = new JSONObject(versionUpdate);
                    vBean = new Version();
                    vBean.setId(version_update.isNull("id") ? "" : version_update.getString("id"));
                    vBean.setTitle(version_update.isNull("title") ? "" : version_update.getString("title"));
                    vBean.setContent(version_update.isNull("content") ? "" : version_update.getString("content"));
                    vBean.setUrl(version_update.isNull("url") ? "" : version_update.getString("url"));
                    vBean.setType(version_update.isNull("type") ? "" : version_update.getString("type"));
                    vBean.setVersion(version_update.isNull("version") ? "" : version_update.getString("version"));
                    vBean.setC(version_update.isNull("c") ? "" : version_update.getString("c"));
                    vBean.setCh(version_update.isNull("ch") ? "" : version_update.getString("ch"));

                    // Only a non-empty version triggers the comparison, which the handler runs.
                    if (!TextUtils.isEmpty(vBean.getVersion())) {
                        serviceVersionName = vBean.getVersion();
                        handler.sendEmptyMessage(READVERSION_SUCCESS);
                    }
                }

            } catch (Exception e)
            {
                // Malformed JSON ends the check without any message to the user.
                e.printStackTrace();
            }
        }
    };

    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            closeLoadingDialog();
            // The helper's message is the key into the HTTP-state table, and the mapped text
            // becomes the toast.
            String message = VolleyErrorHelper.getMessage(error);
            String errorMsg = HttpState.getHttpStateMap().get(message);
            MyLog.e(TAG, "state:" + message + "===errorMsg:" + errorMsg);
            showToast(errorMsg);
        }
    };


    /**
     * Created once and reshown by later checks.
     */
    LoadingDialog loadDialog = null;
    public void showLoadingDialog() {
        if(loadDialog == null) {
            loadDialog = new LoadingDialog(context);
            loadDialog.setCancelable(false);// 不能用“返回键”取消
            loadDialog.setInverseBackgroundForced(false);
            loadDialog.setCanceledOnTouchOutside(false);
            // Fires when the dialog is cancelled, which the settings above block for the back key
            // and outside touches; it drops pending requests tagged with TAG.
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    MyApplication.getInstance().cancelPendingRequests(TAG);
                }
            });
        }
        loadDialog.show();
    }

    /**
     * Does nothing if no loading dialog has been created.
     */
    public void closeLoadingDialog() {
        if (loadDialog != null)
            loadDialog.dismiss();
    }

}
