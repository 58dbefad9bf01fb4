package com.jalrenix.tabletennis;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Android system's part around the app in Robolectric: grants what a user grants, runs
 * the main looper, and opens the activities that the app starts (Robolectric does not follow
 * startActivity itself). Also runs the local stand-in server the app's settings point at.
 */
public class AndroidSystem {
    private static LocalServer server;

    /** Starts the stand-in server on its port, serving remote settings from settingsDir. */
    public static void startServer(File settingsDir) throws IOException {
        // Stops only a server this class started itself. A new one then binds to the same port
        // with the new directory.
        stopServer();
        try {
            // On BindException, server stays null, and settingsDir is not served: the server bound
            // earlier keeps its own.
            server = LocalServer.start(LocalServer.PORT, settingsDir);
        } catch (BindException e) {
            // already served in this JVM
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Grants what the activity asked for, as a user would, and answers its request. */
    public static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Null when the activity asked for no permission.
        if (request == null) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        System.out.println("[system] granted " + String.join(", ", request.requestedPermissions));
        // The permission dialog's intent is taken off the queue, so openStarted does not take it
        // for the app's next activity.
        Intent dialog = shadowOf(activity).peekNextStartedActivity();
        if (dialog != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            shadowOf(activity).getNextStartedActivity(); // the system's permission dialog is answered
        }
        // A new int[] is all zeros, which is PERMISSION_GRANTED for every permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** Runs the main looper for ms of app time, letting the app's own threads (copy, network) work meanwhile. */
    public static void run(long ms) {
        // Works in 100 ms steps, rounding up: run(250) runs 300 ms.
        for (long t = 0; t < ms; t += 100) {
            try {
                // The short real sleep in each step lets the app's threads progress; 1000 ms of
                // app time costs about 50 ms of real time.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until the app has done what is awaited, within maxMs of app time. */
    public static boolean runUntil(BooleanSupplier done, long maxMs) {
        // Checks before each step and once more at the end, so completion in the final step still
        // counts.
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 100) {
            run(100);
        }
        return done.getAsBoolean();
    }

    /** Opens the activity that {@code from} started last, or returns null when it started none. */
    public static Activity openStarted(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents without a component, such as a market view intent, are not opened.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[system] starting " + cls.getName());
        // setup() takes the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Starts the launcher and follows the activities it opens until MainActivity is up (within maxMs of app time). */
    public static MainActivity startApp(long maxMs) throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        System.out.println("[system] starting com.google.copyassetsdata.SplashActivity");
        Activity current = Robolectric.buildActivity(com.google.copyassetsdata.SplashActivity.class, launch).setup().get();
        grantAsked(current);
        // Follows one started activity per step. The result is null if MainActivity is not reached
        // within maxMs.
        for (long t = 0; t < maxMs && !(current instanceof MainActivity); t += 100) {
            run(100);
            Activity next = openStarted(current);
            if (next != null) {
                current = next;
            }
        }
        return current instanceof MainActivity ? (MainActivity) current : null;
    }
}
