package com.norvitor.customerapp.service;

import com.norvitor.customerapp.account.bean.User;

/**
 * <br>类描述:登录service的view接口
 */
public interface LoginView {
	
	/**
	 * <br>功能简述:loading的时候提示信息
	 * @param msg
	 */
	public void onLoadingSuccess(String msg);
	
	/**
	 * <br>功能简述:返回user信息在其中
	 * @param user
	 */
	public void onSuccess(User user);

	/**
	 * <br>功能简述:获取失败的返回的错误信息
	 * @param err
	 */
	public void showError(String err);

}
