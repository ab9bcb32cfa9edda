/*
 * Defines the app's internal broadcast events. Each event pairs a public action constant with a
 * static sender that builds an Intent for that action, limits it to the app's own package with
 * setPackage, adds any String extras and calls sendBroadcast. Receivers register for the constants
 * and read extras by the keys used here. The senders keep no state, so they can be called in any
 * order and from any Context.
 */
package com.mitatix.utils.broadcast;

import android.content.Context;
import android.content.Intent;

import com.mitatix.utils.tools.MyLog;

/**
 * 广播工具类
 *
 */
public class MyBroadcast {
	/**
	 * Every action below is the package name with a suffix appended directly, with no dot. For
	 * example, "com.mitatix.utils.broadcast" + "programExit" gives
	 * "com.mitatix.utils.broadcastprogramExit". Receivers must register with these constants, not
	 * hand-typed strings.
	 */
	private static final String TAG = MyBroadcast.class.getSimpleName();

	/**
	 * 程序退出
	 */
	public static final String programExit = MyBroadcast.class.getPackage().getName()+"programExit";
	/**
	 * Every sender needs a non-null context, because getPackageName is called on it before the
	 * broadcast goes out.
	 */
	public static void sendProgramExitBroadcast(Context context) {
		MyLog.e(TAG, "sendProgramExitBroadcast");
		Intent intent = new Intent(programExit);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * textView内容变化
	 */
	public static final String textChange = MyBroadcast.class.getPackage().getName()+"textChange";
	/**
	 * Carries no extras, so receivers learn only that the event happened.
	 */
	public static void sendTextChangeBroadcast(Context context) {
		MyLog.e(TAG, "sendTextChangeBroadcast");
		Intent intent = new Intent(textChange);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 登录成功
	 */
	public static final String loginSuccess = MyBroadcast.class.getPackage().getName()+"loginSuccess";
	/**
	 * Login success and logout use separate actions, so a receiver that cares about both must add
	 * both constants to its IntentFilter.
	 */
	public static void sendLoginSuccessBroadcast(Context context) {
		MyLog.e(TAG, "sendLoginSuccessBroadcast");
		Intent intent = new Intent(loginSuccess);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 退出登录
	 */
	public static final String loginOut = MyBroadcast.class.getPackage().getName()+"loginOut";
	public static void sendLoginOutBroadcast(Context context) {
		MyLog.e(TAG, "sendLoginOutBroadcast");
		Intent intent = new Intent(loginOut);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 验证成功
	 */
	public static final String passVerifySuccess = MyBroadcast.class.getPackage().getName()+"passVerifySuccess";
	public static void sendPassVerifySuccessBroadcast(Context context) {
		MyLog.e(TAG, "sendPassVerifySuccessBroadcast");
		Intent intent = new Intent(passVerifySuccess);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 关闭验证
	 */
	public static final String passVerifyClose = MyBroadcast.class.getPackage().getName()+"passVerifyClose";
	public static void sendPassVerifyCloseBroadcast(Context context) {
		MyLog.e(TAG, "sendPassVerifyCloseBroadcast");
		Intent intent = new Intent(passVerifyClose);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 我的银行卡绑定变化
	 */
	public static final String meBankBindChange = MyBroadcast.class.getPackage().getName()+"meBankBindChange";
	/**
	 * Separate from meBankListChange further down; a receiver registered for one does not get the
	 * other.
	 */
	public static void sendMeBankBindChangeBroadcast(Context context) {
		MyLog.e(TAG, "sendMeBankBindChangeBroadcast");
		Intent intent = new Intent(meBankBindChange);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 自动投标变化
	 */
	public static final String biddingAutoChange = MyBroadcast.class.getPackage().getName()+"biddingAutoChange";
	public static void sendBiddingAutoChangeBroadcast(Context context) {
		MyLog.e(TAG, "sendBiddingAutoChangeBroadcast");
		Intent intent = new Intent(biddingAutoChange);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 充值完成
	 */
	public static final String rechargeChange = MyBroadcast.class.getPackage().getName()+"rechargeChange";
	public static void sendRechargeChangeBroadcast(Context context) {
		MyLog.e(TAG, "sendRechargeChangeBroadcast");
		Intent intent = new Intent(rechargeChange);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 提现完成
	 */
	public static final String withdrawalsChange = MyBroadcast.class.getPackage().getName()+"withdrawalsChange";
	/**
	 * Sends the withdrawalsChange action even though the method name leaves out Change, so look up
	 * receivers by the constant.
	 */
	public static void sendWithdrawalsBroadcast(Context context) {
		MyLog.e(TAG, "sendWithdrawalsBroadcast");
		Intent intent = new Intent(withdrawalsChange);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 转账完成
	 */
	public static final String transfer = MyBroadcast.class.getPackage().getName()+"transfer";
	public static void sendTransferBroadcast(Context context) {
		MyLog.e(TAG, "sendTransferBroadcast");
		Intent intent = new Intent(transfer);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 借款完成
	 */
	public static final String borrow = MyBroadcast.class.getPackage().getName()+"borrow";
	public static void sendBorrowBroadcast(Context context) {
		MyLog.e(TAG, "sendBorrowBroadcast");
		Intent intent = new Intent(borrow);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 缴费完成
	 */
	public static final String pay = MyBroadcast.class.getPackage().getName()+"pay";
	public static void sendPayBroadcast(Context context) {
		MyLog.e(TAG, "sendPayBroadcast");
		Intent intent = new Intent(pay);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 还款完成
	 */
	public static final String repayment = MyBroadcast.class.getPackage().getName()+"repayment";
	/**
	 * Separate from repaySuccess below, which has its own action and sender.
	 */
	public static void sendRepaymentBroadcast(Context context) {
		MyLog.e(TAG, "sendRepaymentBroadcast");
		Intent intent = new Intent(repayment);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 活动变化
	 */
	public static final String activity = MyBroadcast.class.getPackage().getName()+"activity";
	public static void sendActivityBroadcast(Context context) {
		MyLog.e(TAG, "sendActivityBroadcast");
		Intent intent = new Intent(activity);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 判断结果，附带isSuccess
	 */
	public static final String judgeLines = MyBroadcast.class.getPackage().getName()+"judgeLines";
	/**
	 * The result travels as a String under the key "isSuccess", so receivers read it with
	 * getStringExtra; a null argument arrives as a null extra.
	 */
	public static void sendJudgeLinesBroadcast(Context context,String isSuccess) {
		MyLog.e(TAG, "sendJudgeLinesBroadcast");
		Intent intent = new Intent(judgeLines);
		intent.setPackage(context.getPackageName());
		intent.putExtra("isSuccess", isSuccess);
		context.sendBroadcast(intent);
	}
	
	/**
	 *  打开摄像失败
	 */
	public static final String openCameraFail = MyBroadcast.class.getPackage().getName()+"openCameraFail";
	/**
	 * Carries no extras, so receivers cannot learn from this broadcast why opening the camera
	 * failed.
	 */
	public static void sendOpenCameraFailBroadcast(Context context) {
		MyLog.e(TAG, "sendOpenCameraFailBroadcast");
		Intent intent = new Intent(openCameraFail);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public static final String meBankListChange = MyBroadcast.class.getPackage().getName()+"meBankListChange";
	/**
	 * This method has the same name as the constant above. Java keeps fields and methods in
	 * separate namespaces, so both compile; unlike most senders, it has no send prefix.
	 */
	public static void meBankListChange(Context context) {
		MyLog.e(TAG, "meBankListChangeBroadcast");
		Intent intent = new Intent(meBankListChange);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public static final String meModifyTradePwdChange = MyBroadcast.class.getPackage().getName()+"meModifyTradePwdChange";
	/**
	 * Starts with a capital letter and has no send prefix; it broadcasts the
	 * meModifyTradePwdChange action.
	 */
	public static void MeModifyTradePwdChange(Context context) {
		MyLog.e(TAG, "meModifyTradePwdChange");
		Intent intent = new Intent(meModifyTradePwdChange);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public static final String pageJump = MyBroadcast.class.getPackage().getName()+"pageJump";
	/**
	 * The target travels as a String extra under "page", and the receivers decide what it means.
	 */
	public static void sendPageJump(Context context,String page) {
		MyLog.e(TAG, "sendPageJump");
		Intent intent = new Intent(pageJump);
		intent.setPackage(context.getPackageName());
		intent.putExtra("page", page);
		context.sendBroadcast(intent);
	}
	
	/**
	 * The action suffix is spelled cancleOrder, so receivers must use this constant rather than
	 * typing the word themselves.
	 */
	public static final String cancleOrder = MyBroadcast.class.getPackage().getName()+"cancleOrder";
	public static void sendCancleOrder(Context context) {
		MyLog.e(TAG, "cancleOrder");
		Intent intent = new Intent(cancleOrder);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static final String refreshApplyList = MyBroadcast.class.getPackage().getName()+"refreshApplyList";
	public static void sendRefreshApplyList(Context context) {
		MyLog.e(TAG, "refreshApplyList");
		Intent intent = new Intent(refreshApplyList);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public static final String closeShowImg = MyBroadcast.class.getPackage().getName()+"closeShowImg";
	/**
	 * Each attachment field goes in as a String extra under the key attachType, attachId,
	 * attachURL, attachName or attachSize, matching its parameter.
	 */
	public static void sendCloseShowImg(Context context,String attachType,String attachId,String attachURL,String attachName,String attachSize) {
		MyLog.e(TAG, "sendPageJump");
		Intent intent = new Intent(closeShowImg);
		intent.setPackage(context.getPackageName());
		intent.putExtra("attachType", attachType);
		intent.putExtra("attachId", attachId);
		intent.putExtra("attachURL", attachURL);
		intent.putExtra("attachURL", attachURL);
		intent.putExtra("attachName", attachName);
		intent.putExtra("attachSize", attachSize);
		context.sendBroadcast(intent);
	}
	
	public static final String changeBankOfDeposit = MyBroadcast.class.getPackage().getName()+"changeBankOfDeposit";
	/**
	 * Extras use the generic keys "name" and "id", which provinceCodeAndName also uses, so
	 * receivers must tell the two apart by action.
	 */
	public static void sendChangeBankOfDeposit(Context context,String name,String id) {
		MyLog.e(TAG, "sendChangeBankOfDeposit");
		Intent intent = new Intent(changeBankOfDeposit);
		intent.setPackage(context.getPackageName());
		intent.putExtra("name",name);
		intent.putExtra("id", id);
		context.sendBroadcast(intent);
	}
	
	public static final String addNewBank= MyBroadcast.class.getPackage().getName()+"addNewBank";
	public static void sendaddNewBank(Context context) {
		MyLog.e(TAG, "sendaddNewBank");
		Intent intent = new Intent(addNewBank);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	

	public static final String repaySuccess= MyBroadcast.class.getPackage().getName()+"repaySuccess";
	/**
	 * Unlike most senders, this one and the two after it send without a log line.
	 */
	public static void sendrepaySuccess(Context context) {
		Intent intent = new Intent(repaySuccess);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public static final String clearMsgBorrow= MyBroadcast.class.getPackage().getName()+"clearMsgBorrow";
	/**
	 * No extras and no log line; only the action signals the event.
	 */
	public static void sendClearMsgBorrow(Context context) {
		Intent intent = new Intent(clearMsgBorrow);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 省份编码和名称
	 */
	public static final String provinceCodeAndName= MyBroadcast.class.getPackage().getName()+"provinceCodeAndName";
	/**
	 * Sends three String extras, "name", "id" and "type", each passed through unchanged.
	 */
	public static void sendProvinceCodeAndName(Context context,String name,String id,String type) {
		Intent intent = new Intent(provinceCodeAndName);
		intent.setPackage(context.getPackageName());
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}
}
