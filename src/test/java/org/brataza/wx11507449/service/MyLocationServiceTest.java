/*
 * Creates MyLocationService with Robolectric and hands it one AMapLocation directly. It checks
 * that the fix is saved as text through SPUtils and that the service then stops itself.
 */
package org.brataza.wx11507449.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.amap.api.location.AMapLocation;

import org.brataza.wx11507449.utils.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLocationServiceTest {

    @Test
    public void storesTheFixAndStops() {
        MyLocationService service = Robolectric.buildService(MyLocationService.class).create().get();
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(31.25);
        location.setLongitude(121.5);
        service.onLocationChanged(location);
        // Coordinates are stored as decimal strings, e.g. 31.25 becomes "31.25".
        assertEquals("31.25", SPUtils.get("latitude", ""));
        assertEquals("121.5", SPUtils.get("longitude", ""));
        // One fix is enough for the service to stop itself with stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
