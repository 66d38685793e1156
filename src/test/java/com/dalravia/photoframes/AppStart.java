package com.dalravia.photoframes;

import android.app.Activity;

import com.dalravia.photoframes.KualaLumpur.PenangIsland;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher as a user would, with the frames server stand-in,
 * and writes a PNG of each screen it reaches. README names the command; the test command skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server must run, and the preferences point at it, before the splash screen is built.
        Host.startServer();
        Host.grantPermissions();
        Activity splash = Robolectric.buildActivity(PenangIsland.class).setup().get();
        System.out.println("Screen: " + Host.screenshot(splash, "splash"));
        Activity menu = Host.follow(splash);
        // The menu is captured only after the sync service has run, so the shot shows the synced
        // catalogue.
        Host.runSync();
        System.out.println("Screen: " + Host.screenshot(menu, "main_menu"));
        Host.server.stop();
    }
}
