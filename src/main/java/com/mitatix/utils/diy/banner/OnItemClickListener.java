/*
 * Callback that reports which banner position was clicked.
 */
package com.mitatix.utils.diy.banner;

public interface OnItemClickListener {

    /**
     * 无限的轮播导航栏被点击
     * 
     * @param position
     */
    public void onItemClick(int position);

}
