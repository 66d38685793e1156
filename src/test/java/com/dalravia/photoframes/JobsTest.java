package com.dalravia.photoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.dalravia.photoframes.Kedah.Perlis;
import com.dalravia.photoframes.KualaLumpur.PenangIsland;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.KubangPasu.Bintulu;
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.home.MainMenuFragment;
import com.dalravia.photoframes.util.AppConfig;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobsTest {

    @Before
    public void setUp() throws Exception {
        AppConfig.storagePath = Environment.getExternalStorageDirectory().toString();
        Host.startServer();
        Host.grantPermissions();
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    /** The app from its launcher to the main menu, with the catalogue synced. */
    private SubangJaya startApp() throws Exception {
        Activity splash = Robolectric.buildActivity(PenangIsland.class).setup().get();
        SubangJaya menu = (SubangJaya) Host.follow(splash);
        Host.runSync();
        return menu;
    }

    @Test
    public void j01_startReachesMainMenu() throws Exception {
        SubangJaya menu = startApp();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainMenuFragment);
    }

    @Test
    public void j02_syncFillsFrameDb() throws Exception {
        startApp();
        DatabaseAdapter db = new DatabaseAdapter(Host.context());
        assertEquals(2, db.getThreeDFrames().size());
        assertEquals(2, db.getTwoDFrames().size());
        assertEquals(2, db.getPhotoFrames().size());
    }

    @Test
    public void j23_photoEditorOpensWithTheCroppedPhoto() throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(R.id.photoeditor).performClick();
        Host.pick(menu, Host.photo(300, 200));
        Host.crop(menu);
        Activity editor = Host.follow(menu);
        assertTrue(editor instanceof Bintulu);
        assertEquals(AppConfig.sourceBitmap.getWidth(), AppConfig.sourceBitmap.getHeight());
        Host.settle(1000);
        System.out.println("Screen: " + Host.screenshot(editor, "photo_editor"));
    }

    @Test
    public void j04_threeDFrameDownloadsUnzipsAndOpensInItsEditor() throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(R.id.threed).performClick();
        Host.idle();
        Host.item(menu, R.id.mainPip, 0).findViewById(R.id.ThemePreviewImage).performClick();
        Host.download(menu);
        File folder = new File(AppConfig.storagePath + AppConfig.appFolder + AppConfig.framesFolder + "Heart");
        assertTrue(new File(folder, "frame.txt").exists() && new File(folder, "mask.txt").exists());
        Host.item(menu, R.id.mainPip, 0).findViewById(R.id.ThemePreviewImage).performClick();
        Host.pick(menu, Host.photo(200, 300));
        Host.crop(menu);
        Activity editor = Host.follow(menu);
        assertTrue(editor instanceof Perlis);
        System.out.println("Screen: " + Host.screenshot(menu, "threed_grid"));
        System.out.println("Screen: " + Host.screenshot(editor, "threed_editor"));
    }
}
