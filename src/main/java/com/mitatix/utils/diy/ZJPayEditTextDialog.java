/*
 * Shows a payment dialog where the user asks for a verification code and then submits it to
 * complete a repayment. The Builder keeps the repayment parameters. create() inflates the layout,
 * stores the code button, code field and confirm button in static fields of the outer class, and
 * starts the code-button countdown at once. Tapping the code button sends CpVerify, whose success
 * listener stores paymentNo; tapping confirm sends the typed code with paymentNo through
 * CpRepayment. Because the dialog and views are static, every listener acts on the most recently
 * created dialog.
 */
package com.mitatix.utils.diy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.norvitor.customerapp.MyApplication;
import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.ui.MeBillActivity;
import com.mitatix.utils.broadcast.MyBroadcast;
import com.mitatix.utils.net.HttpState;
import com.mitatix.utils.net.RequestNet;
import com.mitatix.utils.tools.Tools;

import org.json.JSONObject;

public class ZJPayEditTextDialog extends Dialog implements android.view.View.OnClickListener{
    private static final String TAG = ZJPayEditTextDialog.class.getSimpleName();
    /**
     * Set by each create() call, replacing any earlier instance; sListener dismisses whichever
     * dialog this holds.
     */
    static ZJPayEditTextDialog dialog;
    /**
     * Copy of the phone number as shown in the tel view, captured in create().
     */
    static String telVal;

    /**
     * Static so the Builder's timer and network listeners can reach them; they point at the views
     * of the latest create() call.
     */
    static Button codeBtn = null, positiveButton = null;
    static MyEditText codeEdt = null;

    /**
     * paramInt is the theme resource; create() passes R.style.mAlertDialog.
     */
    public ZJPayEditTextDialog(Context paramContext, int paramInt)
    {
        super(paramContext, paramInt);
    }

    public ZJPayEditTextDialog(Context paramContext)
    {
        super(paramContext);
    }

    public void onClick(View paramView)
    {
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Collects the repayment request fields, builds the dialog and handles its button clicks and
     * network replies.
     */
    public static class Builder implements android.view.View.OnClickListener
    {
        public Context context;
        /**
         * True from the moment the countdown starts until it finishes.
         */
        boolean isGetVerifyed = false;
        /**
         * count is the countdown length in seconds, held as text; verifyCode and paymentNo are
         * replaced by a successful CpVerify reply, and verifyCode again by the code field before
         * submission.
         */
        private String contract_id, verifyCode = "", inputPsw, paymentNo = "", refresh="Y", count="61";
        private String card_method, bank_id, card_no, bank_code, card_holder, idcard_no, mobile, plan_ids,
                repay_method;
        private View contentView;
        private String title;
        public Handler handler;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String neutralButtonText;
        private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
        private android.content.DialogInterface.OnClickListener negativeButtonClickListener;
        private android.content.DialogInterface.OnClickListener neutralButtonClickListener;

        LoadingDialog loadDialog = null;
        /**
         * All arguments except paymentNo are forwarded unchanged to CpVerify; paymentNo is the
         * value CpRepayment uses until a successful CpVerify reply replaces it.
         */
        public Builder(Context paramContext, String repay_method, String contract_id, String inputPsw, String card_method, String bank_id, String card_no, String bank_code, String card_holder, String idcard_no, String mobile, String plan_ids, String paymentNo)
        {
            this.context = paramContext;
            this.repay_method = repay_method;
            this.contract_id = contract_id;
            this.inputPsw = inputPsw;
            this.card_method = card_method;
            this.bank_id = bank_id;
            this.plan_ids = plan_ids;
            this.card_no = card_no;
            this.card_holder = card_holder;
            this.idcard_no = idcard_no;
            this.mobile = mobile;
            this.bank_code = bank_code;
            this.paymentNo = paymentNo;

            // Bound to the looper of the constructing thread, so the Builder must be created on a
            // thread with a looper, normally the main thread, where the countdown then updates the
            // views.
            handler = new Handler();
        }

        public Builder setMessage(String paramString)
        {
            this.message = paramString;
            return this;
        }

        public Builder setMessage(int paramInt)
        {
            this.message = ((String)this.context.getText(paramInt));
            return this;
        }

        public Builder setTitle(int paramInt)
        {
            this.title = ((String)this.context.getText(paramInt));
            return this;
        }

        public Builder setTitle(String paramString)
        {
            this.title = paramString;
            return this;
        }

        public Builder setContentView(View paramView)
        {
            this.contentView = paramView;
            return this;
        }

        public Builder setPositiveButton(int paramInt, android.content.DialogInterface.OnClickListener paramOnClickListener)
        {
            this.positiveButtonText = ((String)this.context.getText(paramInt));
            this.positiveButtonClickListener = paramOnClickListener;
            return this;
        }

        public Builder setPositiveButton(String paramString, android.content.DialogInterface.OnClickListener paramOnClickListener)
        {
            this.positiveButtonText = paramString;
            this.positiveButtonClickListener = paramOnClickListener;
            return this;
        }

        public Builder setNegativeButton(int paramInt, android.content.DialogInterface.OnClickListener paramOnClickListener)
        {
            this.negativeButtonText = ((String)this.context.getText(paramInt));
            this.negativeButtonClickListener = paramOnClickListener;
            return this;
        }

        public Builder setNegativeButton(String paramString, android.content.DialogInterface.OnClickListener paramOnClickListener)
        {
            this.negativeButtonText = paramString;
            this.negativeButtonClickListener = paramOnClickListener;
            return this;
        }

        public Builder setNeutralButton(int paramInt, android.content.DialogInterface.OnClickListener paramOnClickListener)
        {
            this.neutralButtonText = ((String)this.context.getText(paramInt));
            this.neutralButtonClickListener = paramOnClickListener;
            return this;
        }

        public Builder setNeutralButton(String paramString, android.content.DialogInterface.OnClickListener paramOnClickListener)
        {
            this.neutralButtonText = paramString;
            this.neutralButtonClickListener = paramOnClickListener;
            return this;
        }

        /**
         * Must run before any click or reply arrives, because it fills the static view fields
         * those callbacks use.
         */
        public ZJPayEditTextDialog create()
        {
            LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            dialog = new ZJPayEditTextDialog(this.context, R.style.mAlertDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            View localView = localLayoutInflater.inflate(R.layout.yck_diy_zj_pay_dialog, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            dialog.addContentView(localView, new ViewGroup.LayoutParams(-1, -2));
            codeBtn = (Button)localView.findViewById(R.id.codeBtn);
            codeEdt = (MyEditText)localView.findViewById(R.id.codeEdt);
            positiveButton = (Button)localView.findViewById(R.id.positiveButton);
            TextView localTextView = (TextView)localView.findViewById(R.id.tel);
            localTextView.setText(this.mobile);
            telVal = localTextView.getText().toString();
            codeBtn.setOnClickListener(this);
            positiveButton.setOnClickListener(this);
            dialog.setContentView(localView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Stops the countdown on dismiss so its ticks no longer update the static code button
            // after the dialog is gone.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (mCountdownTimer != null) {
                        mCountdownTimer.cancel();
                        mCountdownTimer = null;
                    }
                }
            });

            // The lock runs as soon as the handler's looper reaches it, so the code button starts
            // disabled for a full countdown before the first manual request.
            handler.post(lockGetVifiryCodeBtn);

            return dialog;
        }

        /**
         * Posts the lock before sending, so the button is disabled again for a full countdown; the
         * reply goes to sBankCodeListener, or to eListener on failure.
         */
        public void getCode(){
            handler.post(lockGetVifiryCodeBtn);

            RequestNet localRequestNet = new RequestNet(this.context);
            localRequestNet.CpVerify(this.repay_method, this.contract_id, this.inputPsw,
                    this.card_method, this.bank_id, this.card_no, this.bank_code,
                    this.card_holder, this.idcard_no, this.mobile, this.plan_ids,
                    sBankCodeListener, eListener);
        }

        public void onClick(View paramView)
        {
            if(paramView.getId() == R.id.codeBtn){
                getCode();
            }else if(paramView.getId() == R.id.positiveButton){
                // Disabled with a gray label to block a second submission; sListener and eListener
                // restore it to enabled and red.
                positiveButton.setEnabled(false);
                positiveButton.setTextColor(this.context.getResources().getColor(R.color.gray));

                RequestNet localRequestNet = new RequestNet(this.context);
                // The typed code overwrites any verifyCode stored from the CpVerify reply, so the
                // value sent is the one the user entered.
                this.verifyCode = codeEdt.getText().toString();
                showLoadingDialog();
                localRequestNet.CpRepayment(this.verifyCode, this.paymentNo, sListener, eListener);
            }
        }

        /**
         * Creates the loading dialog once and reuses it on later calls.
         */
        public void showLoadingDialog(){
            if(loadDialog == null){
                loadDialog = new LoadingDialog(this.context);
                loadDialog.setCancelable(true);
                loadDialog.setInverseBackgroundForced(false);
                loadDialog.setCanceledOnTouchOutside(true);
                loadDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The dialog parameter is the loading dialog, shadowing the static payment
                        // dialog field; cancelling it also cancels requests queued under this
                        // class's TAG.
                        dialog.dismiss();
                        MyApplication.getInstance().cancelPendingRequests(TAG);
                    }
                });
            }
            loadDialog.show();
        }

        /**
         * Does nothing if the loading dialog was never created.
         */
        public void closeLoadingDialog(){
            if(loadDialog != null)
                loadDialog.dismiss();
        }

        /**
         * 验证码
         */
        Response.Listener<JSONObject> sBankCodeListener = new Response.Listener<JSONObject>() {
            // A null response is ignored. A missing result counts as "-1", so only an explicit "0"
            // stores verifyCode and paymentNo; any other result shows the server message, which
            // may be empty. JSON errors are printed and dropped.
            public void onResponse(JSONObject response) {
                if (response == null)
                    return;

                String result;
                try {
                    result = response.isNull("result")?"-1":response.getString("result");
                    String message = response.isNull("message")?"":response.getString("message");

                    if("0".equals(result)){
                        //返回成功
                        verifyCode = response.isNull("verifyCode")?"":response.getString("verifyCode");
                        paymentNo = response.isNull("paymentNo")?"":response.getString("paymentNo");
                    }else{
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //设置验证码时间
        CountDownTimer mCountdownTimer = null;
        /**
         * Disables the code button and starts a countdown of count seconds with one-second ticks;
         * when it ends the button is enabled again with its original label.
         */
        Runnable lockGetVifiryCodeBtn = new Runnable() {
            @Override
            public void run() {
                ZJPayEditTextDialog.codeBtn.setEnabled(false);
                isGetVerifyed = true;
                // With count "61" the timer runs 61000 ms.
                mCountdownTimer = new CountDownTimer(Tools.convertStringToLong(count) * 1000L, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 59400 ms remaining shows "(59秒)后重试".
                        ZJPayEditTextDialog.codeBtn.setText("(" + millisUntilFinished / 1000L + "秒)后重试");
                    }

                    @Override
                    public void onFinish() {
                        ZJPayEditTextDialog.codeBtn.setEnabled(true);
                        isGetVerifyed = false;
                        ZJPayEditTextDialog.codeBtn.setText("获取验证码");
                    }
                }.start();
            }
        };

        /**
         * Shared by both requests, so a failed CpVerify also closes the loading dialog and
         * re-enables the confirm button.
         */
        Response.ErrorListener eListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String msg = VolleyErrorHelper.getMessage(volleyError);
                // The Volley message is looked up in HttpState's map; when no mapping exists the
                // raw message is shown instead.
                String message = HttpState.getHttpStateMap().get(msg);
                closeLoadingDialog();
                ZJPayEditTextDialog.positiveButton.setEnabled(true);
                ZJPayEditTextDialog.positiveButton.setTextColor(context.getResources().getColor(R.color.red));
                Toast.makeText(context, TextUtils.isEmpty(message) ? msg : message, Toast.LENGTH_LONG).show();
            }
        };

        /**
         * Re-enables the confirm button before the null check, so even a null reply unlocks it.
         */
        Response.Listener<JSONObject> sListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                closeLoadingDialog();

                ZJPayEditTextDialog.positiveButton.setEnabled(true);
                ZJPayEditTextDialog.positiveButton.setTextColor(context.getResources().getColor(R.color.red));
                if(response == null)
                    return;
                String result;
                try {
                    result = response.isNull("result")?"-1":response.getString("result");
                    String message = response.isNull("message")?"":response.getString("message");
                    // On "0" it dismisses the payment dialog, sends the repayment-success
                    // broadcast and opens MeBillActivity.
                    if(result.equals("0")){			//还款成功
                        Toast.makeText(context, "还款成功", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        //发送广播-还款成功
                        MyBroadcast.sendrepaySuccess(context);

                        //返回我的账单页面
                        Intent intent = new Intent(context, MeBillActivity.class);
                        context.startActivity(intent);
                    }
                    // Runs for every result, so a successful reply that carries a message shows
                    // two toasts, and a failure without a message shows none.
                    if(!TextUtils.isEmpty(message)){
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
