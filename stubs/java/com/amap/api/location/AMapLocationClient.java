/*
 * Results reach the listener only through the main-looper handler, and a result posted after
 * onDestroy is dropped.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AMap's location client: the real SDK needs AMap's servers, which cannot be reached
 * here. startLocation() takes the newest last known location of Android's LocationManager and
 * asks Geocoder for its address (province, city, district, street); the result, or an error code
 * with its info when there is no location, permission or address, is delivered once to the
 * listener on the main thread.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is stored but never read, so settings such as the interval or once-only locating
     * have no effect here, unlike in the AMap client, which applies them.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final Location location;
        try {
            location = lastKnownLocation();
        } catch (SecurityException e) {
            deliver(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        if (location == null) {
            deliver(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "暂无定位结果"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(geocode(location));
            }
        }).start();
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private AMapLocation geocode(Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                return new AMapLocation(AMapLocation.LOCATION_SUCCESS, "success", text(a.getAdminArea()),
                        text(a.getLocality()), text(a.getSubLocality()), text(a.getThoroughfare()));
            }
        } catch (IOException e) {
            return AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "逆地理编码失败: " + e.getMessage());
        }
        return AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "没有该位置的地址");
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
