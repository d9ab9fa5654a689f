/*
 * Provides two static lookups: the device's last known coarse location, and a place name for a
 * longitude/latitude pair. getLocations picks the best provider for coarse, low-power criteria and
 * returns null when there is no provider or it has no cached fix. Otherwise it registers the
 * shared listener, reads the last known location a second time, and removes the listener.
 * getAddress makes a blocking HTTP request to a reverse-geocoding service, decodes the GBK body as
 * JSON, and returns the name of the first result whose type is AD.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {
    
    /**
     * A single listener shared by all calls; it is registered and removed within each getLocations
     * call.
     */
    private static LocationListener locationListener= new LocationUtil1();
    
    /**
     * 获取经纬度
     */
    public static Location getLocations(Context mContext){
        // 获取系统的定位服务
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 设置定位信息获取,条件最佳化
        Criteria criteria = new Criteria();
        // 设置精度为粗略
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 设置海拔信息
        criteria.setAltitudeRequired(false);
        // 设置角度信息
        criteria.setBearingRequired(false);
        // 设置获取花销信息
        criteria.setCostAllowed(true);
        // 设置低功耗要求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 设置速度信息
        criteria.setSpeedRequired(false);
        // 获取当前设备最佳定位方式
        String provider = locationManager.getBestProvider(criteria, false); 
        // With enabledOnly false, a disabled provider can also be chosen. No matching provider
        // gives null, and the method returns null.
        if (TextUtils.isEmpty(provider)) {
        	return null;
		}
        // 没有最后已知位置时直接返回
        if (locationManager.getLastKnownLocation(provider) == null) {
            return null;
        }
        // 为该位置提供器设置定位改变监听器(共有4个参数,作用各不相同)
        locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
        // 获得最后一次绑定的位置
        Location location = locationManager.getLastKnownLocation(provider);
        // Updates are removed right after the read, so the listener stays registered only for the
        // length of this call. requestLocationUpdates without a Looper argument needs the calling
        // thread to have one.
        locationManager.removeUpdates(locationListener);
        return location;
    } 
    
    
    /**
     * 通过经纬度获得地址
     * @param jd 经度
     * @param wd 纬度
     * @return 地址名称，未找到时为 null
     */
    public static String getAddress(double jd,double wd){
        //城市，街道
        String name = null;
        // The response body is read in 1024-byte chunks into `out` until read returns -1.
        byte temp[] = new byte[1024];
        // %s formats each double with Double.toString, longitude first; for example, jd 116.4 and
        // wd 39.9 give lnglat=116.4,39.9.
        String urlStr = String.format("http://ugc.map.soso.com/rgeoc/?lnglat=%s,%s&reqsrc=wb",jd,wd);
        HttpURLConnection uc = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            // Construct connection
            URL url = new URL(urlStr);
            uc = (HttpURLConnection)url.openConnection();
            // 10 s read and connect timeouts. A timeout is an IOException and leaves name null.
            // The call blocks, so it must not run on the main thread.
            uc.setReadTimeout(10 * 1000);
            uc.setConnectTimeout(10 * 1000);
            in = uc.getInputStream();
            out = new ByteArrayOutputStream();
            int n = 0;
            while ((n = in.read(temp)) != -1) {
                out.write(temp, 0, n);
            }
            String jsonstr = new String(out.toByteArray(),"gbk");

            // Expects a top-level object with detail.results as an array. A missing key or wrong
            // type throws JSONException, and the method returns null.
            JSONArray jsonArray =  new JSONObject(jsonstr).getJSONObject("detail").getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonTemp = jsonArray.getJSONObject(i);
                String dtype = jsonTemp.getString("dtype");
                // Only the first entry whose dtype is "AD" is used; later entries are skipped.
                // With no such entry, name stays null.
                if("AD".equals(dtype)){
                    name = jsonTemp.getString("name");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception is also logged and swallowed, so every failure ends in a null
            // return.
            e.printStackTrace();
        } finally{
            // Both streams are closed here on success and on failure; errors while closing are
            // only logged.
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return name;
    }
    
}
