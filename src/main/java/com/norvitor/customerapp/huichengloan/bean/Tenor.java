package com.norvitor.customerapp.huichengloan.bean;

import com.norvitor.customerapp.posloan.bean.TrialBean;

/**
 * A tenor option (name, value): the same thing as TrialBean.
 */
public class Tenor extends TrialBean {
}
