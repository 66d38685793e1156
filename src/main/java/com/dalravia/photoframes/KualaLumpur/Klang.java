/*
 * Lists the images saved in the gallery folder as a two-column grid and opens one full screen in
 * Kajang when tapped. onCreate requests a Facebook interstitial, shows a progress dialog, prepares
 * the RecyclerView and banner, then calls loadImages to fill images from the folder. After the
 * list is reversed, the activity shows either the no-data layout or a GalleryAdapter bound to that
 * list. The adapter's holders store each row's position in the thumbnail tag, and the click
 * handler uses it to pick the file name to pass on. If the Facebook ad fails, loadInterstitial
 * requests an AdMob interstitial that shows itself once loaded. The home button, Back and the
 * no-data layout all lead to SubangJaya.
 */
package com.dalravia.photoframes.KualaLumpur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Klang extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Filled by loadImages and then reversed in onCreate. GalleryAdapter reads it directly for its
     * count and items, so any change after the adapter is attached must be reported to the
     * adapter.
     */
    public ArrayList<ImageItem> images;

    /**
     * The first interstitial tried. Its onError callback falls back to the AdMob interstitialAd.
     */
    private  com.facebook.ads.InterstitialAd facebookInterstitial;

    int toggleState = 0;
    LinearLayout noDataLayout;
    /**
     * Set to this in onCreate. The thumbnail click handler uses it to set the transition
     * animation.
     */
    Activity activity;
    public InterstitialAd interstitialAd ;

    public static ProgressDialog progressDialog;

    private void loadImages() {
        try {
            // The same folder that Kajang reads a single file from.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/RLTPhotoFrame/Gallery");
            File[] list = dir.listFiles();
            // An empty folder adds nothing, so onCreate shows the no-data layout.
            if (list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    try {
                        String dateTaken = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date(list[i].lastModified()));
                        ImageItem item = new ImageItem();
                        // Each entry in the folder becomes one item. fileName is passed to Kajang
                        // and fileUri feeds the thumbnail.
                        item.fileName = list[i].getName();
                        item.fileUri = Uri.fromFile(list[i]);
                        images.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            // listFiles() gives null when the gallery folder does not exist
            noDataLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void setupFacebookAd() {
        // The placement id comes from AppConfig. This activity receives the callbacks below.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this,AppConfig.facebookPlacementId);
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Facebook interstitial is shown as soon as it loads.
        facebookInterstitial.show();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // On a Facebook error, the AdMob interstitial is requested instead. Its own listener shows
        // it when it loads.
        loadInterstitial();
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

    /**
     * One grid cell: the URI for the thumbnail and the bare file name for Kajang.
     */
    class ImageItem {
        Uri fileUri;
        String fileName;
    }
    public  void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public  void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * An inner class, so it reads the outer images list and can start activities from the gallery.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageHolder> {
        public class ImageHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            public ImageHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                // The listener is attached once per holder. The position is read from the tag at
                // click time, so a recycled holder opens the item it currently shows.
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the tag holds the adapter position of the tapped image
                        Intent intent = new Intent(Klang.this, Kajang.class);
                        // A tag of "3" selects images.get(3) and sends its file name as the
                        // "FileName" extra that Kajang reads.
                        intent.putExtra("FileName", "" + images.get(Integer.parseInt(view.getTag().toString())).fileName);
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(ImageHolder holder, final int position) {
            Log.e("position", "" + position);
            if (position == 4) {
                holder.thumbnail.setImageURI(images.get(position).fileUri);
            } else {
                holder.thumbnail.setImageURI(images.get(position).fileUri);
            }
            // The position is stored as text, and the click handler parses it back with
            // Integer.parseInt.
            holder.thumbnail.setTag("" + position);
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ImageHolder createHolder(ViewGroup parent, int viewType) {
            // The row is inflated without attaching it, because RecyclerView attaches it itself.
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_view_row, parent, false));
        }
    }

    public void loadInterstitial() {
        try {
            // Each call creates a new ad object and replaces the previous one in the field.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The interstitial is shown as soon as the load finishes.
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    public void showInterstitial() {
        try {
            // The isLoaded check means the ad is shown only after a completed load. Any exception
            // is ignored.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the gallery and opens SubangJaya instead of returning to the previous
        // screen.
        finish();
        Intent intent = new Intent(this, SubangJaya.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Home finishes the gallery before opening SubangJaya.
            case R.id.imgButtonImage:
                finish();
                Intent intent4 = new Intent(this, SubangJaya.class);
                startActivity(intent4);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.LL_NoDataFound:
                // Unlike home, this path does not call finish, so the gallery stays on the back
                // stack.
                Intent intent3 = new Intent(this, SubangJaya.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_view);
        FacebookSdk.sdkInitialize(getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(AppConfig.facebookTestDevice);

        // The Facebook ad is requested first, and its failure triggers the AdMob fallback.
        setupFacebookAd();
        ImageView bkButton = (ImageView) findViewById(R.id.imgButtonImage);
        bkButton.setImageResource(R.drawable.ic_home);
        bkButton.setOnClickListener(this);
        bkButton.setPadding(5, 5, 5, 5);
        TextView headerName = (TextView) findViewById(R.id.txtHeaderName);
        ImageView SettingButton = (ImageView) findViewById(R.id.imgButtonAdd);
        SettingButton.setImageResource(R.drawable.ic_next);
        SettingButton.setRotation(180);

        // Must be set before any thumbnail click uses it.
        activity = this;
        noDataLayout = (LinearLayout) findViewById(R.id.LL_NoDataFound);
        noDataLayout.setOnClickListener(this);

        // Both branches at the end of onCreate dismiss it.
        showProgress();
        images = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Two columns, so 5 images fill three rows, with one cell in the last row.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.RL_BannerAd);

        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        adView.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // The container is cleared first, so a second load event does not add adView
                    // again while it already has a parent.
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loadImages();
        // newest files first
        Collections.reverse(images);
        // With no items, the no-data layout is shown and no adapter is attached.
        if (images.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            hideProgress();
        } else {
            noDataLayout.setVisibility(View.GONE);
            adapter = new GalleryAdapter();
            recyclerView.setAdapter(adapter);
            hideProgress();
        }
    }
}
