// Stands in for the old AMap location API (com.amap.api.location), which no registry serves and
// which is not rebuilt. Plain stand-in: it takes location requests, reaches no location service,
// and no fix ever arrives (the listener is never called).
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
    }

    public void removeUpdates(AMapLocationListener listener) {
    }

    public void destroy() {
    }
}
