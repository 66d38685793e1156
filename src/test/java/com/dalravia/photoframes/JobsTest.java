/*
 * End-to-end Robolectric tests that walk the app's main jobs. They cover start-up to the main menu
 * and the frame sync into the database. They also download and unpack each frame kind into the
 * frames folder, open its editor, erase frame over photo, hand the stage to the curve screen and
 * save a result. Tests enter through startApp or openFrameEditor and step from one activity to the
 * next with Host.follow. They check outcomes through AppConfig's static bitmaps, which carry an
 * image from screen to screen. handOn is the shared step from either eraser screen to the curve
 * screen.
 */
package com.dalravia.photoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.ImageView;


import com.dalravia.photoframes.Johor.BrushImageView;
import com.dalravia.photoframes.Johor.Pahang;
import com.dalravia.photoframes.Kedah.PaintView;
import com.dalravia.photoframes.Kedah.Perlis;
import com.dalravia.photoframes.Kedah.Terengganu;
import com.dalravia.photoframes.KualaLumpur.SeberangPerai;
import com.dalravia.photoframes.KualaLumpur.PenangIsland;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.KubangPasu.Bintulu;
import com.dalravia.photoframes.Nilai.FederalTerritories.EditorFragment;
import com.dalravia.photoframes.Nilai.LahadDatu.HuluSelangor;
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.home.MainMenuFragment;
import com.dalravia.photoframes.util.AppConfig;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JobsTest extends AppTest {

    /** Next on an eraser screen: the curve screen opens with the whole stage as its bitmap. */
    private static Activity handOn(Activity editor) throws Exception {
        // Next is clicked, then Host.settle(200) runs before Host.follow, so the curve screen is
        // taken only after Next's work has had that time.
        editor.findViewById(R.id.next).performClick();
        Host.settle(200);
        Activity curves = Host.follow(editor);
        assertTrue(curves instanceof Terengganu);
        // The curve screen's bitmap must be exactly as wide as the editor's zoomable stage view.
        assertEquals(editor.findViewById(R.id.zoomble).getWidth(), AppConfig.currentBitmap.getWidth());
        return curves;
    }

    @Test
    public void startReachesMainMenu() throws Exception {
        SubangJaya menu = startApp();
        // Start-up must end with MainMenuFragment placed in MainContainer of the SubangJaya
        // activity.
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof MainMenuFragment);
    }

    @Test
    public void syncFillsFrameDb() throws Exception {
        startApp();
        DatabaseAdapter db = new DatabaseAdapter(Host.context());
        // startApp alone must have run the sync: each of the three frame tables holds exactly two
        // rows afterwards.
        assertEquals(2, db.getThreeDFrames().size());
        assertEquals(2, db.getTwoDFrames().size());
        assertEquals(2, db.getPhotoFrames().size());
    }

    @Test
    public void threeDFrameDownloadsUnzipsAndOpensInItsEditor() throws Exception {
        // "Sun Pop": a name with a space installs and opens like any other.
        Activity editor = openFrameEditor(R.id.threed, 1);
        // Frames install under storagePath + appFolder + framesFolder + the folder name; a 3D
        // frame needs both frame.txt and mask.txt there.
        File folder = new File(AppConfig.storagePath + AppConfig.appFolder + AppConfig.framesFolder + "Sun Pop");
        assertTrue(new File(folder, "frame.txt").exists() && new File(folder, "mask.txt").exists());
        assertTrue(editor instanceof Perlis);
        // A BitmapDrawable in gf shows the downloaded frame files were decoded into a bitmap.
        assertTrue(((ImageView) editor.findViewById(R.id.gf)).getDrawable() instanceof BitmapDrawable);
        System.out.println("Screen: " + Host.screenshot(editor, "threed_editor"));
    }

    @Test
    public void threeDEraserHandsItsResultToTheCurveScreen() throws Exception {
        Activity editor = openFrameEditor(R.id.threed);
        editor.findViewById(R.id.LL_Eraser).performClick();
        Host.idle();
        FrameLayout layer = editor.findViewById(R.id.fl_Editor);
        PaintView paint = (PaintView) layer.getChildAt(0);
        // The photo covers all; a stroke along the top, outside the mask, draws offsetY*10 px above the finger.
        Host.stroke(paint, 20, 700, 60 + paint.offsetY * 10);
        // Undo, the same stroke again, then Redo: the new stroke dropped the undone one.
        editor.findViewById(R.id.LL_Undo).performClick();
        Host.stroke(paint, 20, 700, 60 + paint.offsetY * 10);
        editor.findViewById(R.id.LL_Redo).performClick();
        assertEquals("Can't Redo More", ShadowToast.getTextOfLatestToast());
        // The frame bitmap and a photo pixel are read before handOn, as the expected values the
        // captured stage is compared with.
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.gf)).getDrawable()).getBitmap();
        int photo = AppConfig.sourceBitmap.getPixel(40, 200);
        Activity curves = handOn(editor);
        Bitmap result = AppConfig.currentBitmap;
        // At (360, 60), on the stroke's line, the result keeps the frame's pixel; at (40, 200),
        // below the stroke, it keeps the photo's pixel.
        assertEquals(frame.getPixel(360, 60), result.getPixel(360, 60));
        assertEquals(photo, result.getPixel(40, 200));
        System.out.println("Screen: " + Host.screenshot(curves, "curves"));
    }

    @Test
    public void curveScreenSavesAndShowsTheResult() throws Exception {
        Activity editor = openFrameEditor(R.id.threed);
        // Unlike handOn, there is no settle after Next; the curve screen is followed at once.
        editor.findViewById(R.id.next).performClick();
        Activity curves = Host.follow(editor);
        // Curve 2 is applied before imgButtonImage saves, and the 1500 settle comes before the
        // result screen is followed.
        Host.pickCurve(curves, 2);
        curves.findViewById(R.id.imgButtonImage).performClick();
        Host.settle(1500);
        Activity result = Host.follow(curves);
        assertTrue(result instanceof SeberangPerai);
        // FinalURI carries a plain file path, opened directly as a File; its name must start with
        // photox_ and its decoded width must match finalBitmap.
        File saved = new File(result.getIntent().getStringExtra("FinalURI"));
        assertTrue(saved.getName().startsWith("photox_") && saved.exists());
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth(), AppConfig.finalBitmap.getWidth());
        System.out.println("Screen: " + Host.screenshot(result, "result"));
    }

    @Test
    public void twoDFrameDownloadsUnzipsAndOpensInItsEditor() throws Exception {
        Activity editor = openFrameEditor(R.id.twod);
        File folder = new File(AppConfig.storagePath + AppConfig.appFolder + AppConfig.framesFolder + "Border");
        // A 2D frame installs frame.txt with preview.jpg, where a 3D frame has mask.txt;
        // frameBitmap must be set once its editor opens.
        assertTrue(new File(folder, "frame.txt").exists() && new File(folder, "preview.jpg").exists());
        assertTrue(editor instanceof Pahang);
        assertNotNull(AppConfig.frameBitmap);
        System.out.println("Screen: " + Host.screenshot(editor, "twod_editor"));
    }

    @Test
    public void twoDEraserHandsItsResultToTheCurveScreen() throws Exception {
        Activity editor = openFrameEditor(R.id.twod);
        editor.findViewById(R.id.LL_Eraser).performClick();
        Host.idle();
        FrameLayout layer = editor.findViewById(R.id.fl_Editor);
        BrushImageView brush = (BrushImageView) layer.getChildAt(0);
        // Across the frame's left and right borders, yOffset*10 px above the finger.
        Host.stroke(brush, 10, 710, 300 + brush.yOffset * 10);
        editor.findViewById(R.id.LL_Undo).performClick();
        // Undo then Redo must put the stroke back, so the result still shows its erase.
        editor.findViewById(R.id.LL_Redo).performClick();
        int photo = AppConfig.sourceBitmap.getPixel(40, 300);
        handOn(editor);
        Bitmap result = AppConfig.currentBitmap;
        // At (40, 300), on the stroke's row across the left border, the photo's pixel comes
        // through.
        assertEquals(photo, result.getPixel(40, 300));
        // Off the stroke the frame's border stays over the photo.
        assertNotEquals(photo, result.getPixel(40, 600));
    }

    @Test
    public void photoFrameDownloadsUnzipsAndOpensInItsEditor() throws Exception {
        Activity editor = openFrameEditor(R.id.photoframe);
        File folder = new File(AppConfig.storagePath + AppConfig.appFolder + AppConfig.framesFolder + "Classic");
        // A photo frame installs as frame.jpg with mask.png, unlike the .txt files of the other
        // two kinds.
        assertTrue(new File(folder, "frame.jpg").exists() && new File(folder, "mask.png").exists());
        assertTrue(editor instanceof HuluSelangor);
        // Photo frames crop freely, which keeps the whole 200x300 photo.
        assertEquals(200, AppConfig.croppedBitmap.getWidth());
        assertEquals(300, AppConfig.croppedBitmap.getHeight());
        System.out.println("Screen: " + Host.screenshot(editor, "photo_frame"));
    }

    @Test
    public void photoFrameCompositeReachesTheFrameEditor() throws Exception {
        Activity host = openFrameEditor(R.id.photoframe);
        assertTrue(Host.retriedAfterFailure(host, R.id.Theme_recycler_view, 1, R.id.ThemePreviewImage));
        // imgButtonImage on the fitting screen must put EditorFragment into Container, with the
        // GPUImage view present and editedBitmap set.
        Host.tap(host, R.id.imgButtonImage);
        Fragment shown = ((HuluSelangor) host).getSupportFragmentManager().findFragmentById(R.id.Container);
        assertTrue(shown instanceof EditorFragment);
        assertEquals(host.findViewById(R.id.MainGPUImageView) != null, true);
        assertNotNull(AppConfig.editedBitmap);
        System.out.println("Screen: " + Host.screenshot(host, "frame_editor"));
        // Turned and recreated, the fitting screen still holds one frame screen.
        org.robolectric.android.controller.ActivityController<HuluSelangor> fit = Robolectric.buildActivity(HuluSelangor.class).setup();
        fit.recreate();
        // Container must have exactly one child, so recreating does not stack a second frame
        // screen on the restored one.
        assertEquals(1, ((android.view.ViewGroup) fit.get().findViewById(R.id.Container)).getChildCount());
    }
}
