/*
 * Start-up helpers for the launcher: a percent roll for ad chances, the storage permission check,
 * and copying the game data from the assets into the app's files folder. The player's saves live
 * in files/save. backupSaveData copies them to a private backup folder, copy_data overwrites the
 * files folder from the assets and records the version code, and restoreSaveData copies the backup
 * back. Callers must therefore back up before copy_data and restore after it, or the shipped data
 * replaces the saves.
 */
package com.google.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.google.chuanshanjia_utils.ApkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class SUtils {
    private static final String TAG = "SUtils_xyz";
    /** The game data shipped in the assets, copied into the files folder on a new version. */
    private static final String ASSETS_DATA = "data";
    /** The player's saves inside the files folder; kept across a copy. */
    private static final String SAVE_DIR = "save";
    private static final String SAVE_BACKUP_DIR = "save_backup";

    private static final Random random = new Random();

    /** True with a chance of rate percent. */
    public static boolean can_show_ad_by_rate(int rate) {
        // nextInt(100) yields 0 to 99, so a rate of 30 is true for 30 of the 100 values; a rate of
        // 0 or less is never true, and 100 or more is always true.
        return random.nextInt(100) < rate;
    }

    /** True when the storage permission is granted; otherwise asks for it with request code 1. */
    public static boolean isGrantExternalRW(Activity activity) {
        // Before Android 6 these permissions are granted at install, so true is returned without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            // False while the request is pending; the answer arrives in the activity's
            // onRequestPermissionsResult with request code 1.
            return false;
        }
        return true;
    }

    public static void showLog(String tag, String msg) {
        ApkUtils.show_log(tag, msg);
    }

    public static void backupSaveData(Context context) {
        File backup = context.getDir(SAVE_BACKUP_DIR, Context.MODE_PRIVATE);
        // Cleared first so that files deleted from the saves since the last backup do not linger
        // in it.
        deleteContents(backup);
        copyDir(new File(context.getFilesDir(), SAVE_DIR), backup);
    }

    /** Copies the assets' game data over the files folder and records the version code it belongs to. */
    public static void copy_data(Context context) {
        try {
            copyAssets(context.getAssets(), ASSETS_DATA, context.getFilesDir());
            // The version is recorded only after the whole copy succeeds. A failure leaves
            // isNewVersion true and the prefs unchanged, so the next start copies again.
            context.getSharedPreferences(GlobalVar.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(GlobalVar.KEY_COPIED_VERSION, ApkUtils.getVersionCode(context)).commit();
            GlobalVar.isNewVersion = false;
        } catch (IOException e) {
            e.printStackTrace();
            showLog(TAG, "copy data error : " + e);
        }
    }

    public static void restoreSaveData(Context context) {
        // Copies over existing files without deleting others; an empty backup folder copies
        // nothing.
        copyDir(context.getDir(SAVE_BACKUP_DIR, Context.MODE_PRIVATE), new File(context.getFilesDir(), SAVE_DIR));
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        // An asset file lists no children, so an empty name list means the path is copied as one
        // file.
        if (names == null || names.length == 0) {
            copy(assets.open(path), target);
            return;
        }
        target.mkdirs();
        for (String name : names) {
            // Asset paths always use '/', and the target mirrors the asset tree under the files
            // folder.
            copyAssets(assets, path + "/" + name, new File(target, name));
        }
    }

    private static void copyDir(File from, File to) {
        File[] files = from.listFiles();
        // listFiles gives null when the folder is missing or is not a folder, so nothing is
        // copied.
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            try {
                if (f.isDirectory()) {
                    copyDir(f, new File(to, f.getName()));
                } else {
                    copy(new FileInputStream(f), new File(to, f.getName()));
                }
            } catch (IOException e) {
                // A file that fails is skipped and the rest of the copy goes on.
                e.printStackTrace();
            }
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        // Creates any missing parent folders for a nested target.
        to.getParentFile().mkdirs();
        // Declaring in here means try-with-resources also closes the caller's stream, even when
        // writing fails.
        try (InputStream is = in; OutputStream os = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream; each chunk is written with only its filled
            // length.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Folders are emptied first, because File.delete removes only an empty folder.
                deleteContents(f);
            }
            f.delete();
        }
    }
}
