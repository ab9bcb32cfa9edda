/*
 * Holds one loan's repayment summary as strings with plain accessors: contract id, start date,
 * product type and name, repay day, monthly payment, tenor, current tenor, early-settlement flag
 * and description, and status. It is Serializable, so instances can be passed whole between
 * components.
 */
package com.norvitor.customerapp.me.bean;

import java.io.Serializable;

public class MeAllPaybackBean implements Serializable {
	/**
	 * Fixed at 1L, so an instance deserializes even if fields are added or removed; any absent
	 * fields come back null.
	 */
	private static final long serialVersionUID = 1L;
		//贷款进件合同号
		private String contract_id;
		//开始日期
		private String deal_time;
		private String buz_type;
		private String buz_name;
		//何时还款---->（每月）几号
		private String repay_day;
		//每月还款
		private String month_pay;
		//一共多少期
		private String tenor;
		//当前期 分式
		private String current_tenor;
		//提前结清标识
		private String prepay_flag;

       /**
        * Stored as a raw string; this class does not check it against any set of values.
        */
       private String status;
       //提前结清说明
		private String prepay_desc;

		public String getPrepay_desc() {
			return prepay_desc;
		}

		public void setPrepay_desc(String prepay_desc) {
			this.prepay_desc = prepay_desc;
		}

		/**
		 * prepay_flag and prepay_desc are set separately; nothing ties the description to the
		 * flag.
		 */
		public String getPrepay_flag() {
			return prepay_flag;
		}

		public void setPrepay_flag(String prepay_flag) {
			this.prepay_flag = prepay_flag;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getMonth_pay() {
			return month_pay;
		}

		public void setMonth_pay(String month_pay) {
			this.month_pay = month_pay;
		}

		public String getTenor() {
			return tenor;
		}

		public void setTenor(String tenor) {
			this.tenor = tenor;
		}

		public String getRepay_day() {
			return repay_day;
		}

		public void setRepay_day(String repay_day) {
			this.repay_day = repay_day;
		}

		public String getBuz_type() {
			return buz_type;
		}

		public void setBuz_type(String buz_type) {
			this.buz_type = buz_type;
		}

		public String getCurrent_tenor() {
			return current_tenor;
		}

		public void setCurrent_tenor(String current_tenor) {
			this.current_tenor = current_tenor;
		}

		public String getBuz_name() {
			return buz_name;
		}

		public void setBuz_name(String buz_name) {
			this.buz_name = buz_name;
		}

		public String getContract_id() {
			return contract_id;
		}

		public void setContract_id(String contract_id) {
			this.contract_id = contract_id;
		}

		public String getDeal_time() {
			return deal_time;
		}

		public void setDeal_time(String deal_time) {
			this.deal_time = deal_time;
		}
		
	

}
