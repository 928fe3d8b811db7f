package com.amap.api.location;

/**
 * Stand-in for AMap's location options (see AMapLocationClient). Only one-shot locating is
 * offered, so the flag is kept as given.
 */
public class AMapLocationClientOption {

    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
