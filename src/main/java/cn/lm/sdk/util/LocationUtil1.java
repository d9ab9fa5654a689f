package cn.lm.sdk.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationUtil的位置监听；位置由LocationUtil自己读取，这里不做处理
 */
public class LocationUtil1 implements LocationListener {
    /**
     * All four callbacks are empty; locations delivered here are dropped, and LocationUtil has to
     * read them itself.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
