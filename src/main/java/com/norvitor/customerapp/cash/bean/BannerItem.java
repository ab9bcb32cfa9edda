/*
 * Plain holder for one banner entry: an int image value and two text lines.
 */
package com.norvitor.customerapp.cash.bean;

public class BannerItem {
    public int imgUrl;
    public String title;
    public String titleBottom;
}
