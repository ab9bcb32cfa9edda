// Stand-in for the AMap 3D map view com.amap.api.maps.MapView (its renderer needs Android GL and native
// libraries that can't run here): a plain placeholder whose AMap keeps the camera, markers and location layer.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("地图");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera kept by onSaveInstanceState. */
    public final void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.lat"))
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(savedInstanceState.getDouble("amap.lat"),
                    savedInstanceState.getDouble("amap.lng")), savedInstanceState.getFloat("amap.zoom")));
    }

    /** The location layer runs only while the map is shown. */
    public final void onResume() {
        map.setPaused(false);
    }

    public final void onPause() {
        map.setPaused(true);
    }

    public final void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap.lat", map.getCameraPosition().target.latitude);
        outState.putDouble("amap.lng", map.getCameraPosition().target.longitude);
        outState.putFloat("amap.zoom", map.getCameraPosition().zoom);
    }

    public final void onDestroy() {
        map.setPaused(true);
    }
}
