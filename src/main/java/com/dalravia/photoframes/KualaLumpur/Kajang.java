/*
 * Shows one saved gallery image full screen and lets the user share it. onCreate shows a blocking
 * progress dialog, sets up the header and buttons, and reads the intent extras. It then requests a
 * banner ad and calls loadImage, which builds the file path from the "FileName" extra, displays
 * the file and closes the dialog. Each press on the image slides the header layout out or back in,
 * with toggleState tracking which way. The done layout shares the same file through a chooser, so
 * extras must be read before either loadImage or shareImage runs.
 */
package com.dalravia.photoframes.KualaLumpur;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.AppConfig;

import java.io.File;

public class Kajang extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, InterstitialAdListener {


    /**
     * Read in onCreate. Its "FileName" entry names the image inside the gallery folder, and both
     * loadImage and shareImage build their path from it.
     */
    Bundle extras;
    ImageView galleryImage;

    LinearLayout mainLayout, doneLayout;
    ImageView shareButton ,addButton;
    TextView headerName;
    /**
     * Holds the most recently loaded header animation. Each call to SingleHeaderIn or
     * SingleHeaderOut replaces it, and the end listeners act on this field.
     */
    private static Animation headerAnimation;
    private InterstitialAd interstitialAd;


    /**
     * 0 means the header is in, 1 means it has been slid out. It starts at 0, so the first press
     * slides the header out.
     */
    int toggleState = 0;

    /**
     * Static, so hideProgress dismisses whichever dialog showProgress created last.
     */
    public static ProgressDialog progressDialog;

    private void loadImage() {
        // The path is the external storage root plus "/RLTPhotoFrame/Gallery/" plus the extra, so
        // an extra of "a.jpg" gives <root>/RLTPhotoFrame/Gallery/a.jpg. A missing extra is
        // concatenated as the text null.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/RLTPhotoFrame/Gallery/" + extras.get("FileName"));

        // If the file is absent, the ImageView stays empty, but the dialog below is still
        // dismissed.
        if (file.exists()) {
            galleryImage.setImageURI(Uri.fromFile(file));
        }
        hideProgress();
    }

    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets any receiving app accept the text and the image stream together.
        share.setType("*/*");
        share.putExtra(
                Intent.EXTRA_TEXT,
                "Download App From here : https://play.google.com/store/apps/details?id=" +
                        getPackageName());
        // Points at the same path that loadImage displays.
        share.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + "/RLTPhotoFrame/Gallery/" + extras.get("FileName"))));
        startActivity(Intent.createChooser(share, "Share Image!"));
    }

    public void SingleHeaderIn(final View view) {
        headerAnimation = AnimationUtils.loadAnimation(this, R.anim.header_bottom_fast);
        // A GONE view is not drawn, so its animation would never run: it is shown first.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(headerAnimation);
        headerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the listener and clearing the animation leaves the view visible at its
                // laid-out position.
                headerAnimation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    public void SingleHeaderOut(final View view) {
        headerAnimation = AnimationUtils.loadAnimation(this, R.anim.header_bottom_back_fast);
        view.startAnimation(headerAnimation);
        headerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                headerAnimation.setAnimationListener(null);
                view.clearAnimation();
                // GONE is set only after the slide ends, so the view stays drawn while it moves
                // out.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The interstitial is shown as soon as its load completes.
        interstitialAd.show();
    }

    /**
     * The other interstitial callbacks take no action, so a load error leaves the screen
     * unchanged.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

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

    public  void showProgress() {
        // A new dialog is created on each call. It cannot be cancelled by Back or by an outside
        // touch, so it stays up until hideProgress runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public  void hideProgress() {
        // It dismisses only when the dialog is showing, so a second call does nothing.
        // showProgress must have run first to set the field.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the done layout has a case here. addButton also routes to this method, but its id
        // matches no case, so its taps do nothing.
        switch (view.getId()) {
            case R.id.LL_Done:shareImage();break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fullview);
        // The SDK is initialized before AppEventsLogger and AdSettings use it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(AppConfig.facebookTestDevice);

        // Dismissed by loadImage at the end of onCreate.
        showProgress();
        doneLayout = (LinearLayout) findViewById(R.id.LL_Done);
        headerName = (TextView) findViewById(R.id.txtHeaderName);
        shareButton = (ImageView) findViewById(R.id.imgButtonImage);
        addButton = (ImageView) findViewById(R.id.imgButtonAdd);
        addButton.setImageResource(R.drawable.ic_next);
        // Rotating by 180 degrees turns the next arrow to point the other way.
        addButton.setRotation(180);

        doneLayout.setVisibility(View.VISIBLE);
        headerName.setText("My Gallery ");
        headerName.setTextSize(16f);
        headerName.setGravity(Gravity.CENTER);
        shareButton.setImageResource(R.drawable.ic_share);
        // Must be set before loadImage runs below.
        extras = getIntent().getExtras();
        galleryImage = (ImageView) findViewById(R.id.imgGallerImageView);
        mainLayout = (LinearLayout) findViewById(R.id.mainlayout);

        FrameLayout MainContainer = (FrameLayout) findViewById(R.id.MainContainer);
        FrameLayout BannerContainer = (FrameLayout) findViewById(R.id.BannerContainer);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        // The request adds the configured test device. The listener only calls super.
        adView.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        // Runs last, once galleryImage and extras are both set.
        loadImage();
        doneLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);
        galleryImage.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // each tap toggles the header in or out
                if (toggleState != 0) {
                    SingleHeaderIn(mainLayout);
                    toggleState = 0;
                } else {
                    SingleHeaderOut(mainLayout);
                    toggleState = 1;
                }break;
        }
        // Returning false does not consume the event, so the view's own touch handling still runs.
        return false;
    }
}
