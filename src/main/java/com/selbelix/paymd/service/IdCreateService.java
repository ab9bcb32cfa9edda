/*
 * Builds a request serial number from one current moment: DateUtil's date part followed by its
 * time part.
 */
package com.selbelix.paymd.service;

import com.selbelix.paymd.utils.DateUtil;

import java.util.Date;

public class IdCreateService {

	/** 请求流水号: yyyyMMddHHmmss */
	public String getReqJrnNo() {
		Date now = new Date();
		return DateUtil.toStringDate(now) + DateUtil.toStringTim(now);
	}
}
