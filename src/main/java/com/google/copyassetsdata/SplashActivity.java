package com.google.copyassetsdata;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.google.chuanshanjia_utils.Params;
import com.google.utils.GlobalVar;
import com.google.utils.SUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Launcher entry point. It shows a splash image and copies asset data once external storage access
 * is granted, then starts one of two runtime splash activities.
 */
public class SplashActivity extends Activity {
	private static final int START_MAIN_ACTIVITY = 0x0;
	private static final String SPLASH_IMG = "splash_img.png";
	private static final String TAG = "SplashActivity_xyz";
	private boolean dataIsCopy = false;
	/**
	 * Created during field initialisation on the main thread, so START_MAIN_ACTIVITY is handled
	 * there even when the copy thread posts it.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_MAIN_ACTIVITY:
				// The message is ignored unless copyData has already set dataIsCopy, and nothing
				// reposts a dropped message.
				if (dataIsCopy) {
					Intent intent = new Intent();
					// need_block_ad picks which runtime splash activity is started. Both are in
					// this app's package.
					if (Params.need_block_ad) {
						intent.setClassName(getPackageName(),
								"com.google.sdk_runtime.SplashActivity");
					} else {
						intent.setClassName(getPackageName(),
								"com.google.chuanshanjia_runtime.SplashActivity");
					}
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// Finishing here means Back from the started activity does not return to this
					// splash.
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle autoResumeState) {
		super.onCreate(autoResumeState);
		// Both calls are made only for the side effect of creating the app's OBB and external
		// cache directories. Their return values are ignored.
		getObbDir();
		getExternalCacheDir();
		GlobalVar.initVar(SplashActivity.this);
		// This must run before setContentView, which loadSplashImg calls.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadSplashImg();
		// Without the grant, copying waits for onRequestPermissionsResult with request code 1.
		if (SUtils.isGrantExternalRW(this)) {
			copyData();
		}
	}

	private void loadSplashImg() {
		ImageView mImageView = new ImageView(this);
		// On IOException no content view is set, and the window stays blank until the switch.
		try (InputStream is = this.getAssets().open(SPLASH_IMG)) {
			mImageView.setImageDrawable(Drawable.createFromStream(is, ""));
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			setContentView(mImageView);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean has_permission = false;
	private int permissionReqCount = 0;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Denied permissions are asked for again up to three times. On the fourth denied result,
		// copying goes ahead anyway. Below API 23 a denial leads to no copy.
		if (requestCode == 1) {

			ArrayList<String> mDenyPermissions = new ArrayList<String>();
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int grantResult = grantResults[i];
				if (PackageManager.PERMISSION_GRANTED != grantResult) {
					mDenyPermissions.add(permission);
				}
			}

			if (mDenyPermissions.size() > 0) {

				String[] mDenyPermissionStr = new String[mDenyPermissions
						.size()];

				for (int i = 0; i < mDenyPermissions.size(); i++) {
					mDenyPermissionStr[i] = mDenyPermissions.get(i);
				}

				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					permissionReqCount++;
					if (permissionReqCount < 4) {
						requestPermissions(mDenyPermissionStr, 1);
					} else {
						SUtils.showLog(getLocalClassName() + "_xyz",
								"请求权限进入死循环了!!!!!!");
						SUtils.showLog(getLocalClassName() + "_xyz",
								"请求权限进入死循环了!!!!!!");
						SUtils.showLog(getLocalClassName() + "_xyz",
								"请求权限进入死循环了!!!!!!");
						for (int i = 0; i < mDenyPermissionStr.length; i++) {
							SUtils.showLog(getLocalClassName() + "_xyz",
									"问题权限 : " + mDenyPermissionStr[i]);
						}
						has_permission = true;

						// A failed copy is retried once. A second exception propagates.
						try {
							copyData();
						} catch (Exception e) {
							e.printStackTrace();
							copyData();
						}
					}
				}
			} else {
				has_permission = true;
				try {
					copyData();
				} catch (Exception e) {
					e.printStackTrace();
					copyData();
				}
			}
		}
	}

	/**
	 * Both branches set dataIsCopy before posting, so the switch comes 3 s after copying ends.
	 */
	private void copyData() {
		// 备份存档数据
		SUtils.backupSaveData(this);
		Log.d(TAG, "GlobalVar.isNewVersion : " + GlobalVar.isNewVersion);
		if (GlobalVar.isNewVersion) {
			// 子线程，复制数据
			new Thread() {
				public void run() {
					super.run();
					SUtils.copy_data(SplashActivity.this);
					// 释放存档数据
					SUtils.restoreSaveData(SplashActivity.this);
					dataIsCopy = true;
					myHandler.sendEmptyMessageDelayed(START_MAIN_ACTIVITY,
							3000);
				}
			}.start();
		} else {
			dataIsCopy = true;
			myHandler.sendEmptyMessageDelayed(START_MAIN_ACTIVITY, 3000);
		}
	}
}
