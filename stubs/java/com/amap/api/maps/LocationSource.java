// Stand-in for AMap's com.amap.api.maps.LocationSource (the 3D map SDK can't run here): a source of user
// positions for the map's location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
