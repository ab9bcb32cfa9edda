package com.norvitor.customerapp.me.bean;

import com.norvitor.customerapp.cash.bean.DistrictBean;

/**
 * A district of the address picker (districtCode, districtName), as DistrictBean.
 */
public class MeSubDistrict extends DistrictBean {
}
