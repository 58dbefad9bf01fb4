package com.jalrenix.tabletennis;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertNotNull;

/**
 * The app's start in its host (README: the start command). Not part of the test run: its name
 * matches no test pattern, and -Dtest=AppStart selects it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void serve() throws Exception {
        // This is a different settings directory from the tests'. If the port is already bound in
        // this JVM, this directory is not served.
        AndroidSystem.startServer(new File("target/remote-settings"));
    }

    @AfterClass
    public static void stop() {
        // Frees the port for a later start in the same JVM.
        AndroidSystem.stopServer();
    }

    @Test
    public void start() throws Exception {
        MainActivity main = AndroidSystem.startApp(60000);
        assertNotNull("MainActivity did not come up", main);
        System.out.println("[system] MainActivity is up; the game runs for 10 s");
        // Keeps the looper going for 10 s of app time, so the game's startup work shows in the
        // output.
        AndroidSystem.run(10000);
    }
}
