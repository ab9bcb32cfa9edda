package com.norvitor.customerapp.me.bean;

import com.norvitor.customerapp.posloan.bean.ListBean;

/**
 * A bank of the BankList reply (id, name): the same id/name pair as ListBean.
 */
public class MeBankCode extends ListBean {
}
