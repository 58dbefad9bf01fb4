/*
 * Tests the launch path. The launcher SplashActivity asks for storage permission, then copies
 * bundled data into the files directory once per version without touching existing saves, and then
 * opens the next splash. The file also checks the remote settings fetch, served from REMOTE, and
 * the city-based ad blocking in InternetUtils. The server runs for the whole class, and the
 * location test stops it to make the look-up fail, then starts it again. The location and settings
 * checks run on their own threads, so these tests poll with Thread.sleep instead of running the
 * looper.
 */
package com.jalrenix.tabletennis;

import android.app.Activity;
import android.content.Intent;

import com.google.chuanshanjia_utils.InternetUtils;
import com.google.chuanshanjia_utils.Params;
import com.google.copyassetsdata.SplashActivity;
import com.google.utils.SUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, data copy, the next splash, settings and the location check. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Settings files written here, such as com.jalrenix.tabletennis1.txt, are what the settings
     * fetch reads.
     */
    private static final File REMOTE = new File("target/remote-settings");

    @BeforeClass
    public static void serve() throws Exception {
        // Created first, so the server has a directory to serve even on a clean build.
        REMOTE.mkdirs();
        AndroidSystem.startServer(REMOTE);
    }

    @AfterClass
    public static void stop() {
        AndroidSystem.stopServer();
    }

    @Before
    public void pangle() {
        // Unblocked, outside any blocked city and with no city list, so each test sets only what
        // it checks.
        Params.need_block_ad = false;
        Params.is_in_block_city = false;
        Params.CHECK_CITY = "";
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static Activity launch() {
        // A launcher intent, so SplashActivity follows its launch path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void launcherAsksStorageCopiesNewDataKeepingSavesThenOpensPangleSplash() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File save = new File(files, "save/slot1.sav");
        save.getParentFile().mkdirs();
        // A save that exists before launch, used to check that the copy keeps it.
        Files.write(save.toPath(), "level 7".getBytes(StandardCharsets.UTF_8));

        Activity splash = launch();
        // The permission request comes first, with request code 1.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        AndroidSystem.run(1000);
        assertFalse("nothing is copied before the permission", new File(files, "settings.txt").exists());
        // Granting the permission starts the copy, then the next splash.
        AndroidSystem.grantAsked(splash);
        // Polls for up to 20000; peek leaves the started intent in place for
        // getNextStartedActivity below.
        assertTrue(AndroidSystem.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));

        // The copied settings.txt holds exactly these two lines.
        assertEquals("level=1\nplayer=guest\n", read(new File(files, "settings.txt")));
        assertEquals("the player's save stays", "level 7", read(save));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.google.chuanshanjia_runtime.SplashActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The same version again: nothing is copied.
        new File(files, "settings.txt").delete();
        // The same version launched again copies nothing, so the deleted settings.txt stays
        // missing.
        Activity again = launch();
        assertTrue(AndroidSystem.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 20000));
        assertFalse(new File(files, "settings.txt").exists());
    }

    @Test
    public void blockedAdsOpenTheAdUnionSplashWhichOpensTheGame() throws Exception {
        // With ads blocked, the other splash opens, finishes itself, and opens MainActivity.
        Params.need_block_ad = true;
        Activity splash = launch();
        AndroidSystem.grantAsked(splash);
        AndroidSystem.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        Activity adUnionSplash = AndroidSystem.openStarted(splash);
        assertEquals(com.google.sdk_runtime.SplashActivity.class, adUnionSplash.getClass());
        assertTrue(adUnionSplash.isFinishing());
        assertTrue(AndroidSystem.openStarted(adUnionSplash) instanceof MainActivity);
    }

    private static void checkCity(String checkCity) throws Exception {
        // Sets the city list and clears all three flags, so the result comes only from this check.
        Params.CHECK_CITY = checkCity;
        Params.need_block_ad = false;
        Params.is_in_block_city = false;
        InternetUtils.has_check_city = false;
        InternetUtils.check_need_block_ad();
        // Polls for at most 100 × 20 ms = 2 s for the check to answer, then waits 300 ms more
        // before the caller reads the flags.
        for (int i = 0; i < 100 && !InternetUtils.has_check_city; i++) {
            Thread.sleep(20);
        }
        assertTrue(InternetUtils.has_check_city);
        Thread.sleep(300);
    }

    @Test
    public void locationCheckBlocksListedCityOrRegionAndFailedLookUps() throws Exception {
        // The stand-in server places this machine in Hangzhou, Zhejiang.
        checkCity("Beijing,Shanghai");
        // Neither listed city matches, so ads stay unblocked.
        assertFalse(Params.need_block_ad);
        checkCity("Beijing,Hangzhou");
        assertTrue(Params.need_block_ad);
        assertTrue(Params.is_in_block_city);
        // A listed region matches too, not only a city.
        checkCity("Zhejiang");
        assertTrue(Params.is_in_block_city);
        checkCity("1");
        assertTrue(Params.is_in_block_city);

        // With the server stopped, the look-up fails; that blocks ads but does not mark a blocked
        // city. The finally restarts the server for later tests.
        AndroidSystem.stopServer();
        try {
            checkCity("Beijing");
            assertTrue("a failed look-up blocks ads", Params.need_block_ad);
            assertFalse(Params.is_in_block_city);
        } finally {
            AndroidSystem.startServer(REMOTE);
        }
    }

    @Test
    public void locationCheckWaitsForTheServersCityList() throws Exception {
        // check_server_config is private, so it is called through reflection.
        Method check = Params.class.getDeclaredMethod("check_server_config", android.content.Context.class);
        check.setAccessible(true);
        File remote = new File(REMOTE, "com.jalrenix.tabletennis1.txt");
        Files.write(remote.toPath(), "CHECK_CITY=Hangzhou\n".getBytes(StandardCharsets.UTF_8));
        Params.NEED_SERVER_CONFIG = "1";
        try {
            Params.server_config_has_load = false; // the config server is slower than the location look-up
            InternetUtils.check_need_block_ad();
            // One second in, the city is not blocked, because the city list from the server has
            // not arrived.
            Thread.sleep(1000);
            assertFalse(Params.is_in_block_city);
            check.invoke(null, RuntimeEnvironment.getApplication());
            // Once the config is read, the block follows within 2 s.
            for (int i = 0; i < 100 && !Params.is_in_block_city; i++) Thread.sleep(20);
            assertTrue(Params.is_in_block_city);
        } finally {
            // Restores the settings flags, so later tests see the shipped config as loaded.
            remote.delete();
            Params.NEED_SERVER_CONFIG = "0";
            Params.server_config_has_load = true;
        }
    }

    @Test
    public void remoteSettingsOverrideTheShippedOnesAndBlockRateIsAChance() throws Exception {
        Method check = Params.class.getDeclaredMethod("check_server_config", android.content.Context.class);
        check.setAccessible(true);
        // Saved here, so the finally can restore the shipped value.
        String banner = Params.BANNER_SHOW_INTERNAL;
        Params.NEED_SERVER_CONFIG = "1";
        File remote = new File(REMOTE, "com.jalrenix.tabletennis1.txt");
        remote.delete();
        try {
            // No remote file: the shipped settings stay, and the splash may go on.
            Params.server_config_has_load = false;
            check.invoke(null, RuntimeEnvironment.getApplication());
            for (int i = 0; i < 100 && !Params.server_config_has_load; i++) Thread.sleep(20);
            assertTrue(Params.server_config_has_load);
            // With no remote file, the load still finishes and the shipped value stays.
            assertEquals(banner, Params.BANNER_SHOW_INTERNAL);

            Files.write(remote.toPath(), "BANNER_SHOW_INTERNAL=30000\n".getBytes(StandardCharsets.UTF_8));
            Params.server_config_has_load = false;
            check.invoke(null, RuntimeEnvironment.getApplication());
            for (int i = 0; i < 100 && !Params.server_config_has_load; i++) Thread.sleep(20);
            // The remote value replaces the shipped one.
            assertEquals("30000", Params.BANNER_SHOW_INTERNAL);
        } finally {
            remote.delete();
            Params.NEED_SERVER_CONFIG = "0";
            Params.BANNER_SHOW_INTERNAL = banner;
        }

        // The rate is a chance, so it is checked 200 times: 0 must never show and 100 must always
        // show.
        for (int i = 0; i < 200; i++) {
            assertFalse(SUtils.can_show_ad_by_rate(0));
            assertTrue(SUtils.can_show_ad_by_rate(100));
        }
    }
}
