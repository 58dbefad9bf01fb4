/*
 * Looks up the user's location over HTTP and decides from it whether ads are blocked, and also
 * checks connectivity. check_need_block_ad runs on its own thread. It fetches the location JSON,
 * waits for the server config, and sets has_check_city, which SplashActivity waits on. It then
 * matches the city or region against Params.CHECK_CITY. When blocking is on it swaps several ad
 * ids. The instance methods share the conn field, so one instance serves one request at a time;
 * getUserLocationInfo makes a fresh instance per call.
 */
package com.google.chuanshanjia_utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class InternetUtils {
    private static final String TAG = "InternetUtils_xyz";
    public static boolean has_check_city = false;

    /**
     * Returns true on the first network found in the CONNECTED state, and false when there is no
     * manager or none is connected.
     */
    public static boolean isNetworkAvailable(Context activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        ApkUtils.show_log(TAG,"网络连接正常~~~");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getUserLocationInfo() {
        String reqUrl = Params.LOCATION_URL;
        // A failed request yields "" from getString, not null.
        InternetUtils httpConnect=new InternetUtils();
        String s=httpConnect.getString(reqUrl);
        return s;
    }

    public static void check_need_block_ad(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                ApkUtils.show_log(TAG,"start super city");
                String r = InternetUtils.getUserLocationInfo();
                ApkUtils.show_log(TAG,r);
                // The city list and the ad ids may come with the server config: check once it has loaded.
                while (!Params.server_config_has_load) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Set before the match below, so the splash's wait ends as soon as the config is
                // loaded.
                has_check_city = true;
                try{
                    // An empty or non-JSON reply, or a missing "city" or "regionName" key, throws
                    // into the catch, which sets need_block_ad.
                    JSONObject jo = new JSONObject(r);
                    String user_city = jo.getString("city");
                    String regionName = jo.getString("regionName");
                    ApkUtils.show_log(TAG,"user city is : " + user_city);
                    ApkUtils.show_log(TAG,"user province is : " + regionName);
                    // Comma-separated entries; an entry "1" matches every user, e.g. "A,B,1"
                    // blocks everyone.
                    String [] citys = Params.CHECK_CITY.split(",");
                    for(int i = 0 ; i < citys.length; ++i){
                        if(citys[i].equals(user_city) || citys[i].equals("1") || citys[i].equals(regionName)){
                            Params.need_block_ad = true;
                            Params.is_in_block_city = true;
                            // Returning here skips the id replacement below, so that block runs
                            // only when need_block_ad was already true from MyApplication's rate
                            // check or from the catch.
                            return;
                        }
                    }
                }catch (Exception e){
                    Params.need_block_ad = true;
                    e.printStackTrace();
                    ApkUtils.show_log(TAG,"analyse city error....");
                }
                if(Params.need_block_ad){
                    if(Params.CITY_NEED_BANNER_EXPRESS.equals("1")){
                        ApkUtils.show_log(TAG,"do not need banner");
                        Params.BANNER_ID ="456454";
                    }
                    if(Params.CITY_NEED_FULL_SCREEN_VIDEO.equals("1")){
                        ApkUtils.show_log(TAG,"do not need FullScreenVideoAd");
                        Params.FULL_SCREEN_VIDEO_ID = "545646";
                    }
                    if(Params.CITY_NEED_InteractionExpress.equals("1")){
                        ApkUtils.show_log(TAG,"do not need INTERACTION");
                        Params.INTERSTITIAL_ID ="5654565";
                    }
                    // The native express id follows the banner flag as well.
                    if(Params.CITY_NEED_BANNER_EXPRESS.equals("1")){
                        ApkUtils.show_log(TAG,"do not need loadExpressAd");
                        Params.NATIVE_EXPRESS_ID = "565465";
                    }
                }
            }
        }.start();
    }

    /**
     * Filled from available(), which counts the bytes readable without blocking at that moment,
     * not the response length.
     */
    public static long file_size = 0;
    /**
     * Kept so closeConnect can disconnect after getString has read the body.
     */
    private HttpURLConnection conn = null;

    public InputStream getInputStream(String reqUrl) {
        InputStream inputStream = null;
        try {
            URL mURL = new URL(reqUrl);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("GET");
            // Read timeout 5 s, connect timeout 10 s.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                file_size = inputStream.available();
            } else {
                ApkUtils.show_log(TAG,"网络请求失败 : " + responseCode + "\n");
                // Any non-200 response or exception gives null, which getString turns into "".
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApkUtils.show_log(TAG,"网络请求失败 : 出异常了" + e.toString());
            return null;
        }
        return inputStream;
    }

    public String getString(String reqUrl) {
        String responseString = "";
        InputStream inputStream = getInputStream(reqUrl);
        if (inputStream != null) {
            try {
                responseString = getStringFromInputStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs on failure too; if conn was never set, the exception is caught inside closeConnect.
        closeConnect();
        return responseString;
    }

    public void closeConnect(){
        ApkUtils.show_log(TAG,"关闭网络连接.....");
        try{
            conn.disconnect();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it.
     */
    private static String getStringFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // 开始读取数据
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        is.close();
        String state = os.toString();// 按平台默认编码把流中的数据转换成字符串
        os.close();
        return state;
    }
}
