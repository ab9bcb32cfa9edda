package com.norvitor.customerapp.service;

import com.norvitor.customerapp.firstpage.bean.ApplyHuiTodayLoanBean;
import com.norvitor.customerapp.posloan.bean.ListBean;

import java.util.ArrayList;

public interface BorrowMoneyView {

	/**
	 * <br>功能简述:获取失败的异常信息
	 * @param err
	 */
	public void showError(String err);

	/**
	 * <br>功能简述:获取loading的信息
	 * @param msg
	 */
	public void onLoadSuccess(String msg);

	/**
	 * <br>功能简述:贷款信息的详情
	 * @param bean
	 * @param result
	 * @param message
	 */
	public void onSuccess(ApplyHuiTodayLoanBean bean, int result, String message);

	public void onHuichTenorSuccess(ArrayList<ListBean> trialList);

}
