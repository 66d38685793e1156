package com.dalravia.photoframes.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Paths, ad ids and the bitmaps and brush values that the screens hand to each other. Every path
 * segment ends with "/", and appFolder also starts with one, because callers join them directly.
 */
public class AppConfig {

    /**
     * Evaluated once, when the class loads. Every later path is built on this value, so the
     * external storage folder must be fixed before then.
     */
    public static String storagePath = Environment.getExternalStorageDirectory().toString();
    public static String appFolder = "/RLTPhotoFrame/";
    public static String framesFolder = "Frames/";
    // Server sub-paths, appended to ApiClient.getBaseUrl().
    public static String stickerPath = "Stickers/";
    public static String abcUrlPath = "ABCs/";

    public static String bannerAdUnitId = "banner";
    public static String interstitialAdUnitId = "interstitial";
    public static String nativeAdUnitId = "native";
    public static String testDeviceId = "test-device";
    public static String facebookPlacementId = "fb-interstitial";
    public static String fbNativeId = "fb-native";
    public static String facebookTestDevice = "fb-test-device";

    // The cropped photo: croppedBitmap fitted to the screen, sourceBitmap the editors' input.
    public static Bitmap croppedBitmap;
    public static Bitmap thumbBitmap;
    public static Bitmap sourceBitmap;
    // Pahang's frame layer.
    public static Bitmap frameBitmap;
    // An eraser editor's result, the input of the curve screen.
    public static Bitmap currentBitmap;
    // The frame composite, the input of the frame editor.
    public static Bitmap editedBitmap;
    // The saved image that the result screen shows.
    public static Bitmap finalBitmap;
    // The light overlay picked in the photo editor.
    public static Bitmap overlayBitmap;

    public static int opacity = 128;
    public static int brushSize = 30;
    public static int brushOffset = 10;
    public static int marginSize = 10;
    // Pahang's brush hardness, a blur radius, so it must stay above 0.
    public static int brushOpacity = 30;
    public static int editStage;
    public static int editorState;

    /**
     * Joins the parts directly. With folder "Birthday" and file "a.png" this gives
     * <storage>/RLTPhotoFrame/Frames/Birthday/a.png.
     */
    public static boolean fileExists(String folder, String file) {
        return new File(storagePath + appFolder + framesFolder + folder + "/" + file).exists();
    }

    /**
     * The literal "Stickers/" and "ABCs/" have the same text as stickerPath and abcUrlPath.
     * Changing those fields does not move these local folders.
     */
    public static boolean isStickerDownloaded(String folder, String file) {
        return new File(storagePath + appFolder + "Stickers/" + folder + "/" + file).exists();
    }

    public static boolean isAbcDownloaded(String folder, String file) {
        return new File(storagePath + appFolder + "ABCs/" + folder + "/" + file).exists();
    }

    /** Extracts every entry of the zip under destDir, keeping the folders stored in it. */
    public static void unzip(File zip, String destDir) throws IOException {
        // Entry names are joined to destDir as stored in the zip, so the zip's folder layout is
        // kept under it.
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip need not list a folder before its files, so each file creates its parent
                // itself.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Each entry's output is closed even when a copy fails. The zip stream stays
                    // open for the next entry until the outer finally.
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    public static void rateApp(Activity activity) {
        // Opens the store page for this app's own package. With no app to handle ACTION_VIEW,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Dalravia")));
    }
}
