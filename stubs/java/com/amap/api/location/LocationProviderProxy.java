// Stands in for the old AMap location API (com.amap.api.location), which no registry serves and
// which is not rebuilt: the provider name of AMap's network location.
package com.amap.api.location;

public class LocationProviderProxy {
    public static final String AMapNetwork = "lbs";
}
