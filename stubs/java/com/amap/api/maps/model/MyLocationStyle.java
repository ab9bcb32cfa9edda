// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (the 3D map SDK can't run here).
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int myLocationType = 4; // follow the position, pointing the way the device faces

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
