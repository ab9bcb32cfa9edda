/*
 * Callbacks RepaymentService uses to report a loading message for each parsed reply, errors, the
 * card list, verification and whether branches exist.
 */
package com.norvitor.customerapp.service;

import com.norvitor.customerapp.me.bean.MeBank;

import java.util.ArrayList;

public interface RepaymentView{
	void onLoadingSuccess(String msg);
	void showError(String msg);
//	绑定银行卡信息
	void onBankCardInfSuccess(String card_holder, String idcard_no, String card_holder_mask, String idcard_no_mask, ArrayList<MeBank> list);
//	绑定银行卡
	void onBankVerifySuccess(String msg);

	void onBankBranchSuccess(Boolean isSuccess);
}
