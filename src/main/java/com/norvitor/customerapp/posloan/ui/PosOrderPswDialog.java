/*
 * Collects a six-digit trade password in a bottom-anchored dialog and submits it with the stored
 * city code, area code, date and types as a product order request. onCreate runs init, which sets
 * the content view, binds views and listeners, then styles the window and raises the keyboard. The
 * password view reports each edit to onChanged, which fills inputPsw. When the password reaches
 * its maximum length, onMaxLength sends the request. sListener then either opens a retry dialog,
 * plays a check-mark view and calls ApplySuccessListener two seconds later, or shows the server
 * message under the input.
 */
package com.norvitor.customerapp.posloan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amberwhitesky.pwd.GridPasswordView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.account.ui.ReSetTradePswActivity;
import com.mitatix.utils.diy.MyAlertDialog;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.AndroidTools;
import com.mitatix.utils.tools.MySharedPreferences;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class PosOrderPswDialog extends Dialog implements View.OnClickListener,
        GridPasswordView.OnPasswordChangedListener {

    Context ctx;
    View layout;
    InputMethodManager imm;
    /**
     * Created at construction, so it posts to the constructing thread's looper; it delays the
     * success callback in sListener.
     */
    Handler handler = new Handler();
    private ApplySuccessListener applySuccessListener;
    private String inputPsw;
    private String city_code;
    private String area_code;
    private String date;
    private String types;
    private TextView leftBtn;
    private TextView titleTv;
    private GridPasswordView password;
    private LinearLayout titleLay;
    private LinearLayout roundLayAnim;
    private LinearLayout roundLay;
    private TextView forgetPasTv;
    private MySharedPreferences prefs;
    private TextView errorTips;
    /**
     * The catch also absorbs the NullPointerException raised when the dialog was built with the
     * short constructor, which never sets applySuccessListener.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                applySuccessListener.successedListener();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * A missing "result" becomes "-1", which falls to the last branch. A missing "message" becomes
     * an empty string, so that branch then clears errorTips.
     */
    Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonobject) {
            int result;
            String res, message;
            if (jsonobject == null) {
                return;
            }
            try {
                res = jsonobject.isNull("result") ? "-1" : jsonobject
                        .getString("result");
                result = Tools.convertStringToInt(res);
                message = jsonobject.isNull("message") ? "" : jsonobject
                        .getString("message");

                // -25: wrong trade password
                if (result == -25) {
                    showErrorDialog();
                } else if (result == 0) {
                    // The dialog is not dismissed here. The check-mark view is added to
                    // roundLayAnim, roundLay is shown, and the callback runs 2000 ms later.
                    DrawHookView hookView = new DrawHookView(ctx);
                    roundLay.setVisibility(View.VISIBLE);
                    roundLayAnim.addView(hookView);
                    handler.postDelayed(runnable, 2000);
                } else {
                    errorTips.setText(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Every network failure shows the same fixed toast, whatever the error holds.
     */
    Response.ErrorListener eListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            String exception = VolleyErrorHelper.getMessage(error);
            String mess = HttpState.getHttpStateMap().get(exception);
            Toast.makeText(ctx, "预约失败", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Leaves the city, area, date, types and listener fields null, so an order sent from a dialog
     * built this way passes nulls.
     */
    public PosOrderPswDialog(Context context, int theme, View view,
                             MySharedPreferences sp) {
        super(context, theme);
        ctx = context;
        layout = view;
        prefs = sp;
    }

    public PosOrderPswDialog(Context context, int theme, View view,
                             MySharedPreferences sp, String cityCode, String areaCode,
                             String date, String types, ApplySuccessListener lintener) {
        super(context, theme);
        ctx = context;
        layout = view;
        prefs = sp;
        city_code = cityCode;
        area_code = areaCode;
        this.date = date;
        this.types = types;
        this.applySuccessListener = lintener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * initView must come before setStyle, because setStyle hands the password view to
     * showSoftInput.
     */
    private void init() {
        setContentView(layout);
        initView();
        setStyle();
    }

    private void setStyle() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_anim);
        lp.dimAmount = 0.5f;
        // Spans the full display width; dimAmount 0.5 half-darkens whatever lies behind the
        // dialog.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(password, 0);

        // Outside taps do not close the dialog, so leftBtn and the forgot-password path in the
        // error dialog are the only ways it dismisses itself.
        this.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        leftBtn = (TextView) layout.findViewById(R.id.leftBtn);
        titleTv = (TextView) layout.findViewById(R.id.titleTv);
        password = (GridPasswordView) layout
                .findViewById(R.id.password);
        titleLay = (LinearLayout) layout
                .findViewById(R.id.titleLay);
        forgetPasTv = (TextView) layout.findViewById(R.id.forgetPassTv);
        roundLayAnim = (LinearLayout) layout.findViewById(R.id.roundLayAnim);
        roundLay = (LinearLayout) layout.findViewById(R.id.roundLay);

        errorTips = (TextView) layout.findViewById(R.id.errorTipsTV);

        titleTv.setText("输入交易密码");
        titleTv.setTextSize(18);
        titleTv.setTextColor(Color.parseColor("#000000"));

        password.setOnPasswordChangedListener(this);

        forgetPasTv.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first so it does not stay up after the dialog window is gone.
        if (v.getId() == R.id.leftBtn) {
            AndroidTools.keyBoxGone(ctx, leftBtn);
            dismiss();
        } else if (v.getId() == R.id.forgetPassTv) {
            // This path opens the reset screen without the "mobile" extra and keeps the dialog
            // open, unlike the error dialog's forgot-password button.
            Intent intent = new Intent(ctx, ReSetTradePswActivity.class);
            ctx.startActivity(intent);
        }
    }

    @Override

    public void onChanged(String pas) {
        // Keeps the latest value; onMaxLength later sends this field rather than its own argument.
        inputPsw = pas;
    }

    @Override
    public void onMaxLength(String pas) {
        // Only a six-character password triggers a request; any other maximum length is ignored.
        if (pas.length() == 6) {

            // toggleSoftInput flips the keyboard state rather than forcing it hidden, so it relies
            // on the keyboard being up at this point.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (!AndroidTools.isNetworkConnected(ctx)) {
                Toast.makeText(ctx, "请连接网络", Toast.LENGTH_LONG).show();
            } else {
                // Arguments go in the order types, city code, area code, date, password, and the
                // result arrives in sListener or eListener.
                new RequestNet(ctx).TenorProductOrder(types, city_code, area_code,
                        date, inputPsw, sListener, eListener);
            }
        }
    }

    public void showErrorDialog() {


        // Shown for result -25; both buttons close only this alert, and the negative button also
        // closes the password dialog.
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(ctx);
        builder.setMessage("交易密码错误,请重试");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Toggles the keyboard back up and clears the grid, so typing six new digits fires
                // onMaxLength again and resends.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                password.clearPassword();
            }
        });
        builder.setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ctx, ReSetTradePswActivity.class);
                // Passes the stored mobile number to the reset screen, then dismisses the password
                // dialog itself.
                intent.putExtra("mobile", prefs.getMobile());
                ctx.startActivity(intent);
                dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Called once, two seconds after a result of 0, from the handler's thread.
     */
    public interface ApplySuccessListener {
        public void successedListener();
    }
}
