package com.dalravia.photoframes;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalravia.photoframes.KualaLumpur.SeberangPerai;
import com.dalravia.photoframes.Nilai.FederalTerritories.EditorFragment;
import com.dalravia.photoframes.stickerView.StickerView;
import com.dalravia.photoframes.util.AppConfig;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.Predicate;

/** The frame editor's tools, from the photo-frame screen's Next. */
public class EditorToolsTest extends AppTest {

    /**
     * Set by openEditor and null until then, so the helpers depend on it having run.
     */
    private Activity editor;

    private Activity openEditor() throws Exception {
        // The editor keeps its open panel in a static, which outlives an earlier test's app.
        EditorFragment.mode = 0;
        editor = openFrameEditor(R.id.photoframe);
        Host.tap(editor, R.id.imgButtonImage);
        return editor;
    }

    private void tap(int id) throws InterruptedException {
        Host.tap(editor, id);
    }

    private <T> T filter(Class<T> type) {
        // Host.filterIn returns the newest matching filter in the view's group, or null when there
        // is none.
        return Host.filterIn((GPUImageView) editor.findViewById(R.id.MainGPUImageView), type);
    }

    /** The first view under root that the test accepts. */
    private static View find(View root, Predicate<View> test) {
        // Depth-first and pre-order: the root is tested before its children, and the first hit in
        // child order wins.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest dialog shown that holds a view of the given type. */
    private static AlertDialog dialogWith(Class<? extends View> type) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // isShowing skips dialogs no longer on screen, and walking from the end returns the
            // newest one that contains such a view.
            if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), type::isInstance) != null) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private TextView bubble() {
        return editor.findViewById(R.id.textbubble);
    }

    @Test
    public void curveTapLoadsThatCurve() throws Exception {
        openEditor();
        tap(R.id.LL_Curve);
        // pickCurve taps list position 5 and returns the raw bytes of the repository's filter at
        // that position. The group's tone curve must hold the same bytes.
        assertArrayEquals(Host.pickCurve(editor, 5), filter(GPUImageToneCurveFilter.class).getCurve());
    }

    @Test
    public void adjustSliderSetsTheFilterValue() throws Exception {
        openEditor();
        tap(R.id.LL_Brightness);
        SeekBar bar = (SeekBar) editor.findViewById(R.id.seekbar);
        bar.setProgress(80);
        // 0.6 is 80 mapped linearly from 0 to 100 onto -1 to 1, that is -1 + 2 * 0.8.
        assertEquals(0.6f, filter(GPUImageBrightnessFilter.class).getBrightness(), 0.001f);
        // Sharpness runs to 50 only; brightness opened again still has its 80.
        tap(R.id.imgButtonImage);
        tap(R.id.LL_Sharpness);
        tap(R.id.imgButtonImage);
        tap(R.id.LL_Brightness);
        // bar is the SeekBar found before the tool switches, so this reads what the editor
        // restored for brightness on the same view.
        assertEquals(80, bar.getProgress());
        assertEquals(0.6f, filter(GPUImageBrightnessFilter.class).getBrightness(), 0.001f);
    }

    @Test
    public void stickerPackDownloadsAndUnzips() throws Exception {
        downloadStickerPack();
        // The extracted file must exist under the app folder, and the download receiver declared
        // inside Perak must be unregistered once the download has finished.
        assertTrue(new File(AppConfig.storagePath + AppConfig.appFolder + "Stickers/Hearts/heart1.png").exists());
        assertFalse(Host.receiverOf(com.dalravia.photoframes.Nilai.FederalTerritories.Perak.class));
    }

    private void downloadStickerPack() throws Exception {
        openEditor();
        tap(R.id.LL_Sticker);
        Host.item(editor, R.id.Sticker_Category_recycler_view, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        // settle lets the category's list appear before the download button is tapped.
        // Host.download then fetches the queued request and broadcasts its completion.
        Host.settle(300);
        tap(R.id.btnDownload);
        Host.download(editor);
    }

    @Test
    public void stickerTapPlacesItOnThePhoto() throws Exception {
        downloadStickerPack();
        tap(R.id.imgButtonImage);
        Host.item(editor, R.id.Sticker_Category_recycler_view, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        Host.settle(300);
        Host.item(editor, R.id.Sticker_recycler_view, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        // One child means the tap added exactly one sticker image to the StickerView.
        assertEquals(1, ((StickerView) editor.findViewById(R.id.sticker_view)).getChildCount());
    }

    @Test
    public void textEntrySetsTheBubble() throws Exception {
        openEditor();
        tap(R.id.LL_Text);
        tap(R.id.LL_AddText);
        // The text dialog has no id, so dialogWith finds it as the newest showing dialog that
        // contains an EditText.
        AlertDialog dialog = dialogWith(EditText.class);
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class::isInstance)).setText("Happy day");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs whatever the Done click posted before the bubble is read.
        Host.idle();
        assertEquals("Happy day", bubble().getText().toString());
        View frame = editor.findViewById(R.id.FrameLayoutText);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The drag from (100,100) to (140,70) has a delta of (40,-30), which must become the
        // frame's translation.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 140, 70, 0));
        assertEquals(40f, frame.getTranslationX(), 0.01f);
        assertEquals(-30f, frame.getTranslationY(), 0.01f);
    }

    @Test
    public void fontTapSetsTheBubbleTypeface() throws Exception {
        openEditor();
        tap(R.id.LL_Text);
        tap(R.id.LL_FontStyle);
        Typeface before = bubble().getTypeface();
        Host.item(editor, R.id.Fonts_recycler_view, 1).findViewById(R.id.txtfonts).performClick();
        // assertNotSame compares by identity, so the font at position 1 only has to yield a
        // different Typeface instance.
        assertNotSame(before, bubble().getTypeface());
    }

    @Test
    public void pickedColourSetsTheBubbleColour() throws Exception {
        openEditor();
        tap(R.id.LL_Text);
        tap(R.id.LL_TextColor);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A colour swatch of the picker: a plain view with a colour.
        View swatch = find(dialog.getWindow().getDecorView(), view -> view.getClass() == View.class && view.getBackground() instanceof ColorDrawable);
        // The swatch's click selects its colour and Done applies it. The bubble must then carry
        // the swatch's ColorDrawable colour exactly.
        swatch.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(((ColorDrawable) swatch.getBackground()).getColor(), bubble().getCurrentTextColor());
    }

    @Test
    public void opacitySliderSetsTheBubbleAlpha() throws Exception {
        openEditor();
        tap(R.id.LL_Text);
        tap(R.id.LL_TextOpacity);
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(51);
        // 0.2 is 51 / 255, the progress read as an alpha out of 255.
        assertEquals(0.2f, bubble().getAlpha(), 0.001f);
    }

    @Test
    public void abcLetterDownloadsAndIsPlaced() throws Exception {
        openEditor();
        tap(R.id.LL_Abc);
        Host.item(editor, R.id.ABCsCategory, 0).findViewById(R.id.imgCategoryPreview).performClick();
        Host.settle(300);
        Host.item(editor, R.id.ABCs, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        Host.download(editor);
        assertTrue(new File(AppConfig.storagePath + AppConfig.appFolder + "ABCs/Bold/A.png").exists());
        assertFalse(Host.receiverOf(com.dalravia.photoframes.Nilai.adapter.AbcAdapter.class));
        // The second letter's download is failed, then the letter is tapped again. A new request
        // must follow, so a failed letter is not taken as downloaded.
        assertTrue(Host.retriedAfterFailure(editor, R.id.ABCs, 1, R.id.imgPIPFramePreview));
        // The first letter, now on disk, is placed on the sticker layer without another request.
        Host.item(editor, R.id.ABCs, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        assertEquals(1, ((StickerView) editor.findViewById(R.id.sticker_view)).getChildCount());
    }

    @Test
    public void resetPutsTheAdjustmentsBack() throws Exception {
        openEditor();
        tap(R.id.LL_Brightness);
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(90);
        tap(R.id.imgReset);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The reset asks for confirmation in a SweetAlert dialog, and its confirm button applies
        // it.
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        tap(R.id.LL_Curve);
        // Brightness must be back at 0, the value that the slider's neutral 50 maps to.
        assertEquals(0f, filter(GPUImageBrightnessFilter.class).getBrightness(), 0.001f);
    }

    @Test
    public void saveWritesTheImageAndShowsIt() throws Exception {
        openEditor();
        tap(R.id.imgButtonImage);
        // settle gives the save's background work 1.5 s before the next started activity is
        // followed.
        Host.settle(1500);
        Activity result = Host.follow(editor);
        assertTrue(result instanceof SeberangPerai);
        File saved = new File(result.getIntent().getStringExtra("FinalURI"));
        assertTrue(saved.exists());
        // The saved file and the static finalBitmap must have the same width, which ties the shown
        // image to the written one.
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth(), AppConfig.finalBitmap.getWidth());
    }
}
