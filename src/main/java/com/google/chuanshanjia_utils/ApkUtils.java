/*
 * Small helpers: the app's version code as a string, and a debug logger that the ad code routes
 * its log lines through.
 */
package com.google.chuanshanjia_utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApkUtils {


   public static String getVersionCode(Context c ) {
       PackageManager pm = c.getPackageManager();
       PackageInfo pi = null;
       int version_code = 0;
       try {
           pi = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_META_DATA);
           version_code = pi.versionCode;
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }
       // Gives "0" when the package lookup fails.
       return String.valueOf(version_code);
   }

    public static void show_log(String tag,String msg){
       // Any value other than "0" turns logging on.
       if(!Params.NEED_SHOW_LOG.equals("0")){
           Log.d(tag,msg);
       }
    }
}
