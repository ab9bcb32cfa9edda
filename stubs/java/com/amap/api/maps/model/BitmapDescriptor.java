// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor (the 3D map SDK can't run here): a marker
// icon, either a drawable resource or the default pin in a hue.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
