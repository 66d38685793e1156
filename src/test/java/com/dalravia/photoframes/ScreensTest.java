/*
 * Robolectric tests that start the app's menu activity, click its buttons and check the screens,
 * intents, dialogs and stored rate flag that follow. Several tests first write a JPEG into
 * RLTPhotoFrame/Gallery under external storage, so the result screen and My Work have a file to
 * list and share. Sharing is checked through a chooser intent whose EXTRA_INTENT carries the
 * ACTION_SEND with the file's Uri. The rating tests change the flag through ApiClient between back
 * presses to pick which case the next dialog meets: "" and "true" still show it, and "false" does
 * not.
 */
package com.dalravia.photoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.dalravia.photoframes.KualaLumpur.Kajang;
import com.dalravia.photoframes.KualaLumpur.Klang;
import com.dalravia.photoframes.KualaLumpur.SeberangPerai;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.home.PrivacyPolicyFragment;
import com.dalravia.photoframes.util.ApiClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The result screen, My Work, the privacy policy, rating and the store links. */
public class ScreensTest extends AppTest {

    /** An image saved in an earlier session, in the folder the app saves to. */
    private File savedImage() throws Exception {
        // The tests expect My Work to list this file as its first item.
        File gallery = new File(Environment.getExternalStorageDirectory(), "RLTPhotoFrame/Gallery");
        // Creates the folder and any missing parents; mkdirs returns false when they already
        // exist, and that result is ignored.
        gallery.mkdirs();
        File file = new File(gallery, "photox_1234567.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 40 bitmap at JPEG quality 90 gives a decodable file; only its name and
            // Uri are asserted later.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** From the menu's My Work to the first image it lists. */
    private Activity openFirstOfMyWork() throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(R.id.mywork).performClick();
        Activity gallery = Host.follow(menu);
        assertTrue(gallery instanceof Klang);
        // The click goes to the preview image inside the row at position 0, not to the row itself.
        Host.item(gallery, R.id.recycler_view, 0).findViewById(R.id.ThemePreviewImage).performClick();
        return Host.follow(gallery);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next started
     * activity. The outer intent must be a chooser; the share intent is unwrapped from it.
     */
    private static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void resultScreenSharesTheSavedImage() throws Exception {
        File file = savedImage();
        SubangJaya menu = startApp();
        // The result screen is started directly, with the saved file's path in the FinalURI extra.
        Activity result = Host.start(new Intent(menu, SeberangPerai.class).putExtra("FinalURI", file.getPath()));
        // Clicking imgMoreApp is expected to share the image.
        result.findViewById(R.id.imgMoreApp).performClick();
        Intent send = shared(result);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myWorkListsSavedImagesAndOpensOne() throws Exception {
        File file = savedImage();
        Activity one = openFirstOfMyWork();
        assertTrue(one instanceof Kajang);
        // FileName holds only the name, here "photox_1234567.jpg", not the full path.
        assertEquals(file.getName(), one.getIntent().getStringExtra("FileName"));
    }

    @Test
    public void oneSavedImageIsShared() throws Exception {
        File file = savedImage();
        Activity one = openFirstOfMyWork();
        // On this screen LL_Done is the control expected to share.
        one.findViewById(R.id.LL_Done).performClick();
        assertEquals(Uri.fromFile(file), shared(one).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void privacyPolicyLoadsInTheWebView() throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(R.id.privacy).performClick();
        // Fragment commits run later on the main looper, so the test idles before looking the
        // fragment up.
        Host.idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PrivacyPolicyFragment);
        WebView page = (WebView) menu.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("privacy.php"));
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(R.id.rateus).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URL is checked in full, built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + menu.getPackageName(), store.getDataString());
    }

    @Test
    public void storeLinksOpenTheStore() throws Exception {
        SubangJaya menu = startApp();
        menu.findViewById(R.id.moreapp).performClick();
        // Each click's intent is read before the next click, because reading removes it from the
        // queue.
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        menu.findViewById(R.id.ad).performClick();
        assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().endsWith("id=com.sampledev.businesscardcreator"));
    }

    private Dialog ratingDialog(SubangJaya menu) {
        // A back press on the menu is what shows the rating dialog. getLatestDialog keeps
        // returning the last dialog shown, so a back press that shows none leaves the earlier one
        // in place.
        menu.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    /** Back on the menu asks for a rating while the flag is unset; each button stores its answer. */
    @Test
    public void ratingDialogButtonsStoreTheFlag() throws Exception {
        SubangJaya menu = startApp();
        ApiClient settings = new ApiClient(menu);
        // A fresh start has an empty flag, and in that state back asks for a rating.
        assertEquals("", settings.getRateFlag());
        Dialog dialog = ratingDialog(menu);
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(5);
        dialog.findViewById(R.id.btnsubmit).performClick();
        // A five-star submit stores "false" and opens the store page, and the menu keeps running.
        assertEquals("false", settings.getRateFlag());
        assertEquals("https://play.google.com/store/apps/details?id=" + menu.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
        assertFalse(menu.isFinishing());

        // With "true" the dialog still appears; cancel keeps "true" and finishes the menu.
        settings.setRateFlag("true");
        ratingDialog(menu).findViewById(R.id.btncancel).performClick();
        assertEquals("true", settings.getRateFlag());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void lowRatingStaysAndNeverStopsAsking() throws Exception {
        SubangJaya menu = startApp();
        ApiClient settings = new ApiClient(menu);
        Dialog dialog = ratingDialog(menu);
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(0);
        dialog.findViewById(R.id.btnsubmit).performClick();
        // A zero rating opens nothing; it only shows a toast and stays on the menu.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("Your Rating Submitted Successfully...", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        // Resetting to "" makes the next back press show the dialog again.
        settings.setRateFlag("");
        // btnnaver stores "false", the value that stops the dialog, and finishes the menu.
        ratingDialog(menu).findViewById(R.id.btnnaver).performClick();
        assertEquals("false", settings.getRateFlag());
        assertTrue(menu.isFinishing());
        // Kept so that any newer dialog would show up as a different object.
        Dialog shown = ShadowDialog.getLatestDialog();
        SubangJaya again = startApp();
        again.onBackPressed();
        // On a new menu with "false" stored, back shows no dialog and finishes at once.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }
}
