// Stand-in for AMap's com.amap.api.maps.CameraUpdate (the 3D map SDK can't run here): a camera move.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
