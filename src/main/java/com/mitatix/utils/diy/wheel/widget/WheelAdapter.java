/*
 * Supplies wheel items as indexed strings, their count, and maximum string length.
 */
package com.mitatix.utils.diy.wheel.widget;

public interface WheelAdapter {
    /**
     * 返回的这个[请注意！！！]是字符串的数据的长度,错了就悲剧了..
     */
    public int getMaximumLength();
    /**
     * item的数据个数
     */
    public int getItemsCount();

    public String getItem(int index);

}
