/*
 * Holds a loan applicant's basic profile as plain mutable strings: identity details, a home and a
 * workplace address each split into province, city and town, and three contact persons. Each field
 * has a getter and setter that only read or assign it, with no trimming, checks or defaults. Every
 * field therefore starts as null and accepts null, empty or malformed text alike. Address levels
 * come as a value field and a matching _desc field that are set separately, and nothing here keeps
 * the two in step.
 */
package com.norvitor.customerapp.cash.bean;

/**
 * 借款基本资料
 */

public class BaseBean {

    /**
     * Order this profile belongs to; nothing in the class requires it to be set before the other
     * fields.
     */
    private String order_id;
    private String name; //	真实姓名
    private String idcard_no;//身份证号
    /**
     * The accessors keep the same spelling, getIdcard_vaild and setIdcard_vaild, so callers must
     * use it as written.
     */
    private String idcard_vaild;//身份证有效期
    private String qq_nbr;//qq号码
    /**
     * Home address level paired with province_desc; the two are written by separate setters, so a
     * caller that changes one must also change the other to keep them matching.
     */
    private String province;
    private String province_desc;
    private String city;
    private String city_desc;
    private String town;
    private String town_desc;
    /**
     * Street is a single free-text field with no _desc partner, unlike the province, city and town
     * levels above it.
     */
    private String street;//街道
    /**
     * The company_* fields below repeat the home address layout: value and _desc pairs for
     * province, city and town, plus a street.
     */
    private String company;
    private String company_pro;//工作单位省份
    private String company_pro_desc;//工作单位省份描述
    private String company_city;
    private String company_city_desc;
    private String company_town;
    private String company_town_desc;
    private String company_street;
    /**
     * Parent relation is the only contact relation stored with a _desc companion; relatives_rel
     * and contact_rel have none.
     */
    private String parents_rel;//父母关系
    private String parents_rel_desc;//父母关系描述
    private String parents_name;//父母姓名
    private String parents_phone;//父母电话
    private String relatives_rel;//亲属关系
    private String relatives_name;//亲属姓名
    private String relatives_phone;
    /**
     * Third contact person, kept apart from the parent and relative entries in its own rel, name
     * and phone fields.
     */
    private String contact_rel;//额外联系人
    private String contact_name;
    private String contact_phone;



    /**
     * Every accessor from here down is a bare field read or write, so a value comes back exactly
     * as it was stored, null included.
     */
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public void setIdcard_no(String idcard_no) {
        this.idcard_no = idcard_no;
    }

    public String getIdcard_vaild() {
        return idcard_vaild;
    }

    public void setIdcard_vaild(String idcard_vaild) {
        this.idcard_vaild = idcard_vaild;
    }

    public String getQq_nbr() {
        return qq_nbr;
    }

    public void setQq_nbr(String qq_nbr) {
        this.qq_nbr = qq_nbr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_desc() {
        return province_desc;
    }

    public void setProvince_desc(String province_desc) {
        this.province_desc = province_desc;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_desc() {
        return city_desc;
    }

    public void setCity_desc(String city_desc) {
        this.city_desc = city_desc;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTown_desc() {
        return town_desc;
    }

    public void setTown_desc(String town_desc) {
        this.town_desc = town_desc;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_pro() {
        return company_pro;
    }

    public void setCompany_pro(String company_pro) {
        this.company_pro = company_pro;
    }

    public String getCompany_pro_desc() {
        return company_pro_desc;
    }

    public void setCompany_pro_desc(String company_pro_desc) {
        this.company_pro_desc = company_pro_desc;
    }

    public String getCompany_city() {
        return company_city;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public String getCompany_city_desc() {
        return company_city_desc;
    }

    public void setCompany_city_desc(String company_city_desc) {
        this.company_city_desc = company_city_desc;
    }

    public String getCompany_town() {
        return company_town;
    }

    public void setCompany_town(String company_town) {
        this.company_town = company_town;
    }

    public String getCompany_town_desc() {
        return company_town_desc;
    }

    public void setCompany_town_desc(String company_town_desc) {
        this.company_town_desc = company_town_desc;
    }

    public String getCompany_street() {
        return company_street;
    }

    public void setCompany_street(String company_street) {
        this.company_street = company_street;
    }

    public String getParents_rel() {
        return parents_rel;
    }

    public void setParents_rel(String parents_rel) {
        this.parents_rel = parents_rel;
    }

    public String getParents_rel_desc() {
        return parents_rel_desc;
    }

    public void setParents_rel_desc(String parents_rel_desc) {
        this.parents_rel_desc = parents_rel_desc;
    }

    public String getParents_name() {
        return parents_name;
    }

    public void setParents_name(String parents_name) {
        this.parents_name = parents_name;
    }

    public String getParents_phone() {
        return parents_phone;
    }

    public void setParents_phone(String parents_phone) {
        this.parents_phone = parents_phone;
    }

    public String getRelatives_rel() {
        return relatives_rel;
    }

    public void setRelatives_rel(String relatives_rel) {
        this.relatives_rel = relatives_rel;
    }

    public String getRelatives_name() {
        return relatives_name;
    }

    public void setRelatives_name(String relatives_name) {
        this.relatives_name = relatives_name;
    }

    public String getRelatives_phone() {
        return relatives_phone;
    }

    public void setRelatives_phone(String relatives_phone) {
        this.relatives_phone = relatives_phone;
    }

    public String getContact_rel() {
        return contact_rel;
    }

    public void setContact_rel(String contact_rel) {
        this.contact_rel = contact_rel;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }
}
