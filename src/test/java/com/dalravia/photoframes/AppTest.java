package com.dalravia.photoframes;

import android.app.Activity;

import com.dalravia.photoframes.KualaLumpur.PenangIsland;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Each test starts with the frames server stand-in running and the permissions granted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    /**
     * Each test gets a new server on a free port and emptied external storage, so files from an
     * earlier test are never found.
     */
    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.grantPermissions();
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    /** The app from its launcher to the main menu, with the catalogue synced. */
    protected SubangJaya startApp() throws Exception {
        Activity splash = Robolectric.buildActivity(PenangIsland.class).setup().get();
        SubangJaya menu = (SubangJaya) Host.follow(splash);
        Host.runSync();
        return menu;
    }

    /** From the menu button to the editor of the first frame of that grid, downloaded first. */
    protected Activity openFrameEditor(int menuButton) throws Exception {
        return openFrameEditor(menuButton, 0);
    }

    /**
     * The first tap on the item queues its download, and Host.download completes it. The second
     * tap then opens the frame.
     */
    protected Activity openFrameEditor(int menuButton, int position) throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(menuButton).performClick();
        Host.idle();
        Host.item(menu, R.id.mainPip, position).findViewById(R.id.ThemePreviewImage).performClick();
        Host.download(menu);
        Host.item(menu, R.id.mainPip, position).findViewById(R.id.ThemePreviewImage).performClick();
        // A 200 x 300 photo answers the gallery chooser. The crop screen is run next, and its
        // result is what the following activity receives.
        Host.pick(menu, Host.photo(200, 300));
        Host.crop(menu);
        return Host.follow(menu);
    }
}
