/*
 * Runs a photo editing screen that previews the source image in a GPUImageView and lets the user
 * pick a tone curve, a blend mask or a lens effect, then saves the rendered result. onCreateView
 * wires the views, loads mask definitions from the def.json and def1.json assets and thumbnail
 * lists from FrameAssets, and starts an interstitial ad load. Menu clicks set the static menuState
 * and slide panels in and out. applyMaskDelayed and applyLensDelayed take a chosen index, show a
 * progress dialog, wait one second and run a task that rebuilds the shared filterGroup from that
 * entry and sets it on the view. Most views, lists and filters are static so these static helpers
 * and nested tasks can reach them, so they hold whatever the most recent initViews call assigned.
 * Saving captures the view, writes a JPEG to external storage, registers it with the media store
 * and opens the result screen.
 */
package com.dalravia.photoframes.KubangPasu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalravia.photoframes.KualaLumpur.SeberangPerai;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.filter.FilterItem;
import com.dalravia.photoframes.filter.FilterAdapter;
import com.dalravia.photoframes.filter.FilterRepository;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.common.FrameAssets;
import com.dalravia.photoframes.model.IndexHolder;
import com.dalravia.photoframes.model.ThemeDetails;
import com.dalravia.photoframes.model.ThemeRecord;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles the done button and the four main-menu
 * rows; state is split between instance fields set during onCreateView and static fields shared
 * with the static helpers and the nested tasks.
 */
public class PhotoEditorFragment extends Fragment implements View.OnClickListener {

    /**
     * Screen size read once in initViews; the width sizes the GPU container as a square,
     * screenWidth by screenWidth.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Set by onClick to "Gradient" or "Lences" when those menus open; switchFilterMode receives
     * the same string as an argument rather than reading this field.
     */
    public static String currentMode = "ColorBlend";

    /*
        ArrayLists and Arrays
     */
    public static ArrayList<ThemeDetails> blendMasks;
    /**
     * Lens entries parsed from the def1.json asset by loadLensMasks; LensFilterTask uses one index
     * for this list and for FrameAssets.lensMaskFrames and lensBlendFrames, so the JSON order has
     * to match those frame lists.
     */
    public static ArrayList<ThemeRecord> lensMasks;
    /**
     * Cleared and refilled by initThumbnails rather than replaced once it exists, so the same list
     * object is kept across fragment recreations.
     */
    public static ArrayList<IndexHolder> blendThumbs;
    /**
     * Holds one IndexHolder per FrameAssets.colorThumbIds entry, in array order, after
     * initThumbnails runs.
     */
    public static ArrayList<IndexHolder> colorThumbs;
    /**
     * Null until initThumbnails creates it; the delayed Runnable there backs blendRecycler's
     * GradientCardAdapter with this list.
     */
    ArrayList<IndexHolder> lensItems = null;
    /**
     * Backs lensRecycler's GradientCardListAdapter once initThumbnails' delayed Runnable runs.
     */
    ArrayList<IndexHolder> lightItems;
    /**
     * Tone-curve choices from FilterRepository; each item's getResId names a raw resource that
     * setupCurveList parses into lutFilter.
     */
    List<FilterItem> lutItems;

    /*
        ImageViews
     */
    public static ImageView resetButton;
    /**
     * Done/next button; onClick sets its icon to ic_true on any click and back to ic_next when the
     * click is on this button, and handleBackPress also resets it to ic_next.
     */
    public static ImageView imageButton;
    ImageView editButton;
    /*
        Bitmap
     */
    public static Bitmap baseBitmap = null;
    /**
     * Set to AppConfig.sourceBitmap in initFilters and handed to FilterAdapter for the curve list
     * previews.
     */
    Bitmap defaultBitmap;
    /*
        JsonObject
     */
    JSONObject maskJson;
    /*
        Recycler Views
     */
    static RecyclerView blendRecycler;
    /**
     * These two recyclers get horizontal layout managers and adapters only in the Runnable that
     * initThumbnails posts 500 ms later, so they show nothing right after onCreateView.
     */
    static RecyclerView lensRecycler;
    /**
     * Shared panel for both the Gradient and Light menus; switchFilterMode swaps its adapter
     * between blendMasks and lensMasks each time one of those menus opens.
     */
    static RecyclerView filterRecycler;

    /*
        Navigation Variables
     */
    private static Activity activity;
    /**
     * Main menu row that the curve list and filterRecycler slide out of and back into.
     */
    static LinearLayout mainMenuLayout;
    /**
     * The four main-menu rows; onClick maps curve to menuState 1, gradient and light to 2, and ies
     * to 3.
     */
    LinearLayout curveButton;
    LinearLayout gradientButton;
    LinearLayout iesButton;
    LinearLayout lightButton;
    /**
     * Panel that iesLayout swaps with, separate from mainMenuLayout; menuState 3 pairs these two.
     */
    static LinearLayout mainMenuPanel;
    /**
     * Panel shown over mainMenuPanel while menuState is 3.
     */
    static LinearLayout iesLayout;
    /*
        GLView
     */
    private static GPUImageView gpuImageView;
    /*
        Filters
     */
    GPUImageToneCurveFilter lutFilter;
    /**
     * Color blend half of applyFilterChain, fed AppConfig.overlayBitmap there.
     */
    static GPUImageColorBlendFilter lookupFilter;
    /**
     * Screen blend half of applyFilterChain, fed baseBitmap there.
     */
    static GPUImageScreenBlendFilter imageFilter;
    static HListView curveListView;
    /**
     * Group the preview renders; MaskFilterTask and LensFilterTask replace it with a new group on
     * each run, while applyFilterChain appends to whatever group it currently holds.
     */
    public static GPUImageFilterGroup filterGroup;
    /**
     * Created in initThumbnails' delayed Runnable as horizontal managers for blendRecycler and
     * lensRecycler.
     */
    LinearLayoutManager blendLayoutManager;
    LinearLayoutManager lensLayoutManager;

    /**
     * Shared by transitionViews and animateSlideIn; each call overwrites it, so the end listeners
     * clear whatever animation the field holds at the moment they run.
     */
    private static Animation animation;
    /*
        Layout
     */
    private static RelativeLayout finalImageLayout;
    /**
     * Sized to screenWidth by screenWidth in initViews; saveFinalImage reads its laid-out width
     * and height.
     */
    private static RelativeLayout gpuContainer;

    public static int selectedBlendIndex = -1;
    public static int selectedLensIndex = -1;
    int selectedLutIndex = 0;
    /*
        Ad
     */
    static int adCounter = 1;
    /**
     * Holder for the banner; maybeShowAd empties it and adds the AdView only once the banner has
     * loaded.
     */
    static RelativeLayout adContainer;
    /*
        AdMob
     */
    private static InterstitialAd interstitialAd;
    /*
        Facebook interstitial ad
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /*
        Progress Dialog
     */
    private static ProgressDialog progressDialog;
    public static ApiClient appHelper;
    /**
     * Which panel is open: 0 main menu, 1 curve list, 2 filterRecycler for Gradient or Light, 3
     * iesLayout. onClick sets it, and both onClick and handleBackPress use it to pick the reverse
     * transition or, at 0, to save or ask before leaving.
     */
    static int menuState = 0;


    /**
     * Returns a uniform int in the range start to end inclusive: nextInt(end - start + 1) yields 0
     * to end - start. With 1000000 and 5000000 that is nextInt(4000001), giving 0 to 4000000, plus
     * 1000000. end must not be below start or nextInt throws.
     */
    private int randomInRange(int start, int end) {
        Random random=new Random();
        return random.nextInt(end-start+1)+start;
    }


    /**
     * Scales every pixel's alpha by opacity/255 and returns the result. opacity & 0xff keeps only
     * the low byte, so 300 becomes 44, and that byte becomes the alpha of an otherwise zero color.
     * DST_IN keeps the destination pixels multiplied by the source alpha, so with opacity 153 each
     * pixel keeps 153/255, about 60%, of its alpha.
     */
    public static Bitmap applyOpacity(Bitmap bmp, int opacity) {
        Bitmap bitmap = bmp;
        // A mutable input is drawn on in place and returned as is; only an immutable one is copied
        // to ARGB_8888 first, since a Canvas needs a mutable bitmap to draw into.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int color = ((opacity & 0xff) << 24) ;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color, PorterDuff.Mode.DST_IN);

        return bitmap;
    }

    /**
     * Shows the progress dialog at once and runs MaskFilterTask for maskIndex one second later
     * through a Handler on the calling thread; the task hides the dialog when it finishes.
     * Handler() needs a Looper on the calling thread, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public static void applyMaskDelayed(final int maskIndex){
        try {


            // showProgress builds its dialog from the static activity, which initViews must have
            // set.
            PhotoEditorFragment.showProgress();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        (new PhotoEditorFragment.MaskFilterTask(maskIndex)).execute(new Void[0]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 1000L);
        }catch (final Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Plays the holder_bottom_back_fast animation on viewToHide and, when it ends, sets that view
     * GONE, then slides viewToShow in with animateSlideIn and makes it visible. Both views must be
     * non-null and the static activity set, since the animation is loaded from it.
     */
    public static void transitionViews(final View viewToHide, final View viewToShow) {
        animation = AnimationUtils.loadAnimation(activity, R.anim.holder_bottom_back_fast);
        viewToHide.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the listener through the shared field before animateSlideIn replaces that
                // field with the slide-in animation; at this point the field still holds this hide
                // animation.
                PhotoEditorFragment.animation.setAnimationListener(null);
                viewToHide.clearAnimation();
                viewToHide.setVisibility(View.GONE);
                animateSlideIn(viewToShow);
                viewToShow.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Same one-second delayed pattern as applyMaskDelayed, but runs LensFilterTask, which reads
     * lensMasks and the lens frame lists instead of blendMasks.
     */
    public static void applyLensDelayed(final int maskIndex){
        try {


            PhotoEditorFragment.showProgress();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        (new PhotoEditorFragment.LensFilterTask(maskIndex)).execute(new Void[0]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 1000L);
        }catch (final Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Hides the add button, shows the image button as the done/next control, shows the LL_Done
     * container and wires the image button to onClick.
     */
    private void initImageButtons(View view) {

        view.findViewById(R.id.imgButtonAdd).setVisibility(View.GONE);
        // Assigns static fields through this, so the most recently created fragment's buttons are
        // the ones handleBackPress and onClick update.
        this.imageButton = (ImageView)view.findViewById(R.id.imgButtonImage);
        this.imageButton.setVisibility(View.VISIBLE);
        this.resetButton = (ImageView)view.findViewById(R.id.imgReset);
        view.findViewById(R.id.LL_Done).setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
    }

    /**
     * Sets up state in an order later steps rely on: activity first, since dialogs, transitions
     * and ads build on it; the mask lists are allocated before loadBlendMasks and loadLensMasks
     * clear and fill them; initMenus runs last because it calls initThumbnails, which schedules
     * work on the recyclers. Any exception stops the remaining steps and is only printed.
     */
    private void initViews(View view) {
        try {

            /*instance variables*/
            activity = getActivity();
            appHelper = new ApiClient(getActivity());

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Display.getWidth and getHeight give the current display size in pixels.
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            /*Image buttons*/
            editButton = view.findViewById(R.id.imgEdit);
            editButton.setOnClickListener(this);

            /*gpu view related views*/
            this.gpuContainer = view.findViewById(R.id.RL_GPU);
            this.gpuContainer.setDrawingCacheEnabled(true);
            this.gpuContainer.buildDrawingCache();

            adContainer = view.findViewById(R.id.adViewContainer);

            // New lists are assigned to the static fields each time the view is created; the two
            // parse methods below then fill them.
            this.blendMasks = new ArrayList<>();
            this.lensMasks = new ArrayList<>();

            this.gpuImageView = view.findViewById(R.id.GPUImageViewCroppedImage);
            this.finalImageLayout = view.findViewById(R.id.FL_ImageFinal);


            // Makes the GPU container a square as wide as the screen, so a 1080-pixel-wide display
            // gets a 1080 by 1080 preview area.
            this.gpuContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,screenWidth));
            this.gpuContainer.setDrawingCacheEnabled(true);
            this.gpuContainer.buildDrawingCache();

            loadBlendMasks();
            readLensJson();
            loadLensMasks();

            filterRecycler = view.findViewById(R.id.recycler_view);
            /*
            * Initialize Menu Items
            * */

            initMenus(view);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the main-menu rows and panels and hooks the four rows to onClick, then builds the
     * curve list, the blend filters and the thumbnail lists. lutItems is set just before
     * initFilters because setupCurveList needs it, and blendRecycler and lensRecycler are found
     * before initThumbnails because its delayed Runnable uses them.
     */
    private void initMenus(View view) {
        try {
            mainMenuLayout = view.findViewById(R.id.LL_Main_Menu);
            curveButton = view.findViewById(R.id.LL_Curve);
            gradientButton = view.findViewById(R.id.LL_Gradient);
            iesButton = view.findViewById(R.id.LL_Ies);
            lightButton = view.findViewById(R.id.LL_Light);
            mainMenuPanel = view.findViewById(R.id.MainMenu);
            ((TextView) view.findViewById(R.id.txtHeaderName)).setText("Photo Editor");

            iesLayout =  view.findViewById(R.id.LL_IES);
            // Static HListView that the curve menu slides in over mainMenuLayout.
            this.curveListView = view.findViewById(R.id.curve_List);

            curveButton.setOnClickListener(this);
            gradientButton.setOnClickListener(this);
            iesButton.setOnClickListener(this);
            lightButton.setOnClickListener(this);


            this.lutItems = FilterRepository.getInstance().getFilters();
            initFilters();

            this.blendRecycler = view.findViewById(R.id.recyclerView);
            this.lensRecycler = view.findViewById(R.id.recyclerView2);

            initFilterObjects();
            initThumbnails();

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Starts the holder_bottom_fast animation on view and, when it ends, removes the listener
     * through the shared static field and detaches the animation from the view.
     */
    private static void animateSlideIn(View view) {
        animation = AnimationUtils.loadAnimation(activity, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PhotoEditorFragment.animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Shows an ad on certain counter values; the caller increments adCounter after each call. With
     * adCounter starting at 1, the second call sees 2 and loads a smart banner, and calls seeing
     * 7, 14, 21 and so on start a Facebook interstitial load. Other values do nothing.
     */
    public static void maybeShowAd() {
        if (adCounter == 2) {

            try {

                final AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(AppConfig.bannerAdUnitId);
                // The request carries AppConfig.testDeviceId as a test device.
                AdRequest request = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build();
                adView.loadAd(request);

                // Only after the banner loads does it replace whatever adContainer held, so a
                // failed load leaves the container as it was.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (adCounter % 7 == 0) {
            loadFacebookAd();
        }
    }

    /**
     * Back-button handling driven by menuState: in the main menu it asks for confirmation before
     * leaving the screen; in a submenu it sets menuState to 0 and slides the submenu out and its
     * parent menu back in. Any other state does nothing.
     */
    public static void handleBackPress() {

        imageButton.setImageResource(R.drawable.ic_next);

        switch (menuState) {
            case 0:
                // Cancel just closes the dialog; confirm finishes Bintulu.activity, starts
                // SubangJaya from the static activity and applies the right_in/left_out
                // transition.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                Bintulu.activity.finish();
                                activity.startActivity(new Intent(activity, SubangJaya
                                        .class));
                                Bintulu.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
                break;
            case 1:
                // menuState is set to 0 before the transition starts, so a second back press
                // during the animation takes the main-menu branch and shows the dialog.
                menuState = 0;
                transitionViews(curveListView, mainMenuLayout);
                break;
            case 2:
                menuState = 0;
                transitionViews(filterRecycler, mainMenuLayout);
                break;
            case 3:
                menuState = 0;
                transitionViews(iesLayout, mainMenuPanel);
                break;
            default:
                break;

        }


    }

    /**
     * Creates a new non-cancelable dialog on each call and stores it in the static field;
     * hideProgress acts on whichever dialog the field holds when its delay ends.
     */
    public static void showProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog one second later rather than at once; a null field or a failing dismiss
     * is swallowed inside the Runnable.
     */
    public static void hideProgress() {
        try {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.dismiss();

                    } catch (Exception e) {
                    }
                }
            }, 1000L);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the AdMob interstitial only when it reports loaded; any exception, such as
     * interstitialAd not yet created, is ignored.
     */
    public static void showInterstitial() {
        try {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills curveListView with a FilterAdapter over lutItems, using defaultBitmap for previews. A
     * tap on the row already selected does nothing; a new row loads that item's curve into
     * lutFilter and sets lutFilter alone as the view's filter, replacing any mask or lens group
     * set before, then counts the pick for ads.
     */
    private void setupCurveList() {
        final FilterAdapter adapter = new FilterAdapter(getActivity(), lutItems, defaultBitmap);
        curveListView.setAdapter(adapter);
        curveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView1, View itemView, int position, long id) {
                if (adapter.getSelectedIndex() != position) {
                    adapter.setSelectedIndex(position);
                    selectedLutIndex = position;

                    // The item's resource id names a raw curve file that is opened and parsed into
                    // the same lutFilter instance on every pick.
                    lutFilter.setFromCurveFileInputStream(getResources().openRawResource(lutItems.get(position).getResId()));
                    gpuImageView.setFilter(lutFilter);
                    // maybeShowAd reads adCounter before the increment, so the first new pick
                    // checks 1, the second 2 and loads a banner, the seventh 7 and starts a
                    // Facebook interstitial.
                    maybeShowAd();
                    adCounter++;
                }
            }
        });
    }

    /**
     * Creates a new Facebook interstitial for AppConfig.facebookPlacementId and starts loading it;
     * it shows itself as soon as it loads. On error it falls back to loadInterstitialAd, whose own
     * load failure calls back here, so while both fail the loads alternate between the two
     * networks.
     */
    private static void loadFacebookAd() {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(activity, AppConfig.facebookPlacementId);
        // Set a listener to get notified on changes or when the user interact with the ad.
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                facebookInterstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadInterstitialAd();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        facebookInterstitialAd.loadAd();
    }

    /**
     * Creates an AdMob interstitial for AppConfig.interstitialAdUnitId, loads a request with the
     * test device id and shows it through showInterstitial once loaded; a failed load hands off to
     * loadFacebookAd.
     */
    private static void loadInterstitialAd() {
        try {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        }catch (NullPointerException e){

        }catch (Exception e){

        }
        AdRequest request = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build();
        interstitialAd.loadAd(request);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadFacebookAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }


    /**
     * Saves a Bitmap to the gallery folder, opens the result screen and
     * registers the image in the media store.
     *
     * @param bitmap   The bitmap to save.
     * @param filename The file name to save the bitmap under.
     * @param format   The format of the bitmap.
     * @return the saved file's path, or an empty string on failure.
     */
    public String saveBitmap
    (Bitmap bitmap, String filename, Bitmap.CompressFormat format) {
        // filepath stays empty unless control reaches the end of the inner try after the
        // media-store insert; only then is the saved file's path returned.
        String filepath = "";
        try {
            String root =
                    Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 asks for the highest quality for lossy formats; the whole encoded image
            // is held in memory before any file is opened.
            bitmap.compress(format, 100, bytes);

            File myDir = new File(root + "/RLTPhotoFrame/Gallery/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // An existing file of the same name is overwritten, since FileOutputStream truncates
            // it on open.
            File file = new File (myDir, filename);

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fo.write(bytes.toByteArray());
                fo.close();

                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }


            try {
                // Dismissed here so the dialog is gone before the result screen opens;
                // SaveImageTask's later hideProgress then acts on the already dismissed dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The bitmap reaches SeberangPerai through AppConfig.finalBitmap and the file path
                // through the "FinalURI" extra.
                AppConfig.finalBitmap = bitmap;
                Intent share = new Intent(getActivity(), SeberangPerai.class);
                share.putExtra("FinalURI", root + "/RLTPhotoFrame/Gallery/" + filename);
                startActivity(share);

                ContentValues values = new ContentValues();
                String dateTemplate = "MMMM dd, yyyy";
                String orginalDate = "04/05/2010";
                SimpleDateFormat sdf = new SimpleDateFormat(dateTemplate);
                String parsedDate = sdf.format(new SimpleDateFormat("dd/MM/yyyy").parse(orginalDate));
                values.put(MediaStore.Images.Media.TITLE, filename);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.DESCRIPTION, filename);
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, parsedDate);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, "");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                String parents = file.getParentFile().toString().toLowerCase();
                String name = file.getParentFile().getName().toLowerCase();
                // BUCKET_ID is the hash of the lower-cased folder path and BUCKET_DISPLAY_NAME the
                // lower-cased folder name, so Gallery becomes gallery; DATA points the media-store
                // row at the written file.
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parents.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                values.put("_size", file.length());
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

                // Inserting the row lets gallery apps list the file; it uses the static activity's
                // content resolver.
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // Bintulu.activity is finished only after the insert; a NullPointerException
                // before this point skips both the finish and the filepath assignment.
                Bintulu.activity.finish();
                filepath = file.getPath().toString();

            } catch (final NullPointerException e) {
                Log.e("error", "SAve to disk");
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (final NullPointerException e) {
            Log.e("error", "SAve to disk");

        }
        return filepath;
    }



    /**
     * Creates the tone-curve filter and takes defaultBitmap from AppConfig.sourceBitmap before
     * setupCurveList, since the adapter and the click listener need both.
     */
    public void initFilters() {
        this.lutFilter = new GPUImageToneCurveFilter();
        this.defaultBitmap = AppConfig.sourceBitmap;
        setupCurveList();
    }



    /**
     * Falls back to the first FrameAssets color and blend thumbnails when baseBitmap or
     * AppConfig.overlayBitmap is null, then appends a screen blend with baseBitmap and a color
     * blend with the overlay to filterGroup and sets the group on the view. A group applies its
     * filters in order, so the color blend works on the screen blend's output. initFilterObjects
     * must have created the filters and the group first.
     */
    public static void applyFilterChain() {
        if (baseBitmap == null) baseBitmap = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.colorThumbIds[0]);
        if (AppConfig.overlayBitmap == null)
            AppConfig.overlayBitmap = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendThumbIds[0]);
        imageFilter.setBitmap(baseBitmap);
        lookupFilter.setBitmap(AppConfig.overlayBitmap);
        filterGroup.addFilter(imageFilter);
        filterGroup.addFilter(lookupFilter);
        gpuImageView.setFilter(filterGroup);
    }

    /**
     * Gives filterRecycler a horizontal layout, orientation 0, and a new adapter: "Gradient" gets
     * a StickerCardAdapter over blendMasks, while "Lences" and any other string fall to default
     * and get a StickerListAdapter over lensMasks. A new adapter and layout manager are made on
     * every call.
     */
    public void switchFilterMode(String mode) {

        switch(mode) {
            case "Gradient":
                StickerCardAdapter baseAdapter = new StickerCardAdapter(blendMasks, getActivity());
                filterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                filterRecycler.setAdapter(baseAdapter);
                break;
            case "Lences":
            default:
                StickerListAdapter advancedAdapter = new StickerListAdapter(lensMasks, getActivity());
                filterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
                filterRecycler.setAdapter(advancedAdapter);
                break;
        }
    }

    /**
     * Reads the def.json asset into a UTF-8 string, sizing the buffer from available() and filling
     * it with one read call; returns null on IOException.
     */
    public String readBlendJson() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("def.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();


            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Clears blendMasks and appends one ThemeDetails per element of the "Masks" array, keeping
     * array order so entry i lines up with FrameAssets.blendMaskFrames index i in MaskFilterTask.
     * Keys map MaskName to author, GrayScale to url, Effect to title and Opacity to summary, which
     * MaskFilterTask reads as grayscale flag, blend mode name and opacity percent.
     */
    public void loadBlendMasks() {
        try {
            if(blendMasks.size() > 0) {
                blendMasks.clear();
            }
            // A null string from readBlendJson or malformed JSON throws here and is caught below,
            // leaving the list empty after the clear.
            JSONObject obj = new JSONObject(readBlendJson());

            JSONArray m_jArry = obj.getJSONArray("Masks");
            for (int i = 0; i < m_jArry.length(); i++) {

                maskJson = m_jArry.getJSONObject(i);
                ThemeDetails model = new ThemeDetails();

                // Each key is read in its own try, so a missing key only leaves that field unset
                // and the entry is still added.
                try {
                    model.setAuthor(maskJson.getString("MaskName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setUrl(maskJson.getString("GrayScale"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setTitle(maskJson.getString("Effect"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setSummary(maskJson.getString("Opacity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                blendMasks.add(model);
            }

            Log.e("Size : ", "" + blendMasks.size());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Creates the color and screen blend filters and an empty group for applyFilterChain; the mask
     * and lens tasks later replace filterGroup with their own groups.
     */
    public void initFilterObjects() {

        this.lookupFilter = new GPUImageColorBlendFilter();
        this.imageFilter = new GPUImageScreenBlendFilter();
        this.filterGroup = new GPUImageFilterGroup();

    }
    /**
     * Creates or clears the four thumbnail lists and fills each with one IndexHolder per id in its
     * FrameAssets array, in array order. The recyclers get their layout managers and adapters only
     * in a Runnable posted 500 ms later through a Handler on the calling thread.
     */
    public void initThumbnails() {
        if(colorThumbs == null) {
            colorThumbs = new ArrayList<>();
        } else {
            colorThumbs.clear();
        }

        if(blendThumbs == null) {
            blendThumbs = new ArrayList<>();
        } else {
            blendThumbs.clear();
        }

        if(lensItems == null) {
            lensItems = new ArrayList<>();
        } else {
            lensItems.clear();
        }

        if(lightItems == null) {
            lightItems = new ArrayList<>();
        } else {
            lightItems.clear();
        }


        for(int val : FrameAssets.colorThumbIds) {
            colorThumbs.add(new IndexHolder(val));
        }

        for(int val : FrameAssets.blendThumbIds) {
            blendThumbs.add(new IndexHolder(val));
        }

        for(int val: FrameAssets.lensThumbIds) {
            lensItems.add(new IndexHolder(val));
        }

        for(int val: FrameAssets.lightThumbIds) {
            lightItems.add(new IndexHolder(val));
        }

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {

                lensLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
                lensRecycler.setLayoutManager(lensLayoutManager);


                blendLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
                blendRecycler.setLayoutManager(blendLayoutManager);

                // lensRecycler shows lightItems through GradientCardListAdapter, and blendRecycler
                // shows lensItems through GradientCardAdapter.
                GradientCardListAdapter advancedAdapter1 = new GradientCardListAdapter(lightItems, getActivity());
                GradientCardAdapter baseAdapter = new GradientCardAdapter(lensItems, getActivity());

                lensRecycler.setAdapter(advancedAdapter1);
                blendRecycler.setAdapter(baseAdapter);

            }
        }, 500L);
    }


    /**
     * Captures what the GPUImageView renders; capture() waits for the rendered frame and can throw
     * InterruptedException, and it is reached here from SaveImageTask's background thread. The
     * name is photox_ plus a random number from 1000000 to 5000000 and .jpg, written as JPEG by
     * saveBitmap, so two saves that draw the same number write to the same file.
     */
    public void saveFinalImage() {
        final Bitmap b = Bitmap.createBitmap(gpuContainer.getWidth(), gpuContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        try {
            AppConfig.finalBitmap = gpuImageView.capture();
            saveBitmap(AppConfig.finalBitmap,"photox_" +randomInRange(1000000,5000000)+".jpg", Bitmap.CompressFormat.JPEG);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i("TAG", "Image Created");
    }


    /**
     * Same as readBlendJson but for the def1.json asset, which loadLensMasks parses.
     */
    public String readLensJson() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("def1.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();


            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Clears lensMasks and appends one ThemeRecord per "Masks" element, in order. Keys map
     * MaskName to note, GrayScale to path, Effect to name, Opacity to extra, Lens to label,
     * LensEffect to file and LensOpacity to image. LensFilterTask reads path as grayscale flag,
     * file as lens mode, image as lens opacity, name as blend mode and extra as blend opacity. A
     * parse error leaves the list empty; a missing key leaves only that field unset.
     */
    public void loadLensMasks() {
        try {
            if(lensMasks.size() > 0) lensMasks.clear();

            JSONObject obj = new JSONObject(readLensJson());

            JSONArray m_jArry = obj.getJSONArray("Masks");
            for (int i = 0; i < m_jArry.length(); i++) {
                maskJson = m_jArry.getJSONObject(i);
                ThemeRecord model = new ThemeRecord();

                try {
                    model.setNote(maskJson.getString("MaskName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setPath(maskJson.getString("GrayScale"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setName(maskJson.getString("Effect"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setExtra(maskJson.getString("Opacity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setLabel(maskJson.getString("Lens"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setFile(maskJson.getString("LensEffect"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setImage(maskJson.getString("LensOpacity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                lensMasks.add(model);
            }

            Log.e("Size : ", "" + lensMasks.size());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Handles the done button and the four menu rows. The done button, in the main menu (state 0),
     * saves through SaveImageTask; otherwise it reverses the open submenu's transition and returns
     * to state 0. The menu rows set menuState 1, 2 or 3 and slide their panel in; Gradient and
     * Light both use filterRecycler, loaded with blend or lens entries.
     */
    @Override
    public void onClick(View view) {
        imageButton.setImageResource(R.drawable.ic_true);

        if (view.getId() == R.id.imgButtonImage) {

            imageButton.setImageResource(R.drawable.ic_next);
            if (menuState == 0) {
                (new SaveImageTask()).execute();
                return;
            }

            // Each branch sets menuState to 0 after starting its transition, so the later checks
            // fail and at most one transition runs.
            if (menuState == 1) {
                transitionViews(curveListView, mainMenuLayout);
                menuState = 0;
            }

            if (menuState == 2) {
                transitionViews(filterRecycler,mainMenuLayout);
                menuState = 0;
            }
            if (menuState == 3) {
                transitionViews(iesLayout,mainMenuPanel);
                menuState = 0;
            }
            return;
        }
        switch (view.getId()) {

            case R.id.LL_Curve:
                menuState = 1;
                transitionViews(mainMenuLayout, curveListView);
                return;

            case R.id.LL_Gradient:
                // switchFilterMode loads filterRecycler's gradient adapter before the transition
                // shows the panel.
                currentMode = "Gradient";
                menuState = 2;
                switchFilterMode("Gradient");
                transitionViews(mainMenuLayout,filterRecycler);

                return;
            case R.id.LL_Ies:
                menuState = 3;
                transitionViews(mainMenuPanel,iesLayout);
                return;
            case R.id.LL_Light:
                // Light sets currentMode and menuState 2 like Gradient; switchFilterMode's default
                // branch loads the lens entries.
                currentMode = "Lences";
                switchFilterMode("Lences");
                menuState = 2;
                transitionViews(mainMenuLayout,filterRecycler);
                return;

            default:
                return;
        }
    }

    /**
     * Inflates gradient_fragment_main, runs initViews before initImageButtons, starts a Facebook
     * interstitial load and sets a bitmap made from AppConfig.sourceBitmap as the preview image.
     * Any exception in these steps is printed and the inflated view is still returned, with only
     * the steps before the failure done.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gradient_fragment_main, container, false);

        try {

            initViews(rootView);
            initImageButtons(rootView);


            /*ad*/
            loadFacebookAd();


            // Bitmap.createBitmap(source) returns a bitmap with the same pixels as
            // AppConfig.sourceBitmap; a null source throws and is caught below.
            gpuImageView.setImage(Bitmap.createBitmap(AppConfig.sourceBitmap));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * AsyncTask that shows the progress dialog, captures and saves the image off the main thread
     * through saveFinalImage, then schedules hideProgress. saveInBackground always returns null,
     * so onPostExecute passes null on to finishSave.
     */
    private class SaveImageTask extends AsyncTask {

        protected String saveInBackground(Object... params) {
            try {
                saveFinalImage();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void finishSave(String result) {
            super.onPostExecute(result);

            PhotoEditorFragment.hideProgress();

            PhotoEditorFragment.this.getFragmentManager();


        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveInBackground(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishSave((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created here; saveBitmap dismisses it once the file is written and
            // finishSave's hideProgress dismisses it again after one more second.
            PhotoEditorFragment.showProgress();
        }
    }

    /**
     * AsyncTask whose background step does nothing; all filter building happens in onPostExecute
     * on the main thread, reading blendMasks and FrameAssets.blendMaskFrames at maskIndex. It
     * builds a new filterGroup, adds a full desaturation when the entry's url is "ON", then a
     * blend filter chosen by the title string and fed the mask frame with its alpha scaled by the
     * summary percent. It sets the group on the view if anything was added and then hides the
     * progress dialog.
     */
    public static class MaskFilterTask extends AsyncTask {

        ThemeDetails blendMask;
        int maskIndex = 0;

        public MaskFilterTask(int index){
            this.maskIndex = index;
        }

        protected Void computeInBackground(Void... params) {
            return null;
        }

        /**
         * Runs from onPostExecute; the mode checks are separate ifs, so a title matching none of
         * them leaves at most the desaturation filter, and maskApplied stays false unless url is
         * "ON".
         */
        protected void applyBlendFilters(Void result) {
            super.onPostExecute(result);
            Display display = activity.getWindowManager().getDefaultDisplay();
            boolean maskApplied = false;

            // A fresh group replaces the shared one, so effects from an earlier mask or lens are
            // dropped rather than stacked.
            PhotoEditorFragment.filterGroup = new GPUImageFilterGroup();

            /*Apply Blend Mask*/
            blendMask = blendMasks.get(maskIndex);


                try{

                        /*Grayscale*/

                        try {
                            // getUrl holds the "GrayScale" key from def.json; only the exact
                            // string "ON" enables it, and a null value throws and is caught.
                            if (blendMask.getUrl().equals("ON")) {
                                maskApplied = true;
                                // Saturation 0 turns the image gray; added first, so any blend
                                // that follows works on the grayed image.
                                filterGroup.addFilter(new GPUImageSaturationFilter(0));
                            }
                        } catch (Exception e) {
                        }



                    /*Color Mask*/
                        try {
                            if (blendMask.getTitle().equals("Color")) {
                                maskApplied = true;
                                // The mask bitmap comes from FrameAssets.blendMaskFrames at the
                                // same maskIndex used for blendMasks.
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageColorBlendFilter blendFilter = new GPUImageColorBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                // summary is a percent turned into an alpha byte with integer
                                // math: 60 gives 60 * 255 / 100 = 153, 100 gives 255, and 0 gives
                                // 0, which makes the mask fully transparent. A non-numeric summary
                                // throws NumberFormatException, swallowed by this block's catch
                                // after maskApplied is already true.
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }
                    /*Difference Mask*/
                        try {
                            if (blendMask.getTitle().equals("Difference")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                // Each remaining block repeats the Color block's steps with its
                                // own blend filter class; only the class and the title string
                                // differ.
                                GPUImageDifferenceBlendFilter blendFilter = new GPUImageDifferenceBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Color Burn Mask*/
                        try {
                            // Titles must match exactly, case and spaces included: "Color Dodge"
                            // and "Hard Light" have spaces, "ColorBurn" has none, and "Soft light"
                            // uses a lower-case l.
                            if (blendMask.getTitle().equals("ColorBurn")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageColorBurnBlendFilter blendFilter = new GPUImageColorBurnBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Color Dodge Mask*/
                        try {
                            if (blendMask.getTitle().equals("Color Dodge")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageColorDodgeBlendFilter blendFilter = new GPUImageColorDodgeBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Darken Mask*/
                        try {
                            if (blendMask.getTitle().equals("Darken")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageDarkenBlendFilter blendFilter = new GPUImageDarkenBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Dissolve Mask*/
                        try {
                            if (blendMask.getTitle().equals("Dissolve")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageDissolveBlendFilter blendFilter = new GPUImageDissolveBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Exclusion Mask*/
                        try {
                            if (blendMask.getTitle().equals("Exclusion")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageExclusionBlendFilter blendFilter = new GPUImageExclusionBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Hard Light Mask*/
                        try {
                            if (blendMask.getTitle().equals("Hard Light")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageHardLightBlendFilter blendFilter = new GPUImageHardLightBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Lightening Mask*/
                        try {
                            if (blendMask.getTitle().equals("Lighten")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageLightenBlendFilter blendFilter = new GPUImageLightenBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Add Mask*/
                        try {
                            if (blendMask.getTitle().equals("Add")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageAddBlendFilter blendFilter = new GPUImageAddBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Divide Mask*/
                        try {
                            if (blendMask.getTitle().equals("Divide")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageDivideBlendFilter blendFilter = new GPUImageDivideBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Multiply Mask*/
                        try {
                            if (blendMask.getTitle().equals("Multiply")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageMultiplyBlendFilter blendFilter = new GPUImageMultiplyBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Overlay Mask*/
                        try {
                            if (blendMask.getTitle().equals("Overlay")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageOverlayBlendFilter blendFilter = new GPUImageOverlayBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Color Mask*/
                        try {
                            if (blendMask.getTitle().equals("Color")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageColorBlendFilter blendFilter = new GPUImageColorBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Hue Mask*/
                        try {
                            if (blendMask.getTitle().equals("Hue")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageHueBlendFilter blendFilter = new GPUImageHueBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Saturation Mask*/
                        try {
                            if (blendMask.getTitle().equals("Saturation")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageSaturationBlendFilter blendFilter = new GPUImageSaturationBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Luminosity Mask*/
                        try {
                            if (blendMask.getTitle().equals("Luminosity")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageLuminosityBlendFilter blendFilter = new GPUImageLuminosityBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Linear Burn Mask*/
                        try {
                            if (blendMask.getTitle().equals("Linear Burn")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageLinearBurnBlendFilter blendFilter = new GPUImageLinearBurnBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Soft Light Mask*/
                        try {
                            if (blendMask.getTitle().equals("Soft light")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageSoftLightBlendFilter blendFilter = new GPUImageSoftLightBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }


                    /*Subtract Mask*/
                        try {
                            if (blendMask.getTitle().equals("Subtract")) {
                                maskApplied = true;
                                Bitmap secondMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.blendMaskFrames.get(maskIndex).getIndex());
                                GPUImageSubtractBlendFilter blendFilter = new GPUImageSubtractBlendFilter();
                                int blendOpacity = Integer.parseInt(blendMask.getSummary());
                                int opacity = ((blendOpacity * 255) / 100);
                                blendFilter.setBitmap(applyOpacity(secondMask, opacity));
                                filterGroup.addFilter(blendFilter);
                            }
                        } catch (Exception e) {
                        }


                } catch (Exception e) {
                    e.printStackTrace();
                }



            // The view's filter only changes when something was added; otherwise the previous
            // filter, such as a tone curve, stays on the view even though filterGroup was
            // replaced.
            if (maskApplied) {
                try {
                    gpuImageView.setFilter(filterGroup);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Hides the dialog shown by applyMaskDelayed, one second later through hideProgress.
            PhotoEditorFragment.hideProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return computeInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Receives the null from computeInBackground and forwards it; applyBlendFilters hands
            // it to AsyncTask's own onPostExecute, which does nothing.
            applyBlendFilters((Void) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Lens counterpart of MaskFilterTask that also does all its work in onPostExecute. For
     * lensMasks entry maskIndex it builds a new filterGroup in this order: a screen blend of
     * FrameAssets.lensMaskFrames at maskIndex unless the lens mode is "Normal", a desaturation
     * when path is "ON", then a blend chosen by name over FrameAssets.lensBlendFrames at maskIndex
     * at the extra percent.
     */
    public static class LensFilterTask extends AsyncTask {

        ThemeRecord lensMask;
        int maskIndex = 0;

        public LensFilterTask(int index){
            this.maskIndex = index;
        }

        protected Void computeInBackground(Void... params) {
            return null;
        }

        protected void applyLensFilters(Void result) {
            super.onPostExecute(result);
            Display display = activity.getWindowManager().getDefaultDisplay();
            boolean maskApplied = false;

            PhotoEditorFragment.filterGroup = new GPUImageFilterGroup();

            /*Apply Lens Mask*/
            lensMask = lensMasks.get(maskIndex);


                try{

                            /*Apply Lense mask*/
                        try {
                            // equalsIgnoreCase means "normal" or "NORMAL" also skip the lens
                            // frame; a null file throws, is printed, and skips only this step.
                            if (!lensMask.getFile().equalsIgnoreCase("Normal")) {
                                maskApplied = true;
                                Bitmap sMask = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensMaskFrames.get(maskIndex).getIndex());
                                    GPUImageScreenBlendFilter iFilter = new GPUImageScreenBlendFilter();
                                    int lenseOpacity = 0;
                                    // The lens frame's opacity comes from getImage, which
                                    // loadLensMasks fills from the "LensOpacity" key.
                                    lenseOpacity = Integer.parseInt(lensMask.getImage());
                                    // A LensOpacity of 40 gives 40 * 255 / 100 = 102, so each lens
                                    // pixel keeps 102/255, 40%, of its alpha.
                                    int mOpacity = (lenseOpacity * 255) / 100;
                                    iFilter.setBitmap(applyOpacity(sMask, mOpacity));
                                    filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (lensMask.getPath().equals("ON")) {
                                maskApplied = true;
                                // Desaturation comes after the lens screen blend here, so the lens
                                // frame is grayed along with the photo, unlike MaskFilterTask
                                // where it comes first.
                                filterGroup.addFilter(new GPUImageSaturationFilter(0));
                            }
                        } catch (final Exception e) {
                            ;
                        }



                        try {
                            // Unlike the blend masks, lens entries also accept "Screen" as a blend
                            // mode; matching is exact, as in MaskFilterTask.
                            if (lensMask.getName().equals("Screen")) {
                                maskApplied = true;
                                // The blend frame comes from lensBlendFrames, a list separate from
                                // lensMaskFrames but indexed by the same maskIndex.
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageScreenBlendFilter iFilter = new GPUImageScreenBlendFilter();
                                // Blend opacity comes from extra, the "Opacity" key, separately
                                // from the lens frame's LensOpacity.
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Difference Mask*/
                        try {
                            if (lensMask.getName().equals("Difference")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageDifferenceBlendFilter iFilter = new GPUImageDifferenceBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Color Burn Mask*/
                        try {
                            if (lensMask.getName().equals("ColorBurn")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageColorBurnBlendFilter iFilter = new GPUImageColorBurnBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Color Dodge Mask*/
                        try {
                            if (lensMask.getName().equals("Color Dodge")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageColorDodgeBlendFilter iFilter = new GPUImageColorDodgeBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Darken Mask*/
                        try {
                            if (lensMask.getName().equals("Darken")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageDarkenBlendFilter iFilter = new GPUImageDarkenBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Dissolve Mask*/
                        try {
                            if (lensMask.getName().equals("Dissolve")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageDissolveBlendFilter iFilter = new GPUImageDissolveBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Exclusion Mask*/
                        try {
                            if (lensMask.getName().equals("Exclusion")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageExclusionBlendFilter iFilter = new GPUImageExclusionBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Hard Light Mask*/
                        try {
                            if (lensMask.getName().equals("Hard Light")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageHardLightBlendFilter iFilter = new GPUImageHardLightBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Lightening Mask*/
                        try {
                            if (lensMask.getName().equals("Lighten")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageLightenBlendFilter iFilter = new GPUImageLightenBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Add Mask*/
                        try {
                            if (lensMask.getName().equals("Add")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageAddBlendFilter iFilter = new GPUImageAddBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Divide Mask*/
                        try {
                            if (lensMask.getName().equals("Divide")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageDivideBlendFilter iFilter = new GPUImageDivideBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Multiply Mask*/
                        try {
                            if (lensMask.getName().equals("Multiply")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageMultiplyBlendFilter iFilter = new GPUImageMultiplyBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Overlay Mask*/
                        try {
                            if (lensMask.getName().equals("Overlay")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageOverlayBlendFilter iFilter = new GPUImageOverlayBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Color Mask*/
                        try {
                            if (lensMask.getName().equals("Color")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageColorBlendFilter iFilter = new GPUImageColorBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Hue Mask*/
                        try {
                            if (lensMask.getName().equals("Hue")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageHueBlendFilter iFilter = new GPUImageHueBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Saturation Mask*/
                        try {
                            if (lensMask.getName().equals("Saturation")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageSaturationBlendFilter iFilter = new GPUImageSaturationBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Luminosity Mask*/
                        try {
                            if (lensMask.getName().equals("Luminosity")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageLuminosityBlendFilter iFilter = new GPUImageLuminosityBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Linear Burn Mask*/
                        try {
                            if (lensMask.getName().equals("Linear Burn")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageLinearBurnBlendFilter iFilter = new GPUImageLinearBurnBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }

                    /*Soft Light Mask*/
                        try {
                            if (lensMask.getName().equals("Soft light")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageSoftLightBlendFilter iFilter = new GPUImageSoftLightBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }


                    /*Subtract Mask*/
                        try {
                            if (lensMask.getName().equals("Subtract")) {
                                maskApplied = true;
                                Bitmap iFrame = BitmapFactory.decodeResource(activity.getResources(), FrameAssets.lensBlendFrames.get(maskIndex).getIndex());
                                GPUImageSubtractBlendFilter iFilter = new GPUImageSubtractBlendFilter();
                                int lenseOpacity = Integer.parseInt(lensMask.getExtra());
                                int mOpacity = (lenseOpacity * 255) / 100;
                                iFilter.setBitmap(applyOpacity(iFrame, mOpacity));
                                filterGroup.addFilter(iFilter);
                            }
                        } catch (Exception e) {
                        }


                } catch (Exception e) {
                    e.printStackTrace();
                }



            // As in MaskFilterTask, the view keeps its previous filter when nothing was added.
            if (maskApplied) {
                try {
                    gpuImageView.setFilter(filterGroup);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Hides the dialog shown by applyLensDelayed, one second later through hideProgress.
            PhotoEditorFragment.hideProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return computeInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyLensFilters((Void) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
