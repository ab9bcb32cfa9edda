/*
 * Exposes indexed string items, their count, and the maximum string length.
 */
package com.mitatix.utils.diy.wheel.widget2;

public interface WheelAdapter {
    /**
     * 返回的这个[请注意！！！]是字符串的数据的长度,错了就悲剧了..
     */
    public int getMaximumLength();

    public int getItemsCount();

    public String getItem(int index);

}
