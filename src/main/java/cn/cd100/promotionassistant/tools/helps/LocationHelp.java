/*
 * Runs a one-shot AMap location request and hands the result to subclasses as one address string.
 * The constructor creates and configures the client, start triggers the request, and the listener
 * joins province, city, district and street before passing them to LocationReturn. The destroy
 * method releases the client.
 */
package cn.cd100.promotionassistant.tools.helps;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public abstract class LocationHelp {

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    /**
     * Called from the location callback with the joined address, or with an empty string when the
     * result is null or carries an error code.
     */
    public abstract void LocationReturn(String location);

    public LocationHelp(Context context) {
        initLocation(context);
    }

    private void initLocation(Context context) {
        // Creates the client only while none exists; the constructor is the only caller shown.
        if(mLocationClient == null){
            //初始化定位
            mLocationClient = new AMapLocationClient(context);
            //声明定位回调监听器，回传拼接后的地址
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    String outLocation = "";
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            //获取地址信息
                            String province = amapLocation.getProvince();//省信息
                            String city = amapLocation.getCity();//城市信息
                            String district = amapLocation.getDistrict();//城区信息
                            String street = amapLocation.getStreet();//街道信息
                            // The parts are joined with no separators, so the four values run
                            // together as one string.
                            outLocation = province+city+district+street;
                        } else {
                            //显示错误信息ErrCode是错误码，errInfo是错误信息
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + amapLocation.getErrorCode() + ", errInfo:"
                                    + amapLocation.getErrorInfo());
                        }
                    }
                    // Reached on both success and failure, so subclasses get exactly one call for
                    // each location result.
                    LocationReturn(outLocation);
                }
            };
            //设置定位监听
            mLocationClient.setLocationListener(mLocationListener);
            //声明AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置是否只定位一次
            mLocationOption.setOnceLocation(true);
            // With once-location set, each start yields a single result rather than periodic
            // updates; calling start again gets a new fix.
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    public void start(){
        mLocationClient.startLocation();
    }

    public void destroy(){
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
