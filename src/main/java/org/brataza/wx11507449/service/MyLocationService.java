/*
 * Background service that asks the AMap SDK for a network-only location, with GPS turned off. It
 * saves the first good fix as latitude and longitude strings through SPUtils, then stops itself.
 * onDestroy removes the listener and destroys the proxy, so updates end whether the service stops
 * after a fix or is stopped from outside.
 */
package org.brataza.wx11507449.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

import org.brataza.wx11507449.utils.SPUtils;

/**
 * 定位服务：向高德请求一次网络定位，定到后把经纬度存入SPUtils（latitude、longitude）并结束
 */
public class MyLocationService extends Service implements AMapLocationListener {
    LocationManagerProxy locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = LocationManagerProxy.getInstance(this);
        locationManager.setGpsEnable(false);
        // Requests from the AMap network provider and delivers results to this service's
        // AMapLocation callback.
        locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location or a nonzero AMap error code leaves the service running until the next
        // callback.
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            // Both values are stored as strings, so readers must pass a String default to
            // SPUtils.get.
            SPUtils.put("latitude", location.getLatitude() + "");
            SPUtils.put("longitude", location.getLongitude() + "");
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        locationManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    /**
     * The plain Location callbacks required by the listener interface are left empty; fixes arrive
     * through the AMapLocation overload.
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
