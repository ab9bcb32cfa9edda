/*
 * Callbacks BaseInfoService reports to: errors, the server message after a request, the parsed
 * province tree, fetched or saved base info, and a loan application number.
 */
package com.norvitor.customerapp.service;

import com.norvitor.customerapp.cash.bean.BaseBean;
import com.norvitor.customerapp.cash.bean.ProvinceBean;

import java.util.ArrayList;

public interface BaseInfoView {


	public void showError(String err);

	public void loadingSuccess(String msg);

	/**
	 * <br>功能简述:省市区列表成功
	 * @param p_json_str
	 * @param p_list
	 */
	public void onSuccess(String p_json_str, ArrayList<ProvinceBean> p_list);
	
	public void savaBaseInfoSuccess(String order_id);
	
	public void baseInfoSuccess(BaseBean baseBean);

	public void loadApplySuccess(String applySn);
}
