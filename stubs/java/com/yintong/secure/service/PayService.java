// Stand-in for LianLian's secure pay service com.yintong.secure.service.PayService (a proprietary remote
// payment service, not available here): no payment can be made, so every order is answered unpaid
// (ret_code 1006, the user left the payment). Only a test may set answerPaid to have orders answered paid.
package com.yintong.secure.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.yintong.android.app.IPayService;
import com.yintong.android.app.IRemoteServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayService extends Service {
    /** Tests only; the app never sets it. */
    public static volatile boolean answerPaid;

    private final IPayService.Stub binder = new IPayService.Stub() {
        private final List<IRemoteServiceCallback> callbacks = new CopyOnWriteArrayList<IRemoteServiceCallback>();

        public void registerCallback(IRemoteServiceCallback callback) {
            callbacks.add(callback);
        }

        public void unregisterCallback(IRemoteServiceCallback callback) {
            callbacks.remove(callback);
        }

        public String pay(String orderInfo) throws RemoteException {
            JSONObject order;
            try {
                order = new JSONObject(orderInfo);
            } catch (JSONException e) {
                order = null;
            }
            boolean paid = answerPaid && order != null;
            Map<String, String> ret = new LinkedHashMap<String, String>();
            if (order == null) {
                ret.put("ret_code", "1004");
                ret.put("ret_msg", "支付数据错误");
            } else if (paid) {
                ret.put("ret_code", "0000");
                ret.put("ret_msg", "交易成功");
                ret.put("result_pay", "SUCCESS");
                ret.put("no_order", order.optString("no_order"));
                ret.put("money_order", order.optString("money_order"));
            } else {
                ret.put("ret_code", "1006");
                ret.put("ret_msg", "用户中途取消支付");
            }
            String result = new JSONObject(ret).toString();
            for (IRemoteServiceCallback callback : callbacks)
                callback.payEnd(paid, result);
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
