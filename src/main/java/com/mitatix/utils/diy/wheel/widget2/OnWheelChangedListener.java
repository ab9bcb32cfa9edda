/*
 * Callback receiving a WheelView with its old and new values.
 */
package com.mitatix.utils.diy.wheel.widget2;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
