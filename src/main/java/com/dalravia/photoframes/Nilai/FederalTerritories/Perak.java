/*
 * Shows one sticker category and downloads it on request. onCreateView inflates the layout,
 * creates the database and URL helpers, binds views into static fields and loads a native ad.
 * Static loadStickers must run after that: it fills a 5-column grid from the database, shows the
 * category name, loads the promo image and tints the header from its palette. The download button
 * enqueues the category's zip with DownloadManager. The registered receiver then unzips the zip
 * into Stickers/<category> and reports the result on the button.
 */
package com.dalravia.photoframes.Nilai.FederalTerritories;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dalravia.photoframes.Nilai.LahadDatu.HuluSelangor;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.model.KeyValuePair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Perak extends Fragment implements View.OnClickListener {
    /**
     * Views and helpers are static so static loadStickers and the static adapter can reach them;
     * they always refer to the most recently created fragment view.
     */
    static TextView titleView;
    static FrameLayout paletteContainer;
    static Context context;
    static LinearLayout mainLayout;
    static ImageView previewIcon;
    static RecyclerView stickerRecycler;
    static TextView categoryName;
    static GridLayoutManager layoutManager;
    LinearLayout doneLayout;
    static ArrayList<KeyValuePair> stickers;
    static ApiClient urlProvider;
    static DatabaseAdapter dataSource;
    static Activity activity;
    static StickerDownloadAdapter adapter;
    public static Button downloadButton;
    /**
     * Read once when the class loads and reused for every unzip path.
     */
    private static String sdcardPath = Environment.getExternalStorageDirectory().toString();
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    /**
     * Written by startDownload and used by the receiver to filter its query to this one download.
     */
    long downloadId;
    /**
     * Registered in startDownload; it checks only the current downloadId, unzips the finished
     * archive into Stickers/<category>, resets the button to "Free" on failure, and unregisters
     * itself once that download has ended.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // DownloadManager broadcasts completion for any download, so the query narrows the
            // cursor to downloadId; an empty cursor leaves the receiver registered.
            Cursor c = downloadManager.query(query);
            String fileURL = "";
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    // Unregistered before unzipping, so a later retry must register it again,
                    // which startDownload does.
                    HuluSelangor.instance.unregisterReceiver(this);
                    try {
                        downloadButton.setText("Complete");
                        downloadRequest.setDescription("Please Wait ...");
                        String catName = categoryName.getText().toString().trim();
                        // For example, "Love Birds" becomes "Love%20Birds", the file name
                        // startDownload chose.
                        fileURL = catName.replaceAll(" ", "%20");

                        // the download was saved under the encoded name
                        File srcFile = new File(sdcardPath + AppConfig.appFolder + "Stickers/temp/" + fileURL);
                        // The target folder uses the unencoded name, so it keeps its spaces.
                        AppConfig.unzip(srcFile, sdcardPath + AppConfig.appFolder + "Stickers/" + catName);
                        if (!srcFile.delete()) {
                            downloadRequest.setDescription("Download Complete");
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setText("Free");
                    }

                } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    HuluSelangor.instance.unregisterReceiver(this);
                    downloadRequest.setDescription("Download failed");
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setText("Free");
                }
            }
            // The cursor is closed on every path, including when it holds no row.
            c.close();
        }
    };

    /**
     * Builds a 360x320 native express ad. The ad is added to adViewContainer only after it loads,
     * so the container keeps its current content until then. Any exception is swallowed.
     */
    private void setupAd(View rootView) {
        try {
            final RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            final NativeExpressAdView adView = new NativeExpressAdView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(params);
            adView.setAdSize(new AdSize(360, 320));
            adView.setAdUnitId(AppConfig.nativeAdUnitId + "");
            new AdRequest.Builder();
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice(AppConfig.testDeviceId)
                    .build();
            adView.loadAd(request);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Preconditions: onCreateView has set context, dataSource, urlProvider and the views. The
     * category must return at least one sticker, otherwise get(0) throws, and nothing here catches
     * it.
     */
    public static void loadStickers(String category) {

        // The grid has 5 columns.
        layoutManager = new GridLayoutManager(context, 5);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickers = new ArrayList<>();

        stickers.addAll(dataSource.getStickers(category));
        // The label comes from the first record's name rather than the category argument. That
        // label later drives both the download URL and the unzip folder.
        categoryName.setText(stickers.get(0).getName());


        // URL example: base + stickerPath + "Love%20Birds/promo.jpg".
        Picasso.with(context)
                .load(urlProvider.getBaseUrl() + AppConfig.stickerPath + stickers.get(0).getName().trim().replaceAll(" ", "%20") + "/promo.jpg")
                .into(previewIcon, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The cast assumes Picasso left a BitmapDrawable in the view.
                        Bitmap previewBitmap = ((BitmapDrawable) previewIcon.getDrawable()).getBitmap();
                        androidx.palette.graphics.Palette.Swatch swatch = androidx.palette.graphics.Palette.from(previewBitmap).generate().getVibrantSwatch();
                        // When the image has no vibrant swatch, all colours stay unchanged.
                        if (swatch != null) {
                            paletteContainer.setBackgroundColor(swatch.getRgb());
                            categoryName.setTextColor(Color.WHITE);
                            titleView.setTextColor(swatch.getBodyTextColor());
                            downloadButton.setBackgroundColor(swatch.getTitleTextColor());

                            // Status bar colouring needs API 21 or later; older devices keep the
                            // default colour.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                try {
                                    Window window = activity.getWindow();
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    window.setStatusBarColor(swatch.getRgb());
                                } catch (Exception ex) {


                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

        // The adapter is installed right away and does not wait for the promo image callback.
        adapter = new StickerDownloadAdapter(stickers, context);
        stickerRecycler.setAdapter(adapter);
    }

    /**
     * Must run after loadStickers, since the category label supplies both the URL and the file
     * name.
     */
    private void startDownload() {
        File folder = new File(Environment.getExternalStorageDirectory() + AppConfig.appFolder + "Stickers/temp/");
        if (!folder.exists()) {
            // The temp folder must exist before DownloadManager writes the archive there.
            folder.mkdirs();
        }

        downloadManager = (DownloadManager) HuluSelangor.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        String catName = categoryName.getText().toString().trim();
        String fileURL = catName.replaceAll(" ", "%20");
        // URL example: base + stickerPath + "Love%20Birds/Love%20Birds.zip".
        downloadRequest = new DownloadManager.Request(Uri.parse(urlProvider.getBaseUrl() + AppConfig.stickerPath + fileURL + "/" + fileURL + ".zip"));


        // Wi-Fi or mobile data is allowed but roaming is not. The archive is saved in public
        // external storage under appFolder/Stickers/temp with the encoded name, and the receiver
        // rebuilds that same path.
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(categoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(AppConfig.appFolder + "Stickers/temp/", fileURL);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


        downloadId = downloadManager.enqueue(downloadRequest);

        // Registered on HuluSelangor.instance, the same context the receiver unregisters from.
        HuluSelangor.instance.registerReceiver(downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * doneLayout starts hidden, and the fragment itself handles download button clicks.
     */
    private void bindViews(View rootView) {
        previewIcon = (ImageView) rootView.findViewById(R.id.PreviewIcon);
        categoryName = (TextView) rootView.findViewById(R.id.txtCategoryName);
        titleView = (TextView) rootView.findViewById(R.id.AppName);
        downloadButton = (Button) rootView.findViewById(R.id.btnDownload);
        paletteContainer = (FrameLayout) rootView.findViewById(R.id.PaletteContainer);

        stickerRecycler = (RecyclerView) rootView.findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView headerTextView = (TextView) rootView.findViewById(R.id.txtHeaderName);

        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlayout);
        doneLayout = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        doneLayout.setVisibility(View.GONE);
        downloadButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Any label other than "Complete" (case-insensitive) starts a download. Examples are
        // "Free", or "Please Wait ..." during a download that is still running.
        if (!downloadButton.getText().toString().equalsIgnoreCase("Complete")) {
            downloadButton.setText("Please Wait ...");
            startDownload();
        }
    }

    /**
     * bindViews runs before context and activity are assigned. Errors during setup are printed and
     * the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);
        try {
            getActivity().setTitle("Sticker Download");
            dataSource = new DatabaseAdapter(getActivity());
            urlProvider = new ApiClient(getActivity());
            bindViews(rootView);
            context = getActivity();
            activity = getActivity();
            setupAd(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rootView;
    }

    /**
     * Static nested adapter for the sticker grid. It reads the outer static urlProvider, so it
     * needs onCreateView to have run first.
     */
    public static class StickerDownloadAdapter extends RecyclerView.Adapter {


        public ArrayList<KeyValuePair> stickers;
        private Context context;

        public StickerDownloadAdapter(ArrayList<KeyValuePair> stickers, Context context) {
            this.stickers = stickers;
            this.context = context;
        }

        public StickerDownloadViewHolder createCard(ViewGroup parent, int viewType) {
            return new StickerDownloadViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false));
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindCard((StickerDownloadViewHolder) holder, position);
        }

        /**
         * Each card shows either the local copy of a sticker or the remote image.
         */
        public void bindCard(StickerDownloadViewHolder holder, final int position) {

            try {

                String stickerName = stickers.get(position).getName();
                String stickerValue = stickers.get(position).getValue();
                String trimmedName = stickerName.trim();
                String encodedName = trimmedName.replaceAll(" ", "%20");
                holder.stickerImage.setTag(position + "");
                // The download icon is shown by default and hidden only when a local file is
                // found, which resets recycled holders.
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // Entries whose value contains "Accessories.zip", "favicon" or "promo" are not
                // loaded into the image.
                if (!stickers.get(position).getValue().contains("Accessories.zip") && !stickers.get(position).getValue().contains("favicon") && !stickers.get(position).getValue().contains("promo")) {

                    // The check gets the trimmed category name and the sticker's file value.
                    if (AppConfig.isStickerDownloaded(trimmedName, stickerValue)) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        // The local path joins external storage, appFolder, the encoded name, the
                        // trimmed name and the value.
                        holder.stickerImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppConfig.appFolder + encodedName + "/" + trimmedName + "/" + stickerValue)));
                        Log.e("File Found", " " + stickerValue);
                    } else {
                        // Remote example: base + stickerPath + "Love%20Birds/" + value.
                        Picasso.with(context).load(urlProvider.getBaseUrl() + AppConfig.stickerPath + encodedName + "/" + stickerValue).into(holder.stickerImage);
                    }


                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCard(parent, viewType);
        }

        /**
         * Holds the sticker image and the download icon overlay for one grid cell.
         */
        public class StickerDownloadViewHolder extends RecyclerView.ViewHolder {

            ImageView stickerImage;
            ImageView downloadIcon;

            public StickerDownloadViewHolder(View itemView) {
                super(itemView);
                stickerImage = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);

            }
        }
    }
}
