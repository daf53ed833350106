// Stands in for the old AMap location API (com.amap.api.location), which no registry serves and
// which is not rebuilt: the listener of location requests (never called by the stand-in).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
