/*
 * Robolectric tests for the rules under the app's jobs. They check how the frame sync rebuilds or
 * extends its tables, how the database answers before and after its tables exist, how frame
 * downloads queue and fail, and how archives unpack. They also cover crop errors, Back, the eraser
 * sliders, the clear button, the skip line and undecodable frame files. Sync tests change a
 * private copy of the stub server's data and rerun the Sembilan service. Download tests count
 * DownloadManager requests through its shadow, and install checks look in frameFolder.
 */
package com.dalravia.photoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalravia.photoframes.Johor.BrushImageView;
import com.dalravia.photoframes.Kedah.JohorBahru;
import com.dalravia.photoframes.Kedah.PaintView;
import com.dalravia.photoframes.Kedah.Perlis;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.Nilai.FederalTerritories.EditorFragment;
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.home.MainMenuFragment;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

    /**
     * Copies stubs/frames-data to target/frames-data-copy after deleting any earlier copy, so a
     * test can rename or add server files without changing the stubs. Files.walk lists each
     * directory before its contents, so directories exist before the files inside them are copied.
     */
    private static File copyOfServerData() throws IOException {
        File copy = new File("target/frames-data-copy").getAbsoluteFile();
        Host.delete(copy);
        Path from = new File("stubs/frames-data").toPath();
        // The walk holds directory handles open until the stream is closed, hence the
        // try-with-resources.
        try (Stream<Path> files = Files.walk(from)) {
            // Casting files::iterator to Iterable lets the stream feed a for-each loop, where
            // Files.copy may throw its checked IOException, which a lambda in forEach could not.
            for (Path path : (Iterable<Path>) files::iterator) {
                // Each path is taken relative to the source root and resolved under the copy, so
                // the folder layout is kept.
                Path target = copy.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return copy;
    }

    private static File frameFolder(String name) {
        // Builds a frame's install folder as storagePath + appFolder + framesFolder + name, with
        // no separator added between them.
        return new File(AppConfig.storagePath + AppConfig.appFolder + AppConfig.framesFolder + name);
    }

    /** Frame tables are rebuilt only when the server's count differs; categories are only added. */
    @Test
    public void syncRebuildsFramesOnCountChangeAndOnlyAddsCategories() throws Exception {
        // The shared server is stopped and restarted on the copy, so the edits below reach the app
        // without touching the stubs.
        Host.server.stop();
        File data = copyOfServerData();
        Host.startServer(data);
        SubangJaya menu = startApp();
        DatabaseAdapter db = new DatabaseAdapter(menu);

        // Renaming Heart keeps the 3D frame count the same, so the table is not rebuilt and its
        // first row still names Heart.
        new File(data, "3DFrames/Heart").renameTo(new File(data, "3DFrames/Heart Two"));
        // A new sticker in Hearts and a new Moons category go into the same sync; afterwards
        // Hearts must list 4 stickers and the categories number 3.
        new File(data, "Stickers/Hearts/heart3.png").createNewFile();
        new File(data, "Stickers/Moons").mkdirs();
        new File(data, "Stickers/Moons/moon1.png").createNewFile();
        new DatabaseAdapter(menu).createTables();
        // Each sync is a fresh start of the Sembilan service, followed by Host.runSync.
        menu.startService(new Intent(menu, com.dalravia.photoframes.Tengah.Sembilan.class));
        Host.runSync();
        assertEquals("Heart", ((com.dalravia.photoframes.model.FrameItem) db.getThreeDFrames().toArray()[0]).getFolder());
        assertEquals(4, db.getStickers("Hearts").size());
        assertEquals(3, db.getStickerCategories().size());

        // One new 2D folder changes that count, so the 2D table is rebuilt with 3 rows.
        new File(data, "2DFrames/Stripes").mkdirs();
        menu.startService(new Intent(menu, com.dalravia.photoframes.Tengah.Sembilan.class));
        Host.runSync();
        assertEquals(3, db.getTwoDFrames().size());

        // An empty 3D list empties that table, and the categories after it are still stored.
        Host.delete(new File(data, "3DFrames"));
        new File(data, "3DFrames").mkdirs();
        // Waves makes a fourth 2D folder, so the same sync that empties the 3D table rebuilds the
        // 2D one with 4.
        new File(data, "2DFrames/Waves").mkdirs();
        menu.startService(new Intent(menu, com.dalravia.photoframes.Tengah.Sembilan.class));
        Host.runSync();
        assertEquals(0, db.getThreeDFrames().size());
        assertEquals(4, db.getTwoDFrames().size());
    }

    /** Without the server the sync stores nothing and the grids stay empty, without a crash. */
    @Test
    public void serverDownLeavesTheGridsEmpty() throws Exception {
        Host.server.stop();
        // With the server stopped, PenangIsland is built and set up, and the activity it starts
        // must be the SubangJaya menu.
        SubangJaya menu = (SubangJaya) Host.follow(org.robolectric.Robolectric.buildActivity(com.dalravia.photoframes.KualaLumpur.PenangIsland.class).setup().get());
        Host.runSync(1500);
        DatabaseAdapter db = new DatabaseAdapter(menu);
        assertEquals(0, db.getThreeDFrames().size());
        assertEquals(0, db.countTableRows("Sticker"));
        menu.findViewById(R.id.threed).performClick();
        Host.idle();
        // Opening the 3D grid on the empty table must give an adapter with zero items rather than
        // a crash.
        assertEquals(0, ((android.support.v7.widget.RecyclerView) menu.findViewById(R.id.mainPip)).getAdapter().getItemCount());
    }

    /** Reading an empty database, or one with no tables yet, gives empty lists and zero counts. */
    @Test
    public void databaseQueriesOnMissingOrEmptyTables() {
        Context context = Host.context();
        DatabaseAdapter db = new DatabaseAdapter(context);
        // These calls come before createTables, so each query must cope with a table that does not
        // exist yet.
        assertEquals(0, db.getPhotoFrames().size());
        assertEquals(0, db.countTableRows("Sticker"));
        db.createTables();
        // After createTables the tables exist but are empty, and each query returns an empty list
        // or a zero count.
        assertEquals(0, db.getThreeDFrames().size());
        assertEquals(0, db.getTwoDFrames().size());
        assertEquals(0, db.getAbcCategories().size());
        assertEquals(0, db.getAbcs("Bold").size());
        assertEquals(0, db.countTableRows("ThreeDFrames"));
    }

    /** Two taps queue two downloads that run one after the other; a failed one installs nothing. */
    @Test
    public void downloadQueueRunsOneAtATime() throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(R.id.twod).performClick();
        Host.idle();
        // Both items are tapped before any download ends; only the first makes a request, and the
        // second waits.
        Host.item(menu, R.id.mainPip, 0).findViewById(R.id.ThemePreviewImage).performClick();
        Host.item(menu, R.id.mainPip, 1).findViewById(R.id.ThemePreviewImage).performClick();
        DownloadManager manager = (DownloadManager) menu.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // Once Host.download finishes the first, the queue makes the second request, and both
        // frames end up installed.
        Host.download(menu);
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertTrue(new File(frameFolder("Border"), "frame.txt").exists());
        assertTrue(new File(frameFolder("Corners"), "frame.txt").exists());
    }

    /** In each grid a missing archive, then a failed download, install nothing and the queue moves on. */
    @Test
    public void failedDownloadOrBrokenArchiveInstallsNothingAndTheQueueMovesOn() throws Exception {
        SubangJaya menu = startApp();
        DownloadManager manager = (DownloadManager) menu.getSystemService(Context.DOWNLOAD_SERVICE);
        // The same steps run in each of the three grids, with Back returning to the menu between
        // rounds.
        for (int grid : new int[]{R.id.threed, R.id.twod, R.id.photoframe}) {
            menu.findViewById(grid).performClick();
            Host.idle();
            Host.item(menu, R.id.mainPip, 0).findViewById(R.id.ThemePreviewImage).performClick();
            Host.item(menu, R.id.mainPip, 1).findViewById(R.id.ThemePreviewImage).performClick();
            // After both taps only item 0's request exists, so requests - 1 is its index; ending
            // it as successful must let the queue make item 1's request.
            int requests = shadowOf(manager).getRequestCount();
            Host.end(requests - 1, DownloadManager.STATUS_SUCCESSFUL);
            assertEquals(requests + 1, shadowOf(manager).getRequestCount());
            Host.end(requests, DownloadManager.STATUS_FAILED);
            // Tapping item 0 again must make a new request, so its earlier successful download
            // installed nothing.
            Host.item(menu, R.id.mainPip, 0).findViewById(R.id.ThemePreviewImage).performClick();
            assertEquals(requests + 2, shadowOf(manager).getRequestCount());
            menu.onBackPressed();
            Host.idle();
        }
        // Classic, the photo frame folder, must not be on disk after all three rounds.
        assertFalse(frameFolder("Classic").exists());
    }

    /** A frame is installed only with both its files. */
    @Test
    public void installedFrameNeedsBothFiles() throws Exception {
        SubangJaya menu = startApp();
        // Heart gets only frame.txt; without mask.txt it counts as not installed, so a tap still
        // starts a download.
        new File(frameFolder("Heart"), "frame.txt").getParentFile().mkdirs();
        new File(frameFolder("Heart"), "frame.txt").createNewFile();
        menu.findViewById(R.id.threed).performClick();
        Host.idle();
        Host.item(menu, R.id.mainPip, 0).findViewById(R.id.ThemePreviewImage).performClick();
        DownloadManager manager = (DownloadManager) menu.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void unzipKeepsTheFoldersAndFailsOnABrokenArchive() throws Exception {
        File zip = new File(Host.context().getCacheDir(), "frame.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The directory entry precedes the file entry; unzip must keep the Oval folder so the
            // file's three bytes land at Oval/mask.png under dest.
            out.putNextEntry(new ZipEntry("Oval/"));
            out.putNextEntry(new ZipEntry("Oval/mask.png"));
            out.write(new byte[]{1, 2, 3});
        }
        File dest = new File(Host.context().getCacheDir(), "frames");
        AppConfig.unzip(zip, dest.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dest, "Oval/mask.png").toPath()));
        try {
            // A missing archive must raise IOException; fail() catches a call that returns quietly
            // instead.
            AppConfig.unzip(new File(dest, "missing.zip"), dest.getPath());
            fail();
        } catch (IOException expected) {
        }
    }

    /** The crop screen's error shows its message; a cancelled pick starts no crop. */
    @Test
    public void cropErrorAndCancelledPick() throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(R.id.photoeditor).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivityForResult().intent;
        // Clearing the started activities means the later checks see only what the cancel or the
        // crop error starts.
        shadowOf(menu).clearNextStartedActivities();
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.findViewById(R.id.photoeditor).performClick();
        Host.pick(menu, Host.photo(50, 50));
        Intent crop = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).clearNextStartedActivities();
        // 96 is uCrop's error result code; the error's message, no room, must come back as the
        // toast and start nothing.
        shadowOf(menu).receiveResult(crop, 96, new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_ERROR, new IllegalStateException("no room")));
        assertEquals("no room", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    /** Back from a menu screen returns to the menu. */
    @Test
    public void backFromAMenuScreenReturnsToTheMenu() throws Exception {
        SubangJaya menu = startApp();
        // Privacy opens in place of the main menu; Back must put MainMenuFragment back in
        // MainContainer and leave the activity running.
        menu.findViewById(R.id.privacy).performClick();
        Host.idle();
        menu.onBackPressed();
        Host.idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainMenuFragment);
        assertFalse(menu.isFinishing());
    }

    /** In the frame editor Back steps one level out of a panel; on the frame screen it asks first. */
    @Test
    public void frameEditorBackStepsOneLevelThenAsks() throws Exception {
        // mode is a static that outlives earlier tests, so it is reset before the editor opens.
        EditorFragment.mode = 0;
        Activity host = openFrameEditor(R.id.photoframe);
        host.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Cancelling keeps the fitting screen; imgButtonImage then opens the frame editor, then
        // the text panel, then its font style panel.
        confirm.cancel();
        Host.tap(host, R.id.imgButtonImage);
        Host.tap(host, R.id.LL_Text);
        Host.tap(host, R.id.LL_FontStyle);
        host.onBackPressed();
        Host.settle(300);
        // One Back leaves font style for the text panel, mode 5; the next leaves the text panel
        // for the main menu, mode 0.
        assertEquals(5, EditorFragment.mode);
        assertEquals(View.VISIBLE, host.findViewById(R.id.LL_TextMainLayout).getVisibility());
        host.onBackPressed();
        Host.settle(300);
        assertEquals(0, EditorFragment.mode);
        assertEquals(View.VISIBLE, host.findViewById(R.id.LL_MainMenu).getVisibility());
    }

    /** The eraser screens go home only after a confirmation. */
    @Test
    public void eraserBackAsksThenGoesHome() throws Exception {
        Activity editor = openFrameEditor(R.id.twod);
        editor.onBackPressed();
        // Back on the 2D eraser screen shows a dialog, and only its confirm button starts the
        // menu.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(Host.follow(editor) instanceof SubangJaya);
    }

    /** The eraser's brush is as wide as the size setting, and the sliders apply the value just set. */
    @Test
    public void eraserBrushTakesSizeAndTheNewSliderValue() throws Exception {
        Activity editor = openFrameEditor(R.id.threed);
        editor.findViewById(R.id.LL_Eraser).performClick();
        PaintView paint = (PaintView) ((FrameLayout) editor.findViewById(R.id.fl_Editor)).getChildAt(0);
        assertEquals(AppConfig.brushSize, paint.brushSize);
        ((SeekBar) editor.findViewById(R.id.seekBarMargin)).setProgress(20);
        // The margin slider's progress goes straight into offsetY, 20 to 20, and the opacity
        // slider's into the ImageView's alpha.
        assertEquals(20, paint.offsetY);
        ((SeekBar) editor.findViewById(R.id.seekBarOpacity)).setProgress(77);
        assertEquals(77, ((ImageView) editor.findViewById(R.id.ImageView)).getImageAlpha());
        JohorBahru zoom = (JohorBahru) editor.findViewById(R.id.zoomble);
        editor.findViewById(R.id.LL_Zoom).performClick();
        // Each tap on LL_Zoom flips the stage's locked flag.
        assertTrue(zoom.locked);
        editor.findViewById(R.id.LL_Zoom).performClick();
        assertFalse(zoom.locked);
    }

    @Test
    public void twoDBrushTakesTheSizeSetting() throws Exception {
        Activity editor = openFrameEditor(R.id.twod);
        editor.findViewById(R.id.LL_Eraser).performClick();
        BrushImageView brush = (BrushImageView) ((FrameLayout) editor.findViewById(R.id.fl_Editor)).getChildAt(0);
        assertEquals(AppConfig.brushSize, brush.brushSize);
        // The 2D brush starts with the stored size and margin settings.
        assertEquals(AppConfig.marginSize, brush.yOffset);
        // Size, then Margin: the margin's range and value leave the size as it was.
        int size = AppConfig.brushSize;
        editor.findViewById(R.id.LL_Size).performClick();
        editor.findViewById(R.id.LL_Margin).performClick();
        assertEquals(size, brush.brushSize);
    }

    /** The clear button resets each adjustment to its own default. */
    @Test
    public void clearResetsEachAdjustmentToItsDefault() throws Exception {
        EditorFragment.mode = 0;
        Activity host = openFrameEditor(R.id.photoframe);
        Host.tap(host, R.id.imgButtonImage);
        SeekBar bar = (SeekBar) host.findViewById(R.id.seekbar);
        Host.tap(host, R.id.LL_Vignette);
        bar.setProgress(10);
        host.findViewById(R.id.ic_clear).performClick();
        // Vignette's default is 75 and text opacity's is 255; clear must restore each one's own
        // value, and the text bubble's alpha returns to 255 / 255 = 1.
        assertEquals(75, bar.getProgress());
        Host.tap(host, R.id.imgButtonImage);
        Host.tap(host, R.id.LL_Text);
        Host.tap(host, R.id.LL_TextOpacity);
        bar.setProgress(40);
        host.findViewById(R.id.ic_clear).performClick();
        assertEquals(255, bar.getProgress());
        assertEquals(1f, host.findViewById(R.id.textbubble).getAlpha(), 0.001f);
    }

    /** The skip line stored in the settings is taken out of a frame file before it is decoded. */
    @Test
    public void skipLineIsRemovedFromTheFrameFile() throws Exception {
        SubangJaya menu = startApp();
        // The skip line is stored in the ApiClient preferences before any frame is opened.
        menu.getSharedPreferences(ApiClient.PREFS, Context.MODE_PRIVATE).edit().putString(ApiClient.KEY_SKIP_LINE, "#-skip-#").commit();
        File folder = frameFolder("Heart");
        folder.mkdirs();
        for (String name : new String[]{"frame.txt", "mask.txt"}) {
            String text = new String(Files.readAllBytes(new File("stubs/frames-data/3DFrames/Heart/" + name).toPath()));
            // cut is the index after the first newline, so the marker goes in as the second line;
            // a file with no newline gives -1 + 1 = 0 and the marker would go first.
            int cut = text.indexOf('\n') + 1;
            // The inserted line ends in CRLF; the frame must still decode with it, as the
            // BitmapDrawable check below shows.
            Files.write(new File(folder, name).toPath(), (text.substring(0, cut) + "#-skip-#\r\n" + text.substring(cut)).getBytes());
        }
        menu.findViewById(R.id.threed).performClick();
        Host.idle();
        Host.item(menu, R.id.mainPip, 0).findViewById(R.id.ThemePreviewImage).performClick();
        Host.pick(menu, Host.photo(100, 100));
        Host.crop(menu);
        Activity editor = Host.follow(menu);
        assertTrue(editor instanceof Perlis);
        assertTrue(((ImageView) editor.findViewById(R.id.gf)).getDrawable() instanceof BitmapDrawable);
    }

    /** Frame files that do not decode leave the eraser screens without their wait dialog. */
    @Test
    public void undecodableFrameStillClosesTheWaitDialog() throws Exception {
        SubangJaya menu = startApp();
        for (String folder : new String[]{"Heart", "Border"}) {
            frameFolder(folder).mkdirs();
            for (String name : new String[]{"frame.txt", "mask.txt", "preview.jpg"}) {
                // Empty files make each frame count as installed, so no download starts and the
                // editor gets nothing it can decode.
                new File(frameFolder(folder), name).createNewFile();
            }
        }
        for (int grid : new int[]{R.id.threed, R.id.twod}) {
            menu.findViewById(grid).performClick();
            Host.idle();
            Host.item(menu, R.id.mainPip, 0).findViewById(R.id.ThemePreviewImage).performClick();
            Host.pick(menu, Host.photo(100, 100));
            Host.crop(menu);
            Activity editor = Host.follow(menu);
            Host.settle(1500);
            // After 1500, the latest dialog must no longer be showing, even though decoding
            // failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Finishing the editor and pressing Back on the menu leave the grid before the next
            // round.
            editor.finish();
            menu.onBackPressed();
            Host.idle();
        }
    }
}
