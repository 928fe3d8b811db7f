/*
 * Holds either an error code with its info or four address parts. error() sets all four parts to
 * empty strings.
 */
package com.amap.api.location;

/**
 * Stand-in for AMap's location result (see AMapLocationClient): an error code (0 is success)
 * with its info, or the address parts.
 */
public class AMapLocation {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14;

    private final int errorCode;
    private final String errorInfo;
    private final String province, city, district, street;

    AMapLocation(int errorCode, String errorInfo, String province, String city, String district, String street) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    static AMapLocation error(int errorCode, String errorInfo) {
        return new AMapLocation(errorCode, errorInfo, "", "", "", "");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
