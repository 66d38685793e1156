/*
 * Shows a cropped photo inside a chosen frame and lets the user pick other frames, downloading
 * those not yet on the device. onCreateView loads the theme list from the local database, binds
 * the views into static fields and shows the selected theme by decoding its frame.jpg and mask.png
 * from external storage over the cropped bitmap. A horizontal list shows one row per theme;
 * tapping a theme whose two files exist shows it at once, otherwise its position joins a queue
 * that DownloadManager serves one entry at a time, with a completion broadcast unzipping each
 * archive and starting the next. Views, context, progress dialog and ads are static so the adapter
 * can call showFrame, showProgress and hideProgress, which all need onCreateView to have run
 * first. The next button copies the frame container's drawing cache into AppConfig.editedBitmap,
 * opens EditorFragment and counts clicks to time banner and interstitial ads.
 */
package com.dalravia.photoframes.Nilai.FederalTerritories;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.MaskableFrameLayout.MaskableFrameLayout;
import com.dalravia.photoframes.Nilai.LahadDatu.HuluSelangor;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.listener.FrameTouchListener;
import com.dalravia.photoframes.model.ThemeItem;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FrameFragment extends Fragment implements View.OnClickListener {
    /**
     * Static view references are filled by bindViews and read by the static methods below, so they
     * stay null until onCreateView has run.
     */
    static RelativeLayout frameContainer;
    public static ImageView nextButton, frameImage, croppedImage;
    public static RecyclerView themeRecycler;
    /**
     * Read in onCreateView; showFrame uses the width for both sides to make the frame container
     * square.
     */
    private static int screenHeight, screenWidth;
    /**
     * adCounter starts at 1 and onClick raises it after each showAds call, so showAds sees 1 on
     * the first click, 2 on the second (banner) and 7, 14 and so on for interstitials.
     */
    public static int adCounter = 1, adType = 0;
    private static ApiClient themeApi;
    private static ArrayList<ThemeItem> frameItems;
    private static MaskableFrameLayout maskLayout;
    private static InterstitialAd interstitialAd;
    private static Context appContext;
    static RelativeLayout adContainer;
    private static ProgressDialog progressDialog;
    String themePath;
    /**
     * Captured once when the class loads; every frame path is this root plus AppConfig.appFolder,
     * AppConfig.framesFolder and a theme folder name.
     */
    private static String storageRoot = Environment.getExternalStorageDirectory().toString();
    DatabaseAdapter frameLoader;
    DownloadManager downloadManager;
    long downloadID;
    FrameAdapter adapter;
    LinearLayoutManager layoutManager;
    String fileName;
    DownloadManager.Request request;
    /**
     * Adapter positions waiting for download; index 0 is always the download currently in
     * progress, and the rest start in order from the completion receiver.
     */
    ArrayList<Integer> downloadQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_frame_fragment_main,
                container, false);
        // The Facebook SDK is initialised before loadInterstitial below creates an ad object.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(getActivity());

        com.facebook.ads.AdSettings.addTestDevice(AppConfig.facebookTestDevice);

        // The list is rebuilt from the database on every view creation and handed to the adapter
        // in setupRecycler.
        frameItems = new ArrayList<ThemeItem>();
        frameLoader = new DatabaseAdapter(getActivity());
        frameItems.addAll(frameLoader.getPhotoFrames());
        themeApi = new ApiClient(getActivity());
        // Must be set before loadInterstitial and showProgress, which both build their objects
        // from this context.
        appContext = getActivity();

        // An interstitial is therefore requested, and shown once loaded, each time this view is
        // created.
        loadInterstitial();
        try {
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();

            // Order matters: bindViews fills the fields setupRecycler and showFrame use, and
            // showProgress must come before showFrame because showFrame ends by calling
            // hideProgress.
            bindViews(rootView);
            setupRecycler();
            showProgress();
            showFrame(themeApi.getSelectedFrame());
            croppedImage.setOnTouchListener(new FrameTouchListener());
            downloadQueue = new ArrayList<Integer>();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Looked up outside the try block so the banner slot exists even when setup above failed.
        adContainer = (RelativeLayout) rootView
                .findViewById(R.id.adViewContainer);
        return rootView;
    }

    /**
     * Builds both paths from the theme folder name, so "Roses" gives root + appFolder +
     * framesFolder + "Roses/frame.jpg" and ".../Roses/mask.png". The container is set to
     * screenWidth by screenWidth, for example 720 by 720, and the cropped bitmap is placed inside
     * the masked layout.
     */
    public static void showFrame(String themeFolder) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps the alpha channel of mask.png, which the mask depends on.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            frameContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    screenWidth, screenWidth));
            frameImage.setImageBitmap(BitmapFactory.decodeFile(storageRoot + AppConfig.appFolder + AppConfig.framesFolder + themeFolder + "/frame.jpg", options));

            frameImage.setVisibility(View.VISIBLE);
            BitmapDrawable d = new BitmapDrawable(appContext.getResources(),
                    BitmapFactory.decodeFile(storageRoot + AppConfig.appFolder
                            + AppConfig.framesFolder + themeFolder + "/mask.png", options));
            maskLayout.setMask(d);

            croppedImage.setImageBitmap(AppConfig.croppedBitmap);
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A banner is built only when the counter equals exactly 2, that is on the second click; an
     * interstitial is requested whenever the counter is a multiple of 7.
     */
    public static void showAds() {
        if (adCounter == 2) {
            try {
                final AdView adView = new AdView(appContext);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(AppConfig.bannerAdUnitId);

                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId)
                        .build();

                // Loading is asynchronous; the banner is put into adContainer only in onAdLoaded,
                // replacing any earlier view there.
                adView.loadAd(adRequest);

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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adCounter % 7 == 0) {
            loadInterstitial();
        }

    }

    /**
     * Creates a fresh dialog on each call and replaces the static reference; it cannot be
     * cancelled by the user, so it stays until hideProgress dismisses it.
     */
    public static void showProgress() {
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    /**
     * The dismissal is posted with a 1000 ms delay through a Handler on the calling thread's
     * looper, so the dialog stays at least one second after the frame is drawn.
     */
    public static void hideProgress() {
        try {
            if (progressDialog.isShowing()) {
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each call builds a new interstitial that replaces the static one; the only callback with
     * behaviour is onAdLoaded, which shows the ad immediately.
     */
    private static void loadInterstitial() {
        interstitialAd = new InterstitialAd(appContext, AppConfig.facebookPlacementId);

        // Set the AdListener; the ad is shown as soon as it has loaded.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError error) {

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

        // Loading is asynchronous; the listener set above receives the result.
        interstitialAd.loadAd();
    }

    /**
     * A horizontal, non-reversed list of themes backed by the shared frameItems list.
     */
    public void setupRecycler() {
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        themeRecycler.setLayoutManager(layoutManager);
        adapter = new FrameAdapter(getActivity(), frameItems);
        themeRecycler.setAdapter(adapter);
    }

    /**
     * Looks up the views into the static fields and hooks the next button to this fragment's
     * onClick.
     */
    public void bindViews(View rootView) {
        themeRecycler = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
        croppedImage = (ImageView) rootView.findViewById(R.id.imgCroppdImage);
        frameImage = (ImageView) rootView.findViewById(R.id.imgPngFrame);
        nextButton = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        TextView header_name = (TextView) rootView.findViewById(R.id.txtHeaderName);
        header_name.setText("Photo Frame");

        maskLayout = (MaskableFrameLayout) rootView
                .findViewById(R.id.imgMaskableFrameLayout);
        frameContainer = (RelativeLayout) rootView.findViewById(R.id.FL_ImageFinal);
        // The drawing cache is enabled here so that onClick can copy the composed frame from
        // getDrawingCache.
        frameContainer.setDrawingCacheEnabled(true);
        frameContainer.buildDrawingCache();
        nextButton.setOnClickListener(this);
    }

    /**
     * Adapter for the theme list; it also owns the download chain. itemWidth is 28 percent of the
     * screen width, for example 1080 * 28 / 100 = 302 pixels.
     */
    public class FrameAdapter extends RecyclerView.Adapter {
        private Context context;
        Display display;
        int displayHeight, displayWidth, itemWidth;
        private ArrayList<ThemeItem> items;
        private Activity activity;
        /**
         * True from the first enqueue until the queue empties, so a tap while a download runs only
         * queues its position instead of starting a second download.
         */
        boolean check = false;

        public FrameAdapter(Context context, ArrayList<ThemeItem> items) {
            this.context = context;
            this.items = items;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            displayHeight = display.getHeight();
            displayWidth = display.getWidth();
            itemWidth = (int) ((displayWidth * 28) / 100);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            FrameLayout progressLayout;
            protected ImageView previewImage, downloadIcon;

            public FrameViewHolder(View itemView) {
                super(itemView);
                progressLayout = (FrameLayout) itemView
                        .findViewById(R.id.LL_Progress);
                downloadIcon = (ImageView) itemView
                        .findViewById(R.id.download_icon);
                previewImage = (ImageView) itemView
                        .findViewById(R.id.ThemePreviewImage);
            }
        }

        /**
         * Builds the URL as base URL + "PhotoFrames/" + preview with spaces as %20 + "/" + file
         * name, so preview "Red Roses" and file "roses.zip" give base +
         * "PhotoFrames/Red%20Roses/roses.zip", saved under the temp folder of the frames
         * directory.
         */
        private void startDownload(int position) {
            File folder = new File(Environment.getExternalStorageDirectory()
                    + AppConfig.appFolder + AppConfig.framesFolder + "temp/");

            // The temp folder is created first because the download and the later unzip both use
            // it.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            downloadManager = (DownloadManager) SubangJaya.activity
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            // themePath, fileName, request and downloadID are fields overwritten on every call,
            // and the receiver reads them, so only the latest download is tracked.
            themePath = items.get(position).getPreview().trim()
                    .replaceAll(" ", "%20");
            fileName = items.get(position).getFileName();

            fileName = fileName.trim();
            Uri uri = Uri.parse(themeApi.getBaseUrl() + "PhotoFrames/"
                    + themePath + "/" + fileName);

            request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")

                    .setDestinationInExternalPublicDir(AppConfig.appFolder
                            + AppConfig.framesFolder + "temp/", fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            downloadID = downloadManager.enqueue(request);
            // The receiver is registered on HuluSelangor.instance with each download and
            // unregistered once the queue is empty.
            HuluSelangor.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Unpacks a finished theme archive and moves on to the next queued download.
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores the intent's contents and queries the status of the tracked downloadID
                // instead.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadID);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // On success the archive is extracted into the frames folder, where bindHolder
                    // and the click handler look for the theme's frame.jpg and mask.png.
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        try {
                            request.setDescription("Please Wait ...");
                            File zipFile = new File(storageRoot + AppConfig.appFolder
                                    + AppConfig.framesFolder + "temp/" + fileName);
                            try {
                                AppConfig.unzip(zipFile, storageRoot + AppConfig.appFolder
                                        + AppConfig.framesFolder);
                            } catch (IOException e) {
                                // A broken archive installs nothing, and the queue still moves on.
                                e.printStackTrace();
                            }
                            // The result of deleting the archive only changes the request
                            // description; the queue advances either way.
                            if (!zipFile.delete()) {
                                request.setDescription("Download Complete");
                            }
                            // remove(0) removes by index, dropping the head position that just
                            // finished rather than an entry equal to 0.
                            downloadQueue.remove(0);

                            // Chains the next queued download; with an empty queue the flag is
                            // cleared so the next tap starts a new chain.
                            if (downloadQueue.size() != 0) {
                                startDownload(downloadQueue.get(0));
                            } else {
                                check = false;
                                HuluSelangor.instance.unregisterReceiver(downloadReceiver);
                            }

                            // Refreshing the list hides the progress overlay and download icon for
                            // themes now on disk.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            adapter.notifyDataSetChanged();
                        } catch (Throwable e) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (DownloadManager.STATUS_FAILED == c
                            .getInt(columnIndex) && check) {
                        request.setDescription("Download failed");
                        downloadQueue.remove(0);
                        if (downloadQueue.size() != 0) {
                            startDownload(downloadQueue.get(0));
                        } else {
                            check = false;
                            HuluSelangor.instance.unregisterReceiver(downloadReceiver);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // The cursor is closed on every path, including when no row matches the id.
                c.close();
            }
        };

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, so RecyclerView only reuses a holder for the same
         * position; onCreateViewHolder receives that position as itemType.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                     int position) {
            bindHolder((FrameViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Also replaces the adapter's context with the parent's context, which bindHolder passes
         * to Picasso.
         */
        public FrameViewHolder createHolder(ViewGroup viewGroup,
                                            int resolution) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.frame_buttom_sub_adapter_layout,
                            viewGroup, false);
            context = viewGroup.getContext();
            return new FrameViewHolder(view);
        }

        /**
         * The preview string serves both as URL path, with spaces encoded, and as local folder
         * name, unencoded. With both frame.jpg and mask.png present the local preview.jpg is shown
         * and the download icon hidden; otherwise the preview is loaded from the server with
         * Picasso.
         */
        public void bindHolder(final FrameViewHolder holder, int position) {
            try {

                String previewPath = items.get(position).getPreview().trim()
                        .replaceAll(" ", "%20");
                String fileName = items.get(position).getPreview().trim();

                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (AppConfig.fileExists(fileName, "frame.jpg")
                        && AppConfig.fileExists(fileName, "mask.png")) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.previewImage.setImageURI(Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory().toString()
                            + AppConfig.appFolder
                            + AppConfig.framesFolder
                            + fileName + "/preview.jpg")));
                } else {
                    Picasso.with(context)
                            .load(themeApi.getBaseUrl()
                                    + "PhotoFrames/" + previewPath + "/"
                                    + items.get(position).getFolder()).into(holder.previewImage);
                }

                // The progress overlay is shown for every queued position, not just the one
                // downloading.
                if (downloadQueue.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The position is stored as a string tag and read back in the click handler; the
                // listener is replaced on each bind.
                holder.previewImage.setTag("" + position);
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int ID = Integer
                                    .parseInt(v.getTag().toString());
                            String fileLocation = items.get(ID).getPreview()
                                    .trim();
                            // Both files are needed to show a frame, matching the two decodes in
                            // showFrame.
                            if (AppConfig.fileExists(fileLocation,
                                    "frame.jpg")
                                    && AppConfig.fileExists(fileLocation,
                                    "mask.png")) {
                                // The dialog is shown first because showFrame hides it when it
                                // finishes; the choice is then stored so onCreateView reopens it.
                                FrameFragment.showProgress();
                                FrameFragment.showFrame(fileLocation);
                                themeApi.setSelectedFrame(fileLocation);

                            } else {

                                // A second tap on a queued theme does not add a duplicate entry.
                                if (!downloadQueue.contains(ID)) {
                                    downloadQueue.add(ID);
                                }
                                // Only starts a download when no chain is running; otherwise the
                                // receiver reaches this position later through the queue.
                                if (!check) {
                                    check = true;
                                    startDownload(ID);
                                }
                                holder.progressLayout
                                        .setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                          int itemType) {
            return createHolder(viewGroup, itemType);
        }
    }

    /**
     * showAds runs before the counter is raised, so the first click passes 1 to showAds and leaves
     * the counter at 2.
     */
    @Override
    public void onClick(View v) {
        showAds();
        adCounter++;
        switch (v.getId()) {
            case R.id.imgButtonImage:
                try {
                    // createBitmap copies the cached drawing, so the editor gets its own bitmap of
                    // the framed photo.
                    AppConfig.editedBitmap = Bitmap.createBitmap(frameContainer
                            .getDrawingCache());
                    // The back stack entry is named after the current entry count, for example "0"
                    // on the first visit, so Back returns to this screen.
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.Container, new EditorFragment())
                            .addToBackStack("" + getFragmentManager().getBackStackEntryCount()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            default:
                break;
        }
    }
}
