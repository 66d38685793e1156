/*
 * Shows the locally stored photo frames as a three-column grid. A frame whose files are already
 * unpacked on external storage is handed to SubangJaya.openGallery; any other frame's zip is
 * queued for download. A tap on a missing frame appends its position to pendingDownloads, and only
 * a tap while nothing is downloading calls startDownload. Each completion broadcast then unzips
 * the file, drops the queue head and starts the next entry, so downloads run one at a time in tap
 * order. The fragment fields zipFileName, downloadId and downloadRequest describe the single
 * download in flight and are shared with the adapter's receiver. The fragment also loads a banner
 * ad and can load interstitial ads from two ad SDKs.
 */
package com.dalravia.photoframes.home;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.model.ThemeItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HomeFragment2 extends Fragment implements InterstitialAdListener {
    public ThemeAdapter themeAdapter;
    /**
     * Zip name of the download in flight. startDownload sets it and the receiver uses it to find
     * the file, so it must stay unchanged until that download is handled.
     */
    String zipFileName;
    String dirName;
    ArrayList<ThemeItem> frameList;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    DatabaseAdapter databaseAdapter;
    private static String externalStoragePath = Environment.getExternalStorageDirectory().toString();
    /**
     * The receiver queries only this id. A completion broadcast for some other download therefore
     * re-checks this one and does nothing while it is still running.
     */
    long downloadId;
    /**
     * Adapter positions waiting for download, in tap order. Index 0 is always the one in flight,
     * and the receiver removes it on success or failure.
     */
    ArrayList<Integer> pendingDownloads;
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    /**
     * Static, so it refers to the button of the most recently created view. It is hidden in this
     * screen.
     */
    public static ImageView buttonImage;
    public InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    RelativeLayout bannerContainer;
    AdView bannerAd;
    ApiClient frameRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_pip, container, false);
        // The SDK is initialised before the app-event and ad-settings calls that follow.
        FacebookSdk.sdkInitialize(this.getActivity().getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(getActivity());
        com.facebook.ads.AdSettings.addTestDevice(AppConfig.facebookTestDevice);
        recyclerView = (RecyclerView) view.findViewById(R.id.mainPip);
        buttonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        buttonImage.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.txtHeaderName)).setText("Photo Frame");

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        frameList = new ArrayList<>();
        frameRepository = new ApiClient(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        // The list is filled once, here. If the PhotoFrames table is missing or empty, the grid
        // stays empty, because getPhotoFrames returns an empty list.
        frameList.addAll(databaseAdapter.getPhotoFrames());
        themeAdapter = new ThemeAdapter(getActivity(), frameList);
        recyclerView.setAdapter(themeAdapter);
        // Created before any layout pass, which is when bindViewHolder first reads it.
        pendingDownloads = new ArrayList<>();

        bannerContainer = (RelativeLayout) view.findViewById(R.id.RL_BannerAd);
        bannerAd = new AdView(getActivity());
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(AppConfig.bannerAdUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppConfig.testDeviceId)
                .build();
        bannerAd.loadAd(adRequest);
        // The banner is added only once an ad arrives, so the container stays empty until then.
        // removeAllViews detaches any earlier copy before re-adding, so a later onAdLoaded does
        // not add the view a second time.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Binds ThemeItems to grid cells and owns the download queue logic: a click, then
     * startDownload, then downloadReceiver, then a rebind.
     */
    public class ThemeAdapter extends RecyclerView.Adapter {
        private Context context;
        private ArrayList<ThemeItem> frames;
        private Activity activity;
        Display display;
        int screenWidth, screenHeight;
        int thumbWidth;
        boolean downloading = false;

        public ThemeAdapter(Context context, ArrayList<ThemeItem> frames) {
            this.context = context;
            this.frames = frames;
            this.activity = (Activity) context;
            // screen size of the current device
            display = activity.getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            // Thumbnail width is 28% of the screen width, so a 1080-pixel-wide display gives 1080
            // * 28 / 100 = 302.
            thumbWidth = screenWidth * 28 / 100;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder for a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        // unzips each finished download and starts the next queued one
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Filters on the stored downloadId rather than the id carried in the intent.
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                Cursor c = downloadManager.query(q);
                // If the download's row no longer exists, nothing is done apart from closing the
                // cursor.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            // The same path startDownload saves to: storage root + appFolder +
                            // framesFolder + "temp/" + zip name.
                            File filedownloaded = new File(externalStoragePath + AppConfig.appFolder +
                                    AppConfig.framesFolder + "temp/" + zipFileName);
                            try {
                                // Extracts into the frames folder, where bindViewHolder and the
                                // click handler then look for the frame folder's frame.jpg and
                                // mask.png.
                                AppConfig.unzip(filedownloaded, externalStoragePath + AppConfig.appFolder +
                                        AppConfig.framesFolder);
                            } catch (IOException e) {
                                // A broken archive installs nothing, and the queue still moves on.
                                e.printStackTrace();
                            }
                            if (filedownloaded.delete()) {
                            } else {
                                downloadRequest.setDescription("Download Complete");
                            }
                            // The finished head leaves the queue; a failed download below does
                            // the same.
                            pendingDownloads.remove(0);
                            // Once the queue is empty, the flag is cleared and the receiver is
                            // unregistered; otherwise the new head is started straight away.
                            if (pendingDownloads.size() == 0) {
                                downloading = false;
                                SubangJaya.activity.unregisterReceiver(downloadReceiver);
                            } else {
                                startDownload(pendingDownloads.get(0));
                            }
                            // Rebinding hides the progress overlay of finished items and shows the
                            // local preview for any frame now unpacked.
                            themeAdapter.notifyDataSetChanged();
                        } catch (Exception ignored) {
                            // Even when handling throws, the grid is still refreshed.
                            themeAdapter.notifyDataSetChanged();
                        } catch (Throwable ignored) {
                            themeAdapter.notifyDataSetChanged();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED && downloading) {
                        downloadRequest.setDescription("Download failed");
                        pendingDownloads.remove(0);
                        if (pendingDownloads.size() == 0) {
                            downloading = false;
                            SubangJaya.activity.unregisterReceiver(downloadReceiver);
                        } else {
                            startDownload(pendingDownloads.get(0));
                        }
                        themeAdapter.notifyDataSetChanged();
                    }

                }
                c.close();
            }
        };

        /**
         * Builds the URL as base URL + "PhotoFrames/" + folder with spaces as %20 + "/" + zip. For
         * example, folder "Red Rose" with zip "rose.zip" gives base +
         * PhotoFrames/Red%20Rose/rose.zip, saved into the public temp folder.
         */
        private void startDownload(int position) {
            File tempdirectory1 = new File(Environment.getExternalStorageDirectory() + AppConfig.appFolder +
                    AppConfig.framesFolder + "temp/");
            // Creates the temp folder before enqueueing the download that writes into it.
            if (!tempdirectory1.exists()) {
                tempdirectory1.mkdirs();
            }
            downloadManager = (DownloadManager) SubangJaya.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The position indexes frames. Callers pass either the tapped position or the queue
            // head.
            dirName = frames.get(position).getPreview().trim().replaceAll(" ", "%20");
            zipFileName = frames.get(position).getFileName();
            zipFileName = zipFileName.trim();
            Uri downloadUri = Uri.parse(frameRepository.getBaseUrl() + "PhotoFrames/" +
                    dirName + "/" + zipFileName);
            downloadRequest = new DownloadManager.Request(downloadUri);
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(AppConfig.appFolder +
                            AppConfig.framesFolder + "temp/", zipFileName);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites downloadId, which matches the rule that only one download runs at a time.
            downloadId = downloadManager.enqueue(downloadRequest);
            // Registered on SubangJaya.activity, the same object the receiver is later
            // unregistered from.
            SubangJaya.activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_home_sub_adapter_layout, parent, false);
            // Keeps the parent's context, which the Picasso preview load in bindViewHolder uses.
            context = parent.getContext();
            ThemeViewHolder tvh = new ThemeViewHolder(v);
            return tvh;
        }

        /**
         * If both frame.jpg and mask.png exist, the frame counts as installed: the download icon
         * is hidden and the local preview.jpg is shown. Otherwise a remote preview is loaded from
         * the base URL + "PhotoFrames/" + folder + "/" + getFolder().
         */
        public void bindViewHolder(final ThemeViewHolder holder, final int position) {
            try {
                String tempName = frames.get(position).getPreview().trim().replaceAll(" ", "%20");
                String subcatName = frames.get(position).getPreview().trim();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (AppConfig.fileExists(subcatName, "frame.jpg") &&
                        AppConfig.fileExists(subcatName, "mask.png")) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.
                            getExternalStorageDirectory().toString() +
                            AppConfig.appFolder + AppConfig.framesFolder + subcatName + "/preview.jpg")));
                } else {
                    Picasso.with(context).load(frameRepository.getBaseUrl() +
                            "PhotoFrames/" + tempName + "/" + frames.get(position).getFolder()).
                            into(holder.previewImage);
                }

                // The progress overlay follows queue membership, so items that are queued but not
                // yet started show it too.
                if (pendingDownloads.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The position is stored as a string tag, and the click handler reads it back from
                // the view at click time.
                holder.previewImage.setTag("" + position);
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            // The raw folder name: the existence check and setSelectedFrame both see it.
                            String pName = frames.get(pos).getPreview().trim();
                            if (AppConfig.fileExists(pName, "frame.jpg") &&
                                    AppConfig.fileExists(pName, "mask.png")) {

                                // Sets the two static SubangJaya fields before openGallery, then
                                // records the chosen frame folder with the repository.
                                SubangJaya.cropMode = 4;
                                SubangJaya.launchTarget = 3;
                                SubangJaya.openGallery();
                                frameRepository.setSelectedFrame(pName);
                            } else {
                                // A repeated tap does not queue the same position twice; it only
                                // re-shows the overlay.
                                if (!pendingDownloads.contains(pos)) {
                                    pendingDownloads.add(pos);
                                }
                                // When a download is already running, the new position just waits
                                // in the queue until the receiver reaches it.
                                if (!downloading) {
                                    downloading = true;
                                    startDownload(pos);
                                }
                                holder.progressLayout.setVisibility(View.VISIBLE);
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
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindViewHolder((ThemeViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createThemeViewHolder(viewGroup, i);
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            protected ImageView previewImage, downloadIcon;
            FrameLayout progressLayout;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            }
        }
    }

    /**
     * Creates a Google interstitial, requests an ad, and shows it as soon as its onAdLoaded fires,
     * through showInterstitialAd.
     */
    public void loadInterstitialAd() {
        try {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppConfig.testDeviceId)
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showInterstitialAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * The interstitial from the other SDK is shown as soon as it has loaded.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        fbInterstitial.show();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // When that SDK reports an error, the code falls back to loading the Google interstitial.
        loadInterstitialAd();
    }

    public void showInterstitialAd() {
        try {
            // Shows the ad only once it is loaded; any exception is ignored.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The remaining listener callbacks take no action.
     */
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
}
