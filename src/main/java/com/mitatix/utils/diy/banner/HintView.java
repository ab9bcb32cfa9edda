package com.mitatix.utils.diy.banner;

/**
 * Indicator for banner position.
 */
public interface HintView {

    /**
     * 初始化位置
     * 
     * @param length
     * @param currentItem
     */
    public void initView(int length, int currentItem);

    /**
     * 指定位置
     * 
     * @param currentItem
     */
    public void setCurrent(int currentItem);

}
