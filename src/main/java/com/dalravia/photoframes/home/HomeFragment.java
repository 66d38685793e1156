/*
 * Shows a three-column grid of downloadable frame packs read from the local database, with a
 * banner ad and an interstitial that shows itself as soon as it loads. Tapping a frame whose
 * folder already holds frame.txt and mask.txt hands it to SubangJaya and records it as the
 * selected frame through ApiClient. Tapping any other frame adds its position to a queue, and if
 * nothing is downloading, the download manager fetches that frame's archive. A broadcast receiver
 * unzips each finished archive, drops the head of the queue and starts the next item, so downloads
 * run one at a time. The adapter and the receiver share downloadId, fileName, downloadRequest and
 * selectedPositions through the fragment's fields.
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
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.model.FrameItem;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements InterstitialAdListener {

    /**
     * Resolved once when the class loads. The receiver appends AppConfig folder names to it to
     * locate the downloaded archive.
     */
    private static String externalDir = Environment.getExternalStorageDirectory().toString();
    /**
     * Static, so it holds the view from the most recent onCreateView, where it is hidden right
     * away.
     */
    public static ImageView buttonImage;
    public FrameAdapter adapter;
    /**
     * Encoded name of the archive being downloaded. startDownload writes it and the receiver reads
     * it to find the file.
     */
    String fileName;
    AdView bannerAd;
    RelativeLayout bannerLayout;
    ApiClient serverConfig;
    ArrayList<FrameItem> frames;
    DatabaseAdapter frameProvider;
    DownloadManager downloadManager;
    /**
     * Id of the download in flight. The receiver queries only this id.
     */
    long downloadId;
    public InterstitialAd interstitialAd;
    GridLayoutManager layoutManager;
    DownloadManager.Request downloadRequest;
    RecyclerView recyclerView;
    /**
     * Queue of adapter positions waiting to download, in tap order. The receiver treats position 0
     * as the download that just ended.
     */
    ArrayList<Integer> selectedPositions;
    String themeFolder;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.frame_fragment_pip, viewGroup, false);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(getActivity());
        com.facebook.ads.AdSettings.addTestDevice(AppConfig.facebookTestDevice);
        recyclerView = (RecyclerView) view.findViewById(R.id.mainPip);
        buttonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        buttonImage.setVisibility(View.GONE);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        frames = new ArrayList<>();
        serverConfig = new ApiClient(getActivity());
        frameProvider = new DatabaseAdapter(getActivity());
        // The frames come only from this database read at view creation. Later
        // notifyDataSetChanged calls redraw download state over the same list.
        frames.addAll(frameProvider.getThreeDFrames());
        adapter = new FrameAdapter(getActivity(), frames);
        recyclerView.setAdapter(adapter);
        selectedPositions = new ArrayList<>();
        bannerLayout = (RelativeLayout) view.findViewById(R.id.RL_BannerAd);
        bannerAd = new AdView(getActivity());
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(AppConfig.bannerAdUnitId);
        bannerAd.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build());
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    bannerLayout.removeAllViews();
                    // removeAllViews first detaches the banner, so a repeated load does not add a
                    // view that already has a parent, which addView rejects.
                    bannerLayout.addView(bannerAd);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * If creation fails, the exceptions are swallowed and nothing loads.
     */
    public void loadInterstitial() {
        try {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        } catch (NullPointerException e) {
            return;
        } catch (Exception e) {
            return;
        }
        // The listener is attached after loadAd. Its onAdLoaded calls showInterstitial, so the ad
        // appears as soon as it is ready without any caller asking.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AppConfig.testDeviceId).build());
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
                showInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {
        facebookInterstitial.show();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // A failed load on the other ad network falls back to loading the interstitial defined
        // above.
        loadInterstitial();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    /**
     * isLoaded keeps show from running before the ad has loaded. Any exception is ignored,
     * including the one from a null interstitialAd when loadInterstitial never built one, so
     * calling this early does nothing.
     */
    public void showInterstitial() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
    }

    public class FrameAdapter extends RecyclerView.Adapter {

        private Activity activity;
        private ArrayList<FrameItem> frames;
        /**
         * True while a download is in flight. A tap starts a new download only when this is false,
         * and the receiver clears it once the queue is empty.
         */
        boolean downloading = false;
        int thumbWidth;
        int displayWidth;
        int displayHeight;
        Display display;
        private Context context;

        public FrameAdapter(Context context, ArrayList<FrameItem> arrayList) {
            this.context = context;
            this.frames = arrayList;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            displayHeight = display.getHeight();
            displayWidth = display.getWidth();
            // Thumbnail width as 28 percent of the display width; for example, 1080 px gives 30240
            // / 100 = 302 with integer division.
            thumbWidth = (displayWidth * 28) / 100;
        }

        private void startDownload(int i) {
            // Creates the temp folder under external storage before the download manager writes
            // into it.
            File file = new File(Environment.getExternalStorageDirectory() + AppConfig.appFolder + AppConfig.framesFolder + "temp/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Both the service lookup and the receiver registration go through
            // SubangJaya.activity, not the adapter's context.
            downloadManager = (DownloadManager) SubangJaya.activity.getSystemService("download");
            // Spaces become %20 in both names so they can go into the URL; for example, folder
            // "Red Roses" becomes "Red%20Roses".
            themeFolder = this.frames.get(i).getFolder().trim().replaceAll(" ", "%20");
            fileName = this.frames.get(i).getFileName();
            fileName = fileName.trim().replace(" ", "%20");
            // The URL is the server base, then "3DFrames/", the encoded folder, "/" and the
            // encoded file name.
            Uri uri = Uri.parse(serverConfig.getBaseUrl() + "3DFrames/" + themeFolder + "/" + fileName);
            downloadRequest = new DownloadManager.Request(uri);
            // The file is saved under the temp folder with the encoded file name.
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Themes Downloading").setDescription("Themes Downloading, Please Wait ...").setDestinationInExternalPublicDir(AppConfig.appFolder + AppConfig.framesFolder + "temp/", fileName);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites downloadId, so the receiver follows only the newest download.
            downloadId = downloadManager.enqueue(downloadRequest);
            SubangJaya.activity.registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        }

        // Unpacks each finished download and moves on to the next queued position.
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                // The broadcast's own download id is not read. The status comes from the stored
                // downloadId.
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");
                            // Rebuilds the same path startDownload targeted: the external root,
                            // the app folder, the frames folder, "temp/" and the encoded file
                            // name.
                            File file = new File(externalDir + AppConfig.appFolder + AppConfig.framesFolder + "temp/" + fileName);
                            try {
                                // Extracts into the frames folder itself, one level above temp.
                                AppConfig.unzip(file, externalDir + AppConfig.appFolder + AppConfig.framesFolder);
                            } catch (IOException e) {
                                // A broken archive installs nothing, and the queue still moves on.
                                e.printStackTrace();
                            }
                            if (!file.delete()) {
                                downloadRequest.setDescription("Download Complete");
                            }
                            // Position 0 is the item that just finished, because startDownload is
                            // always called with the head of the queue.
                            selectedPositions.remove(0);
                            if (selectedPositions.size() != 0) {
                                startDownload(selectedPositions.get(0));
                            } else {
                                downloading = false;
                                SubangJaya.activity.unregisterReceiver(downloadReceiver);
                            }
                            // The redraw clears the finished item's progress overlay and, once its
                            // files exist, its download icon.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Any failure after a successful download still redraws the grid. The
                            // queue stays as it was at the moment of the failure.
                            adapter.notifyDataSetChanged();
                        } catch (Throwable th) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED && downloading) {
                        // A failed download leaves the queue too, so the next queued frame still
                        // downloads. The receiver, registered once per download, can hear this
                        // twice; once the queue is empty the repeat changes nothing.
                        downloadRequest.setDescription("Download failed");
                        selectedPositions.remove(0);
                        if (selectedPositions.size() != 0) {
                            startDownload(selectedPositions.get(0));
                        } else {
                            downloading = false;
                            SubangJaya.activity.unregisterReceiver(downloadReceiver);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reached on every path, including when moveToFirst finds no row.
                cursor.close();
            }
        };


        /**
         * Stores the parent's context, which the Picasso preview loads in bindHolder use.
         */
        public FrameHolder createHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_home_sub_adapter_layout, viewGroup, false);
            context = viewGroup.getContext();
            return new FrameHolder(view);
        }

        public void bindHolder(final FrameHolder frameHolder, int i) {
            try {
                // The encoded name goes into the server URL; the raw name below is used for the
                // local file checks.
                String encodedFolder = frames.get(i).getFolder().trim().replaceAll(" ", "%20");
                String folder = frames.get(i).getFolder().trim();
                frameHolder.downloadIcon.setVisibility(View.VISIBLE);
                // A frame counts as installed only if both files exist. Otherwise its preview is
                // loaded from the server and the download icon stays visible.
                if (AppConfig.fileExists(folder, "frame.txt") && AppConfig.fileExists(folder, "mask.txt")) {
                    frameHolder.downloadIcon.setVisibility(View.GONE);
                    frameHolder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppConfig.appFolder + AppConfig.framesFolder + folder + "/preview.jpg")));
                } else {
                    Picasso.with(context).load(serverConfig.getBaseUrl() + "3DFrames/" + encodedFolder + "/" + frames.get(i).getPreview()).into(frameHolder.previewImage);
                }
                // The progress overlay shows for any position still in the queue, including the
                // one downloading.
                if (selectedPositions.contains(Integer.valueOf(i))) {
                    frameHolder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    frameHolder.progressLayout.setVisibility(View.GONE);
                }
                // The position is stored as a string tag, and the click handler parses it back to
                // find its frame.
                frameHolder.previewImage.setTag("" + i);
                frameHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int parseInt = Integer.parseInt(view.getTag().toString());
                            // The raw folder name, as bindHolder checks it and the unzip creates it.
                            String folderKey = frames.get(parseInt).getFolder().trim();
                            if (AppConfig.fileExists(folderKey, "frame.txt")) {
                                if (AppConfig.fileExists(folderKey, "mask.txt")) {
                                    // For an installed frame, sets the SubangJaya fields, opens
                                    // its gallery, records the folder as the selected frame, and
                                    // returns before any queueing.
                                    SubangJaya.cropMode = 1;
                                    SubangJaya.launchTarget = 1;
                                    SubangJaya.openGallery();
                                    serverConfig.setSelectedFrame(folderKey);
                                    return;
                                }
                            }
                            // Repeated taps on a queued frame do not add it twice.
                            if (!selectedPositions.contains(Integer.valueOf(parseInt))) {
                                selectedPositions.add(Integer.valueOf(parseInt));
                            }
                            // Starts a download only when idle; otherwise the receiver reaches
                            // this position as earlier ones finish. For example, tapping 2 then 5
                            // gives the queue [2, 5] and downloads 2; when 2 completes it is
                            // removed and 5 starts.
                            if (!downloading) {
                                downloading = true;
                                startDownload(parseInt);
                            }
                            // Shows the overlay at once instead of waiting for a rebind.
                            frameHolder.progressLayout.setVisibility(View.VISIBLE);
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
        public int getItemViewType(int i) {
            // Each position is its own view type, so a holder is reused only for the position it
            // was first created for.
            return i;
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        public class FrameHolder extends RecyclerView.ViewHolder {
            /**
             * These lookups can read itemView because field initializers run after super(view) has
             * set it.
             */
            FrameLayout progressLayout = ((FrameLayout) this.itemView.findViewById(R.id.LL_Progress));
            protected ImageView downloadIcon = ((ImageView) this.itemView.findViewById(R.id.download_icon));
            protected ImageView previewImage = ((ImageView) this.itemView.findViewById(R.id.ThemePreviewImage));

            public FrameHolder(View view) {
                super(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder returns only FrameHolder instances.
            bindHolder((FrameHolder) viewHolder, i);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }
    }
}
