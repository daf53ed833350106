// Stands in for the old AMap location API (com.amap.api.location), which no registry serves and
// which is not rebuilt: a location with AMap's error. The stand-in never makes one by itself.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private final AMapLocException exception = new AMapLocException(0, "success");

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
