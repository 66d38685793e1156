/*
 * Robolectric tests for the photo editor reached from the menu's photoeditor tile. openEditor
 * picks a generated photo, crops it and follows to the editor, which it stores in the editor
 * field. Checks read the filter set on GPUImageViewCroppedImage, either directly through shown or,
 * for blends, by finding a filter of a given class inside it through inGroup. Blend bitmaps are
 * compared with drawable resources listed in FrameAssets. Saving and Back are checked by following
 * the activity each starts.
 */
package com.dalravia.photoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.dalravia.photoframes.KualaLumpur.SeberangPerai;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.KubangPasu.Bintulu;
import com.dalravia.photoframes.KubangPasu.PhotoEditorFragment;
import com.dalravia.photoframes.common.FrameAssets;
import com.dalravia.photoframes.util.AppConfig;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The photo editor, from the menu's Photo Editor tile through the pick and the crop. */
public class PhotoEditorTest extends AppTest {

    /**
     * Set only by openEditor; tap, shown and inGroup all read it, so each test must call
     * openEditor first.
     */
    private Activity editor;

    private void openEditor() throws Exception {
        // The open panel is kept in a static, which outlives an earlier test's app.
        java.lang.reflect.Field menuState = PhotoEditorFragment.class.getDeclaredField("menuState");
        menuState.setAccessible(true);
        // setInt with a null target works here because menuState is static; zero resets it before
        // the app starts.
        menuState.setInt(null, 0);
        SubangJaya menu = startApp();
        menu.findViewById(R.id.photoeditor).performClick();
        Host.pick(menu, Host.photo(300, 200));
        Host.crop(menu);
        editor = Host.follow(menu);
        Host.settle(500);
    }

    private void tap(int id) throws InterruptedException {
        Host.tap(editor, id);
    }

    private GPUImageFilter shown() {
        // Returns the view's current filter as it is; curveTapLoadsThatCurve casts it straight to
        // a tone curve filter.
        return ((GPUImageView) editor.findViewById(R.id.GPUImageViewCroppedImage)).getFilter();
    }

    private <T> T inGroup(Class<T> type) {
        return Host.filterIn((GPUImageView) editor.findViewById(R.id.GPUImageViewCroppedImage), type);
    }

    @Test
    public void opensWithTheSquareCroppedPhoto() throws Exception {
        openEditor();
        assertTrue(editor instanceof Bintulu);
        // The crop leaves a 200 by 200 square from openEditor's photo of 300 by 200.
        assertEquals(200, AppConfig.sourceBitmap.getWidth());
        assertEquals(200, AppConfig.sourceBitmap.getHeight());
        System.out.println("Screen: " + Host.screenshot(editor, "photo_editor"));
    }

    @Test
    public void curveTapLoadsThatCurve() throws Exception {
        openEditor();
        tap(R.id.LL_Curve);
        // pickCurve returns the curve it picked at index 7, which must equal the curve the shown
        // filter holds.
        assertArrayEquals(Host.pickCurve(editor, 7), ((GPUImageToneCurveFilter) shown()).getCurve());
    }

    /** def.json's second mask: grey scale on, multiply blend of that mask's frame. */
    @Test
    public void gradientMaskAppliesItsEffectAndGreyScale() throws Exception {
        openEditor();
        tap(R.id.LL_Gradient);
        Host.item(editor, R.id.recycler_view, 1).findViewById(R.id.imgStickerIcon).performClick();
        Host.settle(2000);
        assertNotNull(inGroup(GPUImageSaturationFilter.class));
        Bitmap mask = inGroup(GPUImageMultiplyBlendFilter.class).getBitmap();
        // The expected colour is the mask frame resource's pixel at (32, 32), compared with the
        // blend bitmap's centre, each channel within 2.
        int expected = BitmapFactory.decodeResource(editor.getResources(), FrameAssets.blendMaskFrames.get(1).getIndex()).getPixel(32, 32);
        int actual = mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2);
        assertEquals(Color.red(expected), Color.red(actual), 2);
        assertEquals(Color.green(expected), Color.green(actual), 2);
        assertEquals(Color.blue(expected), Color.blue(actual), 2);
    }

    /** def1.json's second lens: its lens frame screen-blended at its LensOpacity, 80 %. */
    @Test
    public void lensAppliesItsLensFrame() throws Exception {
        openEditor();
        tap(R.id.LL_Light);
        Host.item(editor, R.id.recycler_view, 1).findViewById(R.id.imgStickerIcon).performClick();
        Host.settle(2000);
        Bitmap lens = inGroup(GPUImageScreenBlendFilter.class).getBitmap();
        // 80 % of 255 is 80 * 255 / 100 = 204 in integer maths; the centre pixel's alpha must be
        // within 1 of it.
        assertEquals(80 * 255 / 100, Color.alpha(lens.getPixel(lens.getWidth() / 2, lens.getHeight() / 2)), 1);
    }

    /** A light picked in the IES row is the overlay that the filter chain blends. */
    @Test
    public void lightPickReachesTheFilterChain() throws Exception {
        openEditor();
        tap(R.id.LL_Ies);
        Host.item(editor, R.id.recyclerView2, 2).findViewById(R.id.imgStickerIcon).performClick();
        Host.settle(300);
        Bitmap light = BitmapFactory.decodeResource(editor.getResources(), FrameAssets.blendThumbIds[2]);
        // blendThumbIds[2] belongs to the third item of recyclerView2; its pixel at (8, 8) must
        // appear unchanged in the colour blend bitmap.
        assertEquals(light.getPixel(8, 8), inGroup(GPUImageColorBlendFilter.class).getBitmap().getPixel(8, 8));
    }

    @Test
    public void saveWritesTheImageAndShowsIt() throws Exception {
        openEditor();
        tap(R.id.imgButtonImage);
        Activity result = Host.follow(editor);
        assertTrue(result instanceof SeberangPerai);
        File saved = new File(result.getIntent().getStringExtra("FinalURI"));
        assertTrue(saved.exists());
        // The saved file is decoded again and must be as wide as finalBitmap.
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth(), AppConfig.finalBitmap.getWidth());
    }

    /** Back closes an open panel first; on the menu it asks, then goes home. */
    @Test
    public void backStepsOutThenAsksBeforeLeaving() throws Exception {
        openEditor();
        tap(R.id.LL_Curve);
        editor.onBackPressed();
        Host.settle(300);
        // The first Back only closes the curve panel: the main menu row shows again and no
        // activity starts.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.LL_Main_Menu).getVisibility());
        assertNull(shadowOf(editor).peekNextStartedActivity());
        editor.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The second Back shows a SweetAlert dialog; its confirm button must start the SubangJaya
        // menu and finish the editor.
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(Host.follow(editor) instanceof SubangJaya);
        assertTrue(editor.isFinishing());
    }
}
