/*
 * Shows the photo in AppConfig.editedBitmap through a GPUImageView whose filter group chains a
 * tone curve, contrast, brightness, saturation, vignette, sharpen and a screen blend with a
 * texture image. Sticker, text and letter-image layers sit above the photo, and a bottom menu
 * swaps panels in and out with animations. onCreateView runs the setup in a fixed order: bind
 * views, inflate the menu, build the lists, then create the filters. Every click goes through
 * onClick. The static mode integer records which panel is open so the next/confirm button can step
 * back, and one shared seek bar drives whichever filter adjustmentName names. Saving captures the
 * overlay and the rendered photo in an AsyncTask, merges them, writes a JPEG and opens the next
 * screen.
 */
package com.dalravia.photoframes.Nilai.FederalTerritories;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.squareup.picasso.Picasso;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalravia.photoframes.KualaLumpur.SeberangPerai;
import com.dalravia.photoframes.Nilai.LahadDatu.HuluSelangor;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.stickerView.StickerView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.adjust.FilterAnimator;
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.dialog.MenuController;
import com.dalravia.photoframes.listener.FrameTouchListener;
import com.dalravia.photoframes.model.KeyValuePair;
import com.dalravia.photoframes.model.NameValuePair;
import com.dalravia.photoframes.filter.FilterRepository;
import com.dalravia.photoframes.filter.FilterItem;
import com.dalravia.photoframes.Nilai.adapter.AbcAdapter;
import com.dalravia.photoframes.Nilai.adapter.FilterAdapter;
import com.dalravia.photoframes.Nilai.adapter.FontAdapter;
import com.dalravia.photoframes.Nilai.adapter.StickerAdapter;

/**
 * Acts as its own click listener for every menu button, as the seek bar listener for both the
 * adjustment bar and the margin bar, and as the MenuController listener that receives text edits.
 */
public class EditorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MenuController.MenuListener {

    /**
     * Set in onCreateView; the static animation and ad methods build their objects from it, so
     * they must not run before a view has been created.
     */
    private static Context appContext;
    /**
     * Shared by animateSwap and animateIn; their end handlers read this field rather than their
     * own parameter, so they detach whichever animation is current when they fire.
     */
    private static Animation currentAnimation;
    private static int screenWidth, screenHeight;
    /**
     * Receives the banner once it has loaded; earlier banners are removed first.
     */
    static RelativeLayout adContainer;
    private static InterstitialAd interstitialAd;
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    public static FrameLayout downloadFragment;
    public static LinearLayout mainMenuLayout, textMainLayout, blurLayout, paddingLayout, stickerLayout;
    public static RelativeLayout mainContainer;
    /**
     * mode values used here: 0 main menu, 1 curve list, 2 adjustment bar, 3 sticker categories, 5
     * text menu, 7 opacity bar, 8 fonts, 9 sticker items, 10 blend list, 11 download panel, 12
     * letter categories, 13 letter items. clickCount counts onClick calls and, being static,
     * persists across fragment instances.
     */
    public static int mode = 0, clickCount = 0;
    public static View finalMenuView;
    public static HListView curveList, blendList;
    public static RecyclerView stickerCategoryRecycler;
    public static RecyclerView stickerRecycler, fontRecycler;
    public static ImageView imageButton, resetButton;
    /**
     * Category name chosen for download, trimmed but with spaces kept as they are.
     */
    public static String selectedStickerPath = "";
    public static StickerView stickerView;
    public static TextView textBubble;
    public static StickerCategoryAdapter stickerCategoryAdapter;
    public static RecyclerView abcCategoryRecycler, abcRecycler;
    public static AbcAdapter abcAdapter;
    FrameLayout textFrame;
    RelativeLayout drawingContainer;
    LinearLayout toolbarArea;
    LinearLayout curveLayout;
    LinearLayout brightnessLayout;
    LinearLayout blenderLayout;
    LinearLayout contrastLayout;
    LinearLayout saturationLayout;
    LinearLayout sharpnessLayout;
    LinearLayout vignetteLayout;
    LinearLayout textLayout;
    LinearLayout addTextLayout;
    LinearLayout fontStyleLayout;
    LinearLayout textColorLayout;
    LinearLayout textOpacityLayout;
    LinearLayout abcLayout;
    GPUImageView gpuImageView;
    GPUImageBrightnessFilter brightnessFilter;
    GPUImageContrastFilter contrastFilter;
    GPUImageSaturationFilter saturationFilter;
    GPUImageSharpenFilter sharpnessFilter;
    GPUImageVignetteFilter vignetteFilter;
    private Bitmap sourceBitmap;
    GPUImageTwoInputFilter photoFilter;
    GPUImageToneCurveFilter curveFilter;
    private FilterAnimator brightnessAdjuster, contrastAdjuster, saturationAdjuster, vignetteAdjuster, sharpnessAdjuster;
    /**
     * Stored seek bar positions (0 to 100 for these three, default 50) that FilterAnimator.adjust
     * receives; keeping them lets a reopened panel restore its bar and lets the curve and blend
     * panels reapply all five.
     */
    int brightnessValue = 50, contrastValue = 50, selectedFilterIndex = 0;
    /**
     * The vignette default of 75 is also the top of its bar, whose max is set to 75 when that
     * panel opens.
     */
    int saturationValue = 50, sharpnessValue = 50, vignetteValue = 75;
    SeekBar adjustSeekBar, marginSeekBar;
    TextView progressValueText, marginValueText;
    ImageView clearIcon, clearMarginIcon, textCloseIcon;
    GPUImageFilterGroup filterGroup;
    ArrayList<String> fontNames;
    List<FilterItem> abcCategories;
    LinearLayoutManager itemLayoutManager, categoryLayoutManager;
    ProgressDialog progressDialog;
    FontAdapter fontAdapter;
    /**
     * Blend list positions index this array directly; entry 0 is the texture loaded at startup and
     * after Reset.
     */
    int[] filterImages;
    /**
     * Names the filter the shared adjustSeekBar currently drives; an empty string makes
     * onProgressChanged ignore that bar.
     */
    String adjustmentName = "";
    MenuController menuController;
    /**
     * True means Add Text opens the text editor; the close icon sets it false, so the next Add
     * Text brings back the text frame instead.
     */
    Boolean textPanelReady = true;

    public EditorFragment() {
        // Blend textures, one per blend list position.
        this.filterImages = new int[]{R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14, R.drawable.img15, R.drawable.img16, R.drawable.img17};
    }

    /**
     * Returns a value from i to i2 inclusive: nextInt(n) yields 0 to n-1, and n is (i2 - i) + 1.
     * For example, 1000000 and 5000000 give 4000001 possible values, each a seven-digit number.
     */
    private int randomBetween(int i, int i2) {
        return new Random().nextInt((i2 - i) + 1) + i;
    }

    /**
     * Multiplies every pixel's alpha by i/255 using DST_IN with a colour whose only alpha is i;
     * for example, i = 128 roughly halves the opacity and i = 255 leaves it unchanged. Decoded
     * resources are immutable, so the usual path works on a copy and leaves the source untouched.
     * Callers must use the returned bitmap.
     */
    private Bitmap applyAlpha(Bitmap bitmap, int i) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Masking with 255 keeps the alpha byte in range, so 256 becomes 0.
        new Canvas(bitmap).drawColor((i & 255) << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    /**
     * The output takes the size of the second bitmap, which is drawn first as the background; the
     * first is drawn over it at the origin, and any part outside those bounds is clipped. In
     * captureAndSave the second bitmap is the GPU render and the first is the overlay layer.
     */
    public static Bitmap mergeBitmaps(Bitmap bitmap, Bitmap bitmap2) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(bitmap2, new Matrix(), null);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        Log.i("TAG", "Image Created");
        return createBitmap;
    }

    /**
     * Static entry point so the colour picker callbacks can recolour the text; needs bindViews to
     * have set textBubble.
     */
    public static void setTextColor(int Color) {
        textBubble.setTextColor(Color);
    }

    /**
     * Static entry point for code outside this class to add a sticker; needs bindViews to have set
     * stickerView.
     */
    public static void setStickerBitmap(Bitmap stickerBitmap) {
        stickerView.addSticker(stickerBitmap);
    }

    /** Redraws the sticker and text layer, whose drawing cache is laid over the photo at save. */
    public static void refreshEditor() {
        stickerView.invalidate();
        textBubble.invalidate();
    }

    /**
     * Plays the exit animation on outgoing. Only when that animation ends is outgoing set to GONE,
     * and incoming then slides in and becomes VISIBLE, so the two panels never show together.
     */
    public static void animateSwap(final View outgoing, final View incoming) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        outgoing.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                EditorFragment.currentAnimation.setAnimationListener(null);
                outgoing.clearAnimation();
                outgoing.setVisibility(View.GONE);
                EditorFragment.animateIn(incoming);
                incoming.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Called before onClick increments clickCount, so the first click sees 0. A value of 0, 7, 14
     * and so on starts an interstitial load, and a value of exactly 2 loads a banner once per
     * process. The list item handlers also call this without incrementing, so repeated list picks
     * at a multiple of 7 each start another load.
     */
    public static void showAdsPeriodically() {
        if (clickCount == 2) {
            try {
                final AdView adView = new AdView(appContext);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(AppConfig.bannerAdUnitId);
                adView.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build());
                adView.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            // Removing old views first keeps only the newest banner in the
                            // container.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (clickCount % 7 == 0) {
            loadFacebookInterstitial();
        }
    }

    /**
     * Plays the entry animation on a view that animateSwap is about to make visible.
     */
    private static void animateIn(final View view) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        view.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                EditorFragment.currentAnimation.setAnimationListener(null);
                view.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shows the AdMob interstitial only if it has finished loading; any exception, including a
     * not-yet-created ad, is swallowed.
     */
    public static void showAdMobInterstitial() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs abcCategories and sourceBitmap set first, which onCreateView and initLists do. A tap
     * on the already-selected item does nothing. Any other tap loads that position's curve file
     * from raw resources into the existing tone curve filter and re-sets the group so the view
     * renders it.
     */
    private void setupCurveList() {
        final com.dalravia.photoframes.filter.FilterAdapter filterAdapter = new com.dalravia.photoframes.filter.FilterAdapter(getActivity(), abcCategories, sourceBitmap);
        curveList.setAdapter(filterAdapter);
        curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (filterAdapter.getSelectedIndex() != position) {
                    filterAdapter.setSelectedIndex(position);
                    selectedFilterIndex = position;
                    // Uses the curveFilter field, so after Reset rebuilds the filters the list
                    // drives the new instance.
                    curveFilter.setFromCurveFileInputStream(getResources().openRawResource(abcCategories.get(position).getResId()));
                    gpuImageView.setFilter(filterGroup);
                    showAdsPeriodically();
                }
            }
        });
    }

    /**
     * Each tap decodes a fresh texture from filterImages and stores it in
     * HuluSelangor.currentBitmap, so ApplyFilterTask later fades this same texture. Until the
     * margin bar is released again, the new texture carries the drawable's own alpha.
     */
    private void setupBlendList() {
        blendList.setAdapter(new FilterAdapter(getActivity()));
        blendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HuluSelangor.currentBitmap = BitmapFactory.decodeResource(getResources(), filterImages[position]);
                photoFilter.setBitmap(HuluSelangor.currentBitmap);
                gpuImageView.setFilter(filterGroup);
                showAdsPeriodically();
            }
        });
    }

    /**
     * Builds a new filter set at neutral values: contrast 1, brightness 0, saturation 1, sharpen
     * 0, a vignette centred at 0.5,0.5 in black, the first curve, and blend texture 0. Each filter
     * gets a FilterAnimator that maps the stored bar values onto it. The stored ints are not
     * applied here; they take effect when a bar moves or the curve or blend panel opens. Used both
     * at startup and by Reset, and the old filter objects are replaced.
     */
    private void setupFilters() {
        curveFilter = new GPUImageToneCurveFilter();
        curveFilter.setFromCurveFileInputStream(getResources().openRawResource(abcCategories.get(0).getResId()));
        contrastFilter = new GPUImageContrastFilter(1.0f);
        contrastAdjuster = new FilterAnimator(contrastFilter);
        brightnessFilter = new GPUImageBrightnessFilter(0.0f);
        brightnessAdjuster = new FilterAnimator(brightnessFilter);
        saturationFilter = new GPUImageSaturationFilter(1.0f);
        saturationAdjuster = new FilterAnimator(saturationFilter);
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 1.0f);
        vignetteAdjuster = new FilterAnimator(vignetteFilter);
        sharpnessFilter = new GPUImageSharpenFilter(0.0f);
        sharpnessAdjuster = new FilterAnimator(sharpnessFilter);
        HuluSelangor.currentBitmap = BitmapFactory.decodeResource(getResources(), filterImages[0]);
        photoFilter = new GPUImageScreenBlendFilter();
        photoFilter.setBitmap(HuluSelangor.currentBitmap);
        // Group order fixes the processing order: the curve runs first on the photo and the
        // texture blend runs last on the adjusted result.
        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(curveFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(vignetteFilter);
        filterGroup.addFilter(sharpnessFilter);
        filterGroup.addFilter(photoFilter);
        gpuImageView.setFilter(filterGroup);
    }

    /**
     * Orientation 0 is horizontal. Categories come from DatabaseAdapter, and the adapter is an
     * inner class so its clicks can call loadAbcs on this fragment.
     */
    private void setupAbcCategories() {
        categoryLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        abcCategoryRecycler.setLayoutManager(categoryLayoutManager);
        abcCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(new DatabaseAdapter(getActivity()).getAbcCategories());
        abcCategoryRecycler.setAdapter(new AbcCategoryAdapter(arrayList, getActivity()));
    }

    /**
     * The adapter is kept in a static field so code elsewhere can reach it; categoryLayoutManager
     * is reassigned by each setup method, so it holds only the latest manager.
     */
    private void setupStickerCategories() {
        categoryLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        stickerCategoryRecycler.setLayoutManager(categoryLayoutManager);
        stickerCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(new DatabaseAdapter(getActivity()).getStickerCategories());
        stickerCategoryAdapter = new StickerCategoryAdapter(arrayList, getActivity());
        stickerCategoryRecycler.setAdapter(stickerCategoryAdapter);
    }

    /**
     * Each colour touched in the wheel is applied live, and OK applies the final choice. Cancel
     * does nothing, so the last live colour stays on the text.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder.with(getActivity()).setTitle("Border Color").initialColor(Color.parseColor("#ffffff")).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int i) {
                EditorFragment.setTextColor(i);
            }
        }).setPositiveButton("ok", new ColorPickerClickListener() {
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                EditorFragment.setTextColor(selectedColor);
                if (allColors != null) {
                    StringBuilder colorList = null;
                    for (Integer color : allColors) {
                        if (color != null) {
                            if (colorList == null) {
                                colorList = new StringBuilder("Color List:");
                            }
                            colorList.append("\r\n#" + Integer.toHexString(color.intValue()).toUpperCase());
                        }
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
            }
        }).showColorEdit(true).setColorEditTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright)).build().show();
    }

    /**
     * Creates a fresh ad each call, replacing the static field, and shows it as soon as it loads.
     * On error it falls back to loadAdMobInterstitial, whose own failure calls back here, so while
     * both fail the two loaders keep starting each other.
     */
    private static void loadFacebookInterstitial() {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(appContext, AppConfig.facebookPlacementId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            public void onAdLoaded(Ad ad) {
                EditorFragment.facebookInterstitial.show();
            }

            public void onError(Ad ad, AdError error) {
                EditorFragment.loadAdMobInterstitial();
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
            }
        });
        facebookInterstitial.loadAd();
    }

    /**
     * Creates a new AdMob interstitial each call and shows it from onAdLoaded; a failed load hands
     * over to the other ad network's loader.
     */
    private static void loadAdMobInterstitial() {
        try {
            interstitialAd = new InterstitialAd(appContext);
            interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        } catch (NullPointerException e) {
        } catch (Exception e2) {
        }
        AdRequest ad = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build();
        interstitialAd.loadAd(ad);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                EditorFragment.loadFacebookInterstitial();
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                EditorFragment.showAdMobInterstitial();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Compresses the bitmap at quality 100 into memory and writes it to a gallery folder on
     * external storage under the name str. It then dismisses the progress dialog, opens
     * SeberangPerai with the saved path, registers the file with MediaStore and finishes
     * HuluSelangor.instance. Returns the file path, or "" when a NullPointerException or
     * ParseException ends the work.
     */
    public String saveBitmap(Bitmap bitmap, String str, Bitmap.CompressFormat format) {
        String savedPath;
        try {
            String storagePath = Environment.getExternalStorageDirectory().toString();
            // Encoding happens before any file is touched, so the byte count written equals this
            // buffer's size.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(format, 100, bos);
            File folder = new File(storagePath + "/RLTPhotoFrame/Gallery/");
            // Creates the whole folder chain on the first save.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, str);
            try {
                // Failures here and when opening the stream are printed and the method carries on.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream stream;
            try {
                stream = new FileOutputStream(file);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
                stream = null;
            }
            try {
                stream.write(bos.toByteArray());
                stream.close();
                Log.e("Success", "Final Image Saved - " + str);
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Shared through AppConfig so the next screen can use the bitmap without decoding
                // the file again.
                AppConfig.finalBitmap = bitmap;
                Intent finalActivity = new Intent(getActivity(), SeberangPerai.class);
                // The extra holds the same path as the file written above, built from the same
                // storage root and name.
                finalActivity.putExtra("FinalURI", storagePath + "/RLTPhotoFrame/Gallery/" + str);
                startActivity(finalActivity);
                ContentValues values = new ContentValues();
                SimpleDateFormat new_format = new SimpleDateFormat("MMMM dd, yyyy");
                String d = "04/05/2010";
                String old_format = "dd/MM/yyyy";
                String dateAdded = new_format.format(new SimpleDateFormat(old_format).parse(d));
                values.put("title", str);
                values.put("_display_name", str);
                values.put("description", str);
                values.put("date_added", dateAdded);
                values.put("datetaken", "");
                values.put("date_modified", "");
                values.put("mime_type", "image/*");
                values.put("orientation", Integer.valueOf(0));
                File parent = file.getParentFile();
                String path = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();
                // The bucket id is the String hash of the lowercased parent path, so every save to
                // this folder gets the same bucket.
                values.put("bucket_id", Integer.valueOf(path.hashCode()));
                values.put("bucket_display_name", name);
                // Read after the stream is closed, so the size is the final JPEG size.
                values.put("_size", Long.valueOf(file.length()));
                values.put("_data", file.getAbsolutePath());
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Finishes the earlier screen so going back from the result does not return to it.
                HuluSelangor.instance.finish();
                savedPath = file.getPath().toString();
            } catch (NullPointerException e4) {
                Log.e("error", "SAve to disk");
                savedPath = "";
            } catch (ParseException e6) {
                e6.printStackTrace();
                savedPath = "";
            }
        } catch (NullPointerException e5) {
            Log.e("error", "SAve to disk");
            savedPath = "";
        }
        return savedPath;
    }

    /**
     * sourceBitmap must be set before setupCurveList, which passes it to the curve adapter.
     */
    public void initLists() {
        sourceBitmap = AppConfig.editedBitmap;
        setupCurveList();
        setupBlendList();
    }

    /**
     * The next button starts with the ic_next icon and the reset button is shown; both are routed
     * to onClick.
     */
    public void bindMenuButtons(View view) {
        imageButton = (ImageView) view.findViewById(R.id.imgButtonImage);
        resetButton = (ImageView) view.findViewById(R.id.imgReset);
        resetButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(R.drawable.ic_next);
        imageButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txtHeaderName)).setText("Photo Frame");
    }

    @Override
    public void onTextChanged(View textBox, String text) {
        ((TextView) textBox).setText(text);
        textFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Lists the files in the category's sticker folder, skipping names that contain "favicon",
     * "promo" or the category name itself; each kept file becomes a KeyValuePair of category and
     * file name. When the folder is missing, listFiles returns null and an empty adapter is
     * installed, so the list clears instead of keeping old items.
     */
    public void loadStickers(String category_name) {
        String file_path = Environment.getExternalStorageDirectory().toString() + AppConfig.appFolder + "Stickers/" + category_name;
        File f = new File(file_path);
        ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.getName().contains("favicon") && !file.getName().contains("promo") && !file.getName().contains(category_name)) {
                    list.add(new KeyValuePair(category_name, file.getName()));
                }
            }
            itemLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
            stickerRecycler.setLayoutManager(itemLayoutManager);
            stickerRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerRecycler.setAdapter(new StickerAdapter(list, getActivity()));
        } else {
            itemLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
            stickerRecycler.setLayoutManager(itemLayoutManager);
            stickerRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerRecycler.setAdapter(new StickerAdapter(list, getActivity()));
        }
    }

    /**
     * Inflates the bottom menu into toolbarArea, binds its panels, hides the blender entry and
     * shows the letter entry. It then fills the font, sticker category and letter category lists
     * and attaches the listeners. An exception at any step skips every later binding and listener.
     */
    public void inflateFinalMenu() {
        try {
            finalMenuView = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.xpro_final_image_menu, toolbarArea, false);
            toolbarArea.addView(finalMenuView);
            mainMenuLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_MainMenu);
            blurLayout = (LinearLayout) finalMenuView.findViewById(R.id.fragment_Blur);
            sharpnessLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Sharpness);
            blenderLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_blender);
            blenderLayout.setVisibility(View.GONE);
            brightnessLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Brightness);
            contrastLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Contrast);
            saturationLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Saturation);
            vignetteLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Vignette);
            curveLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Curve);
            stickerLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Sticker);
            abcLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Abc);
            abcLayout.setVisibility(View.VISIBLE);
            textLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_Text);
            stickerRecycler = (RecyclerView) finalMenuView.findViewById(R.id.Sticker_recycler_view);
            stickerCategoryRecycler = (RecyclerView) finalMenuView.findViewById(R.id.Sticker_Category_recycler_view);
            clearIcon = (ImageView) finalMenuView.findViewById(R.id.ic_clear);
            adjustSeekBar = (SeekBar) finalMenuView.findViewById(R.id.seekbar);
            progressValueText = (TextView) finalMenuView.findViewById(R.id.txtProgressValue);
            textMainLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_TextMainLayout);
            addTextLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_AddText);
            fontStyleLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_FontStyle);
            textColorLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_TextColor);
            textOpacityLayout = (LinearLayout) finalMenuView.findViewById(R.id.LL_TextOpacity);
            fontRecycler = (RecyclerView) finalMenuView.findViewById(R.id.Fonts_recycler_view);
            // Created before the lists are filled; onClick uses it for Add Text and this fragment
            // becomes its listener at the end.
            menuController = new MenuController(getActivity());
            abcCategoryRecycler = (RecyclerView) finalMenuView.findViewById(R.id.ABCsCategory);
            abcRecycler = (RecyclerView) finalMenuView.findViewById(R.id.ABCs);
            setupFonts();
            setupStickerCategories();
            setupAbcCategories();
            curveLayout.setOnClickListener(this);
            brightnessLayout.setOnClickListener(this);
            contrastLayout.setOnClickListener(this);
            saturationLayout.setOnClickListener(this);
            vignetteLayout.setOnClickListener(this);
            sharpnessLayout.setOnClickListener(this);
            blenderLayout.setOnClickListener(this);
            textLayout.setOnClickListener(this);
            clearIcon.setOnClickListener(this);
            stickerLayout.setOnClickListener(this);
            addTextLayout.setOnClickListener(this);
            fontStyleLayout.setOnClickListener(this);
            textColorLayout.setOnClickListener(this);
            textOpacityLayout.setOnClickListener(this);
            abcLayout.setOnClickListener(this);
            adjustSeekBar.setOnSeekBarChangeListener(this);
            menuController.setMenuListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the photo area and overlay views, hands touches on the text frame to
     * FrameTouchListener, and sets the margin bar to its full value.
     */
    public void bindViews(View view) {
        gpuImageView = (GPUImageView) view.findViewById(R.id.MainGPUImageView);
        curveList = (HListView) view.findViewById(R.id.curve_List);
        blendList = (HListView) view.findViewById(R.id.blend_List);
        toolbarArea = (LinearLayout) view.findViewById(R.id.toolbar_area);
        drawingContainer = (RelativeLayout) view.findViewById(R.id.drawing_view_container);
        stickerView = (StickerView) view.findViewById(R.id.sticker_view);
        textFrame = (FrameLayout) view.findViewById(R.id.FrameLayoutText);
        textCloseIcon = (ImageView) view.findViewById(R.id.imgTextClose);
        textBubble = (TextView) view.findViewById(R.id.textbubble);
        adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        mainContainer = (RelativeLayout) view.findViewById(R.id.MainContainer);
        downloadFragment = (FrameLayout) view.findViewById(R.id.DownloadFragment);
        textFrame.setOnTouchListener(new FrameTouchListener());
        textCloseIcon.setOnClickListener(this);
        paddingLayout = (LinearLayout) view.findViewById(R.id.fragment_padding);
        clearMarginIcon = (ImageView) view.findViewById(R.id.ic_clear_margin);
        clearMarginIcon.setOnClickListener(this);
        marginSeekBar = (SeekBar) view.findViewById(R.id.seekBarMargin);
        marginSeekBar.setOnSeekBarChangeListener(this);
        marginValueText = (TextView) view.findViewById(R.id.txtMarginProgressValue);
        // A range of 0 to 255 matches the alpha that applyAlpha takes, so the starting 255 means a
        // fully opaque texture; the label shows the raw number.
        marginSeekBar.setMax(255);
        marginSeekBar.setProgress(255);
        marginValueText.setText(String.valueOf(255));
    }

    /**
     * Fills the letter list from the database for the given folder; the adapter is kept static so
     * code elsewhere can reach it.
     */
    public void loadAbcs(String folder) {
        itemLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        abcRecycler.setLayoutManager(itemLayoutManager);
        abcRecycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList<NameValuePair> arrayList = new ArrayList();
        arrayList.addAll(new DatabaseAdapter(getActivity()).getAbcs(folder));
        abcAdapter = new AbcAdapter(arrayList, getActivity());
        abcRecycler.setAdapter(abcAdapter);
    }

    /**
     * Font names come from the fonts_array string resource and are shown in a horizontal list.
     */
    public void setupFonts() {
        fontNames = new ArrayList();
        categoryLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        fontRecycler.setLayoutManager(categoryLayoutManager);
        fontRecycler.setItemAnimator(new DefaultItemAnimator());
        fontNames = new ArrayList();
        Collections.addAll(fontNames, getResources().getStringArray(R.array.fonts_array));
        fontAdapter = new FontAdapter(fontNames, getActivity());
        fontRecycler.setAdapter(fontAdapter);
    }

    /**
     * Hides the close icon before the overlay is read so it does not end up in the image. It then
     * copies the container's drawing cache into a bitmap of the container's size, merges it over
     * the GPU render and saves the result as photox_<random>.jpg. If the capture is interrupted,
     * only the overlay bitmap is saved.
     */
    public void captureAndSave() {
        textCloseIcon.setVisibility(View.GONE);
        Bitmap bitmap = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(drawingContainer.getDrawingCache(), 0.0f, 0.0f, null);
        try {
            // Runs inside SaveImageTask's background work, so capture's wait for a rendered frame
            // does not hold the UI thread.
            bitmap = mergeBitmaps(bitmap, gpuImageView.capture());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        saveBitmap(bitmap, "photox_" + randomBetween(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Creates a new non-cancellable dialog on each call and stores it in the field; the task
     * finishers dismiss whatever dialog the field holds at that moment.
     */
    public void showProgress() {
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("Loading ...");
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    /**
     * Every click runs the ad check with the old count, increments clickCount, switches the next
     * button to its confirm icon and hides the margin panel before dispatching on the view id.
     */
    public void onClick(View view) {
        showAdsPeriodically();
        clickCount++;
        imageButton.setImageResource(R.drawable.ic_true);
        paddingLayout.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.ic_clear:
                // Each adjustment resets to its own default, by its place in this list.
                int resetIndex = java.util.Arrays.asList("Brightness", "Contrast", "Saturation", "Vignette", "Sharpness", "Opacity").indexOf(adjustmentName);
                switch (resetIndex) {
                    case 0:
                        // setProgress fires onProgressChanged when the value changes, which stores
                        // the value and updates the filter; setting the label here covers the case
                        // where the bar already sat at the default.
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText(String.valueOf(50));
                        return;
                    case 1:
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText(String.valueOf(50));
                        return;
                    case 2:
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText(String.valueOf(50));
                        return;
                    case 3:
                        adjustSeekBar.setProgress(75);
                        progressValueText.setText(String.valueOf(75));
                        return;
                    case 4:
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText("50%");
                        return;
                    case 5:
                        // 255 is full alpha, so this restores the text to fully opaque through the
                        // Opacity branch of onProgressChanged.
                        adjustSeekBar.setProgress(255);
                        progressValueText.setText(String.valueOf("100%"));
                        return;
                    default:
                        return;
                }
            case R.id.ic_clear_margin:
                // The margin panel is shown again because the common code above has just hidden
                // it; the texture is then reapplied at full strength in the background.
                paddingLayout.setVisibility(View.VISIBLE);
                try {
                    marginSeekBar.setProgress(255);
                    marginValueText.setText(String.valueOf(255));
                    new ApplyFilterTask(255).execute();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // In mode 0 this saves; otherwise it steps back one level. The checks are plain ifs,
            // but each new mode is either checked earlier in the list or is 0, 12 or a return, so
            // one press moves exactly one step. For example, 9 goes to 3, 8 goes to 5 and 13 goes
            // to 12. The nested modes 9, 11 and 13 put the confirm icon back because a further
            // step remains.
            case R.id.imgButtonImage:
                imageButton.setImageResource(R.drawable.ic_next);
                paddingLayout.setVisibility(View.GONE);
                if (mode == 0) {
                    new SaveImageTask().execute(new Object[0]);
                    return;
                }
                if (mode == 1) {
                    // The curve list replaced the whole menu view, so returning restores
                    // finalMenuView rather than mainMenuLayout.
                    animateSwap(curveList, finalMenuView);
                    mode = 0;
                }
                if (mode == 2) {
                    animateSwap(blurLayout, mainMenuLayout);
                    mode = 0;
                }
                if (mode == 3) {
                    animateSwap(stickerCategoryRecycler, mainMenuLayout);
                    mode = 0;
                }
                if (mode == 5) {
                    animateSwap(textMainLayout, mainMenuLayout);
                    mode = 0;
                    textCloseIcon.setVisibility(View.GONE);
                }
                if (mode == 7) {
                    animateSwap(blurLayout, textMainLayout);
                    mode = 5;
                }
                if (mode == 8) {
                    animateSwap(fontRecycler, textMainLayout);
                    mode = 5;
                }
                if (mode == 9) {
                    imageButton.setImageResource(R.drawable.ic_true);
                    animateSwap(stickerRecycler, stickerCategoryRecycler);
                    mode = 3;
                }
                if (mode == 10) {
                    animateSwap(blendList, finalMenuView);
                    mode = 0;
                }
                if (mode == 11) {
                    imageButton.setImageResource(R.drawable.ic_true);
                    animateSwap(downloadFragment, mainContainer);
                    mode = 3;
                }
                if (mode == 12) {
                    animateSwap(abcCategoryRecycler, mainMenuLayout);
                    mode = 0;
                }
                if (mode == 13) {
                    imageButton.setImageResource(R.drawable.ic_true);
                    animateSwap(abcRecycler, abcCategoryRecycler);
                    mode = 12;
                    return;
                }
                return;
            case R.id.imgReset:
                // SweetAlertDialog type 3 is the warning style. On confirm it reloads the unedited
                // photo, returns every stored value to its default and rebuilds the filters.
                // Sticker and text layers are not touched by this path.
                new SweetAlertDialog(getActivity(), 3).setTitleText("Are you sure?").setContentText("You want to Reset All Changes ...!").setCancelText("No").setConfirmText("Yes").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        gpuImageView.setImage(AppConfig.editedBitmap);
                        selectedFilterIndex = 0;
                        brightnessValue = 50;
                        contrastValue = 50;
                        saturationValue = 50;
                        vignetteValue = 75;
                        sharpnessValue = 50;
                        setupFilters();
                        sDialog.cancel();
                    }
                }).show();
                return;
            case R.id.imgTextClose:
                // Hiding the frame and clearing textPanelReady makes the next Add Text restore the
                // frame with "Hello World" instead of opening the editor.
                textFrame.setVisibility(View.GONE);
                textPanelReady = false;
                return;
            case R.id.LL_AddText:
                if (textPanelReady.booleanValue()) {
                    menuController.setTextView(textBubble);
                    menuController.show();
                    return;
                } else {
                    textFrame.setVisibility(View.VISIBLE);
                    textBubble.setText("Hello World");
                    textPanelReady = true;
                    return;
                }
            case R.id.LL_Brightness:
                animateSwap(mainMenuLayout, blurLayout);
                // The range is set while no adjustment is named, so clamping the old value changes
                // no setting.
                adjustmentName = "";
                adjustSeekBar.setMax(100);
                adjustmentName = "Brightness";
                adjustSeekBar.setProgress(brightnessValue);
                progressValueText.setText(String.valueOf(brightnessValue));
                mode = 2;
                return;
            case R.id.LL_Contrast:
                animateSwap(mainMenuLayout, blurLayout);
                adjustmentName = "";
                adjustSeekBar.setMax(100);
                adjustmentName = "Contrast";
                adjustSeekBar.setProgress(contrastValue);
                progressValueText.setText(String.valueOf(contrastValue));
                mode = 2;
                return;
            case R.id.LL_Curve:
                // Before the curve list is shown, all five stored values are pushed into their
                // adjusters, so filters freshly built by setupFilters take on the current
                // settings. The null checks cover adjusters that were never created because
                // startup ended early.
                animateSwap(finalMenuView, curveList);
                if (contrastAdjuster != null) {
                    contrastAdjuster.adjust(contrastValue);
                }
                if (saturationAdjuster != null) {
                    saturationAdjuster.adjust(saturationValue);
                }
                if (vignetteAdjuster != null) {
                    vignetteAdjuster.adjust(vignetteValue);
                }
                if (brightnessAdjuster != null) {
                    brightnessAdjuster.adjust(brightnessValue);
                }
                if (sharpnessAdjuster != null) {
                    sharpnessAdjuster.adjust(sharpnessValue);
                }
                gpuImageView.requestRender();
                mode = 1;
                return;
            case R.id.LL_Saturation:
                animateSwap(mainMenuLayout, blurLayout);
                adjustmentName = "";
                adjustSeekBar.setMax(100);
                adjustmentName = "Saturation";
                adjustSeekBar.setProgress(saturationValue);
                progressValueText.setText(String.valueOf(saturationValue));
                mode = 2;
                return;
            case R.id.LL_Sharpness:
                // The sharpness bar runs from 0 to 50, and its label shows the raw number.
                animateSwap(mainMenuLayout, blurLayout);
                adjustmentName = "Sharpness";
                adjustSeekBar.setProgress(sharpnessValue);
                adjustSeekBar.setMax(50);
                progressValueText.setText(String.valueOf(sharpnessValue));
                mode = 2;
                return;
            case R.id.LL_Sticker:
                animateSwap(mainMenuLayout, stickerCategoryRecycler);
                mode = 3;
                return;
            case R.id.LL_Text:
                animateSwap(mainMenuLayout, textMainLayout);
                mode = 5;
                // The close icon appears only when the bubble already holds text.
                if (!textBubble.getText().toString().equals("")) {
                    textCloseIcon.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case R.id.LL_Vignette:
                animateSwap(mainMenuLayout, blurLayout);
                adjustmentName = "";
                // A max of 75 makes the default vignette value the top of this bar.
                adjustSeekBar.setMax(75);
                adjustmentName = "Vignette";
                adjustSeekBar.setProgress(vignetteValue);
                progressValueText.setText(String.valueOf(vignetteValue));
                mode = 2;
                return;
            case R.id.LL_blender:
                // Opens the blend list together with the margin panel, whose bar sets the texture
                // strength, and first reapplies the five stored values as the curve panel does.
                paddingLayout.setVisibility(View.VISIBLE);
                animateSwap(finalMenuView, blendList);
                if (contrastAdjuster != null) {
                    contrastAdjuster.adjust(contrastValue);
                }
                if (saturationAdjuster != null) {
                    saturationAdjuster.adjust(saturationValue);
                }
                if (vignetteAdjuster != null) {
                    vignetteAdjuster.adjust(vignetteValue);
                }
                if (brightnessAdjuster != null) {
                    brightnessAdjuster.adjust(brightnessValue);
                }
                if (sharpnessAdjuster != null) {
                    sharpnessAdjuster.adjust(sharpnessValue);
                }
                gpuImageView.requestRender();
                mode = 10;
                return;
            case R.id.LL_Abc:
                animateSwap(mainMenuLayout, abcCategoryRecycler);
                mode = 12;
                return;
            case R.id.LL_FontStyle:
                animateSwap(textMainLayout, fontRecycler);
                mode = 8;
                return;
            case R.id.LL_TextColor:
                showColorPicker();
                return;
            case R.id.LL_TextOpacity:
                // Because adjustmentName is set before setProgress(255), a change fires the
                // Opacity branch of onProgressChanged and the text returns to full opacity each
                // time this panel opens.
                animateSwap(textMainLayout, blurLayout);
                adjustmentName = "";
                adjustSeekBar.setMax(255);
                adjustmentName = "Opacity";
                adjustSeekBar.setProgress(255);
                progressValueText.setText(String.valueOf("100%"));
                mode = 7;
                return;
            default:
                return;
        }
    }

    /**
     * Initialises the ad SDKs and starts an interstitial load, then binds views, sizes the drawing
     * container and sets the image. Menu inflation, the lists and the filters follow in that
     * order. Any exception skips the remaining steps and still returns the view, so a missing
     * AppConfig.editedBitmap leaves the screen only partly wired.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_filters, container, false);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(getActivity());
        com.facebook.ads.AdSettings.addTestDevice(AppConfig.facebookTestDevice);
        try {
            appContext = getActivity();
            loadFacebookInterstitial();
            this.abcCategories = FilterRepository.getInstance().getFilters();
            getActivity().setTitle("Filters");
            bindViews(view);
            bindMenuButtons(view);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            // The container takes the bitmap's pixel size, and captureAndSave builds its overlay
            // bitmap from this container's dimensions.
            drawingContainer.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.editedBitmap.getWidth(), AppConfig.editedBitmap.getHeight()));
            gpuImageView.setImage(AppConfig.editedBitmap);
            // Enabling the drawing cache lets captureAndSave read the sticker and text layer as a
            // bitmap.
            drawingContainer.setDrawingCacheEnabled(true);
            drawingContainer.buildDrawingCache();
            inflateFinalMenu();
            initLists();
            setupFilters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Each filter branch stores the new value, shows it and pushes it through the filter's
     * adjuster before requesting a render; the margin bar falls through every case here.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // adjustmentName selects which filter the shared seek bar drives. An empty name, before
        // any panel is opened, changes nothing; the margin bar is applied in onStopTrackingTouch.
        switch (seekBar == adjustSeekBar ? adjustmentName : "") {
            case "Brightness":
                brightnessValue = progress;
                progressValueText.setText(String.valueOf(brightnessValue));
                if (brightnessAdjuster != null) {
                    brightnessAdjuster.adjust(brightnessValue);
                }
                gpuImageView.requestRender();
                return;

            case "Contrast":
                contrastValue = progress;
                progressValueText.setText(String.valueOf(progress));
                if (contrastAdjuster != null) {
                    contrastAdjuster.adjust(contrastValue);
                }
                gpuImageView.requestRender();
                return;

            case "Saturation":
                saturationValue = progress;
                progressValueText.setText(String.valueOf(saturationValue));
                if (saturationAdjuster != null) {
                    saturationAdjuster.adjust(saturationValue);
                }
                gpuImageView.requestRender();
                return;

            case "Vignette":
                vignetteValue = progress;
                progressValueText.setText(String.valueOf(vignetteValue));
                if (vignetteAdjuster != null) {
                    vignetteAdjuster.adjust(vignetteValue);
                }
                gpuImageView.requestRender();
                return;

            case "Sharpness":
                sharpnessValue = progress;
                progressValueText.setText(String.valueOf(sharpnessValue));
                if (sharpnessAdjuster != null) {
                    sharpnessAdjuster.adjust(sharpnessValue);
                }
                gpuImageView.requestRender();
                return;

            case "Opacity":
                // Integer percent and float alpha come from the same progress; for example, 128
                // gives 12800 / 255 = 50 for the label and about 0.502 for the alpha.
                progressValueText.setText(progress * 100 / seekBar.getMax() + "%");
                textBubble.setAlpha((float) adjustSeekBar.getProgress() / seekBar.getMax());
                break;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Fires for both bars but reads only marginSeekBar, so releasing either bar reapplies the
     * blend texture at the margin value and shows the progress dialog.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        ApplyFilterTask applyFilterTask;
        try {
            marginValueText.setText(String.valueOf(marginSeekBar.getProgress()));
            applyFilterTask = new ApplyFilterTask(marginSeekBar.getProgress());
            applyFilterTask.execute();
        } catch (Exception e) {
        }
    }

    /**
     * onPreExecute shows the progress dialog. The background step fades the current blend texture
     * by strength and hands it to the blend filter, and onPostExecute dismisses the dialog and
     * re-sets the group so the view renders the change. applyAlpha copies the immutable decoded
     * texture, so each run fades from the unfaded original: 128 followed by 255 restores full
     * strength.
     */
    private class ApplyFilterTask extends AsyncTask {
        int strength;

        public ApplyFilterTask(int i) {
            strength = i;
        }

        /**
         * Errors while fading are printed and the task still finishes, so the dialog is dismissed
         * either way.
         */
        protected String process(Object... params) {
            try {
                photoFilter.setBitmap(applyAlpha(HuluSelangor.currentBitmap, strength));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void finish(String str) {
            super.onPostExecute(str);
            EditorFragment.this.progressDialog.dismiss();
            gpuImageView.setFilter(filterGroup);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            finish((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditorFragment.this.showProgress();
        }
    }

    /**
     * Runs captureAndSave in the background between showing and dismissing the progress dialog;
     * saveBitmap also dismisses it when it is showing, so the dismiss in finish may find it
     * already closed.
     */
    private class SaveImageTask extends AsyncTask {
        protected String process(Object... params) {

            try {
                captureAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void finish(String str) {
            super.onPostExecute(str);

            EditorFragment.this.progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            finish((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            EditorFragment.this.showProgress();
        }
    }

    /**
     * An inner class, so its click handler can call loadStickers on this fragment and change the
     * static mode and panels.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter {
        public ArrayList<KeyValuePair> items;
        ArrayList<Integer> positions;
        ApiClient apiClient;
        private Context context;

        public StickerCategoryAdapter(ArrayList<KeyValuePair> myDataset, Context context) {
            this.positions = new ArrayList();
            this.items = myDataset;
            this.context = context;
            this.apiClient = new ApiClient(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return StickerCategoryAdapter.this.createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StickerCategoryAdapter.this.bindCategoryHolder((StickerViewHolder) holder, position);
        }

        public StickerViewHolder createHolder(ViewGroup viewGroup, int i) {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_tab_image_card_row, viewGroup, false));
        }

        /**
         * Tags the preview with its position and encodes spaces in the category name as %20. If
         * the category's favicon is already stored locally, it shows that file and hides the
         * download icon; otherwise it loads the favicon from the server with Picasso. A tap on a
         * downloaded category lists its sticker files and switches to them (mode 9); any other tap
         * enters mode 11 and opens the download panel for that category through Perak.
         */
        public void bindCategoryHolder(StickerViewHolder stickerViewHolder, final int position) {
            stickerViewHolder.previewImage.setTag("" + position);
            String category_name = this.items.get(position).getName().trim().replaceAll(" ", "%20");
            // Reset to visible first because a recycled holder may still carry GONE from its last
            // binding.
            stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            if (AppConfig.isStickerDownloaded(category_name, "favicon.png")) {
                stickerViewHolder.downloadIcon.setVisibility(View.GONE);
                stickerViewHolder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppConfig.appFolder + "Stickers/" + category_name + "/favicon.png")));
            } else {
                Picasso.with(this.context).load(this.apiClient.getBaseUrl() + AppConfig.stickerPath + category_name + "/favicon.png").into(stickerViewHolder.previewImage);
            }
            stickerViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        String category_name = StickerCategoryAdapter.this.items.get(position).getName().trim();
                        category_name.replaceAll(" ", "%20");
                        if (AppConfig.isStickerDownloaded(category_name, "favicon.png")) {
                            EditorFragment.this.loadStickers(category_name);
                            EditorFragment.animateSwap(EditorFragment.stickerCategoryRecycler, EditorFragment.stickerRecycler);
                            EditorFragment.mode = 9;
                            return;
                        }
                        EditorFragment.mode = 11;
                        EditorFragment.selectedStickerPath = StickerCategoryAdapter.this.items.get(position).getName().trim();
                        Perak.downloadButton.setVisibility(View.VISIBLE);
                        Perak.downloadButton.setText("free");
                        EditorFragment.animateSwap(EditorFragment.mainContainer, EditorFragment.downloadFragment);
                        Perak.loadStickers(EditorFragment.selectedStickerPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView downloadIcon;
            FrameLayout progressLayout;
            ImageView previewImage;

            public StickerViewHolder(View itemView) {
                super(itemView);
                this.previewImage = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                this.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }
    }

    /**
     * Lists letter categories with their names and server favicons, without any local-file check;
     * an inner class so a tap can call loadAbcs on this fragment.
     */
    public class AbcCategoryAdapter extends RecyclerView.Adapter {
        public ArrayList<NameValuePair> items;
        ApiClient apiClient;
        private Context context;

        public AbcCategoryAdapter(ArrayList<NameValuePair> myDataset, Context context) {
            this.items = myDataset;
            this.context = context;
            this.apiClient = new ApiClient(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return AbcCategoryAdapter.this.createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbcCategoryAdapter.this.bindAbcHolder((AbcViewHolder) holder, position);
        }

        public AbcViewHolder createHolder(ViewGroup viewGroup, int i) {
            return new AbcViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xpro_abc_category_row, viewGroup, false));
        }

        public void bindAbcHolder(AbcViewHolder abcViewHolder, int position) {
            abcViewHolder.previewImage.setTag("" + position);
            abcViewHolder.categoryName.setText(this.items.get(position).getName());
            Picasso.with(this.context).load(this.apiClient.getBaseUrl() + AppConfig.abcUrlPath + this.items.get(position).getName().trim().replaceAll(" ", "%20") + "/favicon.png").into(abcViewHolder.previewImage);
            abcViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // The position comes from the tag written at bind time, so a recycled
                        // holder reports the position it was last bound to.
                        int tag = Integer.parseInt(v.getTag().toString());
                        EditorFragment.this.loadAbcs(AbcCategoryAdapter.this.items.get(tag).getName());
                        // Mode 13 makes the next button step back to the category list.
                        EditorFragment.mode = 13;
                        EditorFragment.animateSwap(EditorFragment.abcCategoryRecycler, EditorFragment.abcRecycler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public class AbcViewHolder extends RecyclerView.ViewHolder {
            TextView categoryName;
            ImageView previewImage;

            public AbcViewHolder(View itemView) {
                super(itemView);
                this.previewImage = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                this.categoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
            }
        }
    }
}
