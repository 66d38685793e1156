/*
 * Lists the 2D photo frames stored in the local database in a three-column grid. The user can open
 * a frame already unpacked on external storage or download one. Frames missing locally show a
 * remote preview; tapping one appends its position to pendingDownloads. DownloadManager fetches
 * queued archives one at a time, and downloadReceiver unpacks each one, starts the next and
 * refreshes the grid. The fragment and its adapter share that queue, the downloading flag and one
 * set of fields describing the current download. A banner ad, a Google interstitial and Facebook
 * interstitial callbacks are wired in as well.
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
import android.util.Log;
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
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.model.FrameItem;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TwoDFramesFragment extends Fragment implements InterstitialAdListener {

    /**
     * Root of external storage, read once when the class loads; the receiver builds the archive
     * path from it.
     */
    private static String storageDir = Environment.getExternalStorageDirectory().toString();
    public TwoDFramesFragment.ThemeAdapter adapter;
    public InterstitialAd interstitialAd;
    ArrayList<FrameItem> frames;
    com.dalravia.photoframes.database.DatabaseAdapter frameRepository;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    ApiClient api;
    AdView bannerAd;
    RelativeLayout bannerContainer;
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    /**
     * Id of the most recently enqueued download; the receiver queries its status by this id.
     */
    long downloadId;
    /**
     * Set by startDownload with spaces encoded as %20. fileName is also the saved file's name, and
     * the receiver uses it to find the archive.
     */
    String folderName, fileName;
    /**
     * Adapter positions awaiting download, in tap order; the first entry is the one being fetched.
     */
    ArrayList<Integer> pendingDownloads;
    public static ImageView imageButton;
    private com.facebook.ads.InterstitialAd facebookAd;

    /**
     * Requests a Google interstitial and shows it as soon as it loads, through the listener's
     * onAdLoaded calling showInterstitial. If creation throws, the method returns quietly without
     * making a request.
     */
    public void loadInterstitial() {

        // If getActivity() is null the constructor fails; the catch hides it and nothing loads.
        try {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        } catch (
                NullPointerException e)

        {
            return;
        } catch (
                Exception e)

        {
            return;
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
        // Facebook interstitial callback: the ad is shown as soon as it has loaded.
        facebookAd.show();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // A failed Facebook ad falls back to requesting the Google interstitial.
        loadInterstitial();
    }

    /**
     * Shows the ad only once it has finished loading; any exception here, including a null
     * interstitialAd, is swallowed.
     */
    public void showInterstitial() {
        try {
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        } catch (Exception e) {

        }
    }

    /**
     * The remaining Facebook callbacks take no action.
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

    /**
     * The Facebook SDK is initialized before app events are activated and the ad test device is
     * set. The frame list is copied once from DatabaseAdapter, and the same list object is handed
     * to the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_fragment_pip, container, false);

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        com.facebook.appevents.AppEventsLogger.activateApp(getActivity());
        com.facebook.ads.AdSettings.addTestDevice(AppConfig.facebookTestDevice);

        // Static, so other classes can reach this header button; it is hidden on this screen.
        imageButton = (ImageView) view.findViewById(R.id.imgButtonImage);
        imageButton.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.txtHeaderName)).setText("2D Pictures Photo Frames");

        recyclerView = (RecyclerView) view.findViewById(R.id.mainPip);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        frames = new ArrayList<>();

        api = new ApiClient(getActivity());
        frameRepository = new DatabaseAdapter(getActivity());

        frames.addAll(frameRepository.getTwoDFrames());

        adapter = new TwoDFramesFragment.ThemeAdapter(getActivity(), frames);
        recyclerView.setAdapter(adapter);
        // bindHolder and the click handlers read this queue, so it has to exist before the grid
        // binds any cell.
        pendingDownloads = new ArrayList<>();

        bannerContainer = (RelativeLayout) view.findViewById(R.id.RL_BannerAd);

        bannerAd = new AdView(getActivity());
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(AppConfig.bannerAdUnitId);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppConfig.testDeviceId)
                .build();
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                try {
                    // The loaded banner replaces whatever the container held, so at most one
                    // banner is shown.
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
     * Binds frames to grid cells and drives the download queue. The context must be an Activity,
     * because the constructor casts it to read the display size.
     */
    public class ThemeAdapter extends RecyclerView.Adapter {
        Display display;
        int screenHeight, screenWidth, itemWidth;
        private Context context;
        private Activity activity;
        private ArrayList<FrameItem> frames;
        /**
         * True while a download chain is running; a tap starts a new download only when this is
         * false, and otherwise just queues.
         */
        boolean downloading = false;


        public ThemeAdapter(Context context, ArrayList<FrameItem> frames) {
            this.context = context;
            this.frames = frames;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
            // 28 percent of the screen width, truncated: 1080 px gives 302.
            itemWidth = (screenWidth) * 28 / 100;
        }

        /**
         * Fetches one position's archive into the temp folder under the frames folder, creating
         * that folder first. Names are trimmed and spaces become %20, so folder "My Set" and file
         * "a b.zip" give base + 2DFrames/My%20Set/a%20b.zip. The same encoded fileName names the
         * saved file. The download may use Wi-Fi or mobile data, but not roaming.
         */
        private void startDownload(int pos) {
            File folder;
            folder = new File(Environment.getExternalStorageDirectory() + AppConfig.appFolder + AppConfig.framesFolder + "temp/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            downloadManager = (DownloadManager) SubangJaya.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            folderName = ((FrameItem) frames.get(pos)).getFolder().trim();
            folderName = folderName.replaceAll(" ", "%20");

            fileName = ((FrameItem) frames.get(pos)).getFileName();
            fileName = fileName.trim();
            fileName = fileName.replace(" ", "%20");

            Log.e("DL URL ", " " + api.getBaseUrl() + "2DFrames/" + folderName + "/" + fileName);

            Uri uri = Uri.parse(api.getBaseUrl() + "2DFrames/" + folderName + "/" + fileName);
            downloadRequest = new DownloadManager.Request(uri);
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                    DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(AppConfig.appFolder + AppConfig.framesFolder + "temp/", fileName);
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The new id and request overwrite the previous ones, so only the latest download is
            // tracked.
            downloadId = downloadManager.enqueue(downloadRequest);

            // The receiver ignores the broadcast's own contents and looks up the status of
            // downloadId instead.
            SubangJaya.activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            downloadRequest.setDescription("Please Wait ...");

                            // Extract the downloaded archive, then move on to the next queued frame
                            File toDelete;
                            toDelete = new File(storageDir + AppConfig.appFolder + AppConfig.framesFolder + "temp/" + fileName);

                            try {
                                // Unpacks into the frames folder, where bindHolder and the click
                                // handler look for frame.txt and preview.jpg.
                                AppConfig.unzip(toDelete, storageDir + AppConfig.appFolder + AppConfig.framesFolder);
                            } catch (IOException e) {
                                // A broken archive installs nothing, and the queue still moves on.
                                e.printStackTrace();
                            }

                            // Even after an IOException from unzip, the archive is still deleted
                            // here.
                            boolean del_status = toDelete.delete();
                            if (!del_status) {
                                downloadRequest.setDescription("Download Complete");
                            }

                            // remove(0) is removal by index here, dropping the head of the queue,
                            // which is the download that just finished.
                            pendingDownloads.remove(0);
                            if (pendingDownloads.size() != 0) {
                                startDownload(pendingDownloads.get(0));
                            } else {
                                // Last item done: the flag is cleared so the next tap starts a
                                // fresh chain, and the receiver stops listening.
                                downloading = false;
                                SubangJaya.activity.unregisterReceiver(downloadReceiver);
                            }
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            // A failure anywhere in this branch still refreshes the grid, so cells
                            // reflect what is on disk.
                            adapter.notifyDataSetChanged();
                        } catch (Throwable throwable) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED && downloading) {
                        // The failed frame is dropped, not retried; tapping it again re-queues it.
                        downloadRequest.setDescription("Download failed");
                        pendingDownloads.remove(0);
                        if (pendingDownloads.size() != 0) {
                            startDownload(pendingDownloads.get(0));
                        } else {
                            downloading = false;
                            SubangJaya.activity.unregisterReceiver(downloadReceiver);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // The cursor is closed whether or not a row matched.
                c.close();

            }
        };

        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            /**
             * Field initializers run after super(itemView), so itemView is already set when this
             * lookup runs.
             */
            FrameLayout progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            protected ImageView downloadIcon, previewImage;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                previewImage = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);

            }
        }

        public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_home_sub_adapter_layout, parent, false);
            // Keeps the parent's context, which Picasso uses in bindHolder.
            context = parent.getContext();
            return new ThemeViewHolder(view);
        }

        /**
         * A frame counts as installed only when both frame.txt and preview.jpg exist under its raw
         * folder name. Installed frames show their local preview with the download icon hidden;
         * others fetch the preview from the server using the %20-encoded folder. Exceptions are
         * printed and leave the cell partly bound.
         */
        public void bindHolder(final ThemeViewHolder holder, final int position) {
            try {
                // Encoded form for the URL; folder2 keeps the spaces for local file paths.
                final String folder = this.frames.get(position).getFolder().trim().replaceAll(" ", "%20");
                final String folder2 = this.frames.get(position).getFolder().trim();

                holder.downloadIcon.setVisibility(View.VISIBLE);

                // Frames already extracted locally show their stored preview
                if (AppConfig.fileExists(folder2, "frame.txt") && AppConfig.fileExists(folder2, "preview.jpg")) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()
                            + AppConfig.appFolder + AppConfig.framesFolder + folder2 + "/preview.jpg")));
                } else {
                    Picasso.with(context).load(api.getBaseUrl() + "2DFrames/" + folder + "/" + this.frames.get(position).getPreview()).into(holder.previewImage);
                }

                // The int position is boxed, so contains compares it by value with the queued
                // Integers; the overlay shows for any queued position.
                if (pendingDownloads.contains(position)) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                // The click handler reads the position back from this tag, so it follows the
                // cell's latest binding.
                holder.previewImage.setTag("" + position);
                holder.previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            String folder;
                            final int pos = Integer.parseInt(view.getTag().toString());

                            // The raw folder name, as bindHolder checks it and the unzip creates it.
                            folder = ((FrameItem) frames.get(pos)).getFolder().trim();

                            // Open the frame if it is available locally, otherwise queue its download
                            if (AppConfig.fileExists(folder, "frame.txt") && AppConfig.fileExists(folder, "preview.jpg")) {
                                SubangJaya.cropMode = 1;
                                SubangJaya.launchTarget = 2;
                                SubangJaya.openGallery();
                                // The selected frame's raw folder is recorded in api after the
                                // gallery is opened.
                                api.setSelectedFrame(folder);
                            } else {
                                // A position is queued only once, however often it is tapped. A
                                // download starts here only when no chain is running; otherwise
                                // the receiver reaches it later.
                                if (!pendingDownloads.contains(pos)) {
                                    pendingDownloads.add(pos);
                                }
                                if (!downloading) {
                                    downloading = true;
                                    startDownload(pos);
                                }
                                // Shows the overlay at once rather than waiting for the next
                                // rebind.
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
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position gets its own view type, so a holder is reused only for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((TwoDFramesFragment.ThemeAdapter.ThemeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }
    }
}
