/*
 * Lists "ABC" images, each described by a name/value pair giving a folder and a file name, and
 * keeps local copies of them. Binding shows the local file when AppConfig reports it downloaded,
 * or else loads the remote URL with Picasso. Tapping a local item decodes it and hands it to
 * EditorFragment.setStickerBitmap. Tapping a remote one adds its position to a queue, and
 * DownloadManager fetches the queued items one at a time. The broadcast receiver pops the finished
 * head of the queue, starts the next item or stops, and refreshes this adapter and
 * EditorFragment.abcAdapter.
 */
package com.dalravia.photoframes.Nilai.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dalravia.photoframes.Nilai.FederalTerritories.EditorFragment;
import com.dalravia.photoframes.Nilai.LahadDatu.HuluSelangor;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.model.NameValuePair;

import java.io.File;
import java.util.ArrayList;

public class AbcAdapter extends RecyclerView.Adapter {

    public ArrayList<NameValuePair> items;
    /**
     * FIFO queue of row positions waiting for download; index 0 is the download in progress. The
     * click handler checks contains before adding, so no position is queued twice.
     */
    ArrayList<Integer> pendingPositions;
    ApiClient remoteConfig;
    private Context context;
    /**
     * This field and the next three describe only the current download; each startDownload call
     * overwrites them. The receiver queries by downloadId.
     */
    DownloadManager downloadManager;
    DownloadManager.Request downloadRequest;
    String folderName;
    long downloadId;
    /**
     * True from the first queued tap until the queue empties, so a second DownloadManager job is
     * never started while one is running.
     */
    boolean downloading = false;

    /**
     * Receives every ACTION_DOWNLOAD_COMPLETE broadcast while registered, then checks the status
     * of the current downloadId only.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // If the query returns no row, nothing changes except closing the cursor.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    downloadRequest.setDescription("Please Wait ...");
                    downloadRequest.setDescription("Download Complete");
                    try {

                        // Start the next queued download, if any
                        pendingPositions.remove(0);
                        // For example, a queue of [4, 7]: when 4 succeeds it becomes [7] and 7
                        // starts; when 7 succeeds it becomes empty and the loop stops.
                        if (pendingPositions.size() != 0)
                            startDownload(pendingPositions.get(0));
                        else {
                            downloading = false;
                            // The receiver is unregistered only once the queue is empty.
                            HuluSelangor.instance.unregisterReceiver(downloadReceiver);
                        }
                        notifyDataSetChanged();
                        // Also refreshes the editor's static AbcAdapter, which may be a different
                        // instance showing the same rows.
                        EditorFragment.abcAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();

                    } catch (Throwable e) {
                        // Reached only for Throwables that are not Exceptions; both lists are
                        // still redrawn.
                        notifyDataSetChanged();
                        EditorFragment.abcAdapter.notifyDataSetChanged();
                    }


                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex) && downloading) {
                    downloadRequest.setDescription("Download failed");
                    pendingPositions.remove(0);
                    if (pendingPositions.size() != 0)
                        startDownload(pendingPositions.get(0));
                    else {
                        downloading = false;
                        HuluSelangor.instance.unregisterReceiver(downloadReceiver);
                    }
                    notifyDataSetChanged();
                }
            }
            // Closed on every path, whether or not a row was found.
            c.close();
        }
    };


    public AbcAdapter(ArrayList<NameValuePair> items, Context context) {
        this.items = items;
        this.context = context;
        // Supplies the base URL shared by the Picasso preview and the download request.
        remoteConfig = new ApiClient(context);
        pendingPositions = new ArrayList<Integer>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAbcHolder((AbcViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AbcViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AbcViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_abc_card_row, parent, false));
    }

    public void bindAbcHolder(final AbcViewHolder holder, final int position) {

        // The row position is stored as a string tag, and the click handler parses it back to find
        // its item.
        holder.preview.setTag("" + position);
        holder.downloadIcon.setVisibility(View.VISIBLE);

        // The local path is external storage + appFolder + "ABCs/" + name + "/" + value.
        // startDownload saves to this same location.
        boolean isRightFile = AppConfig.isAbcDownloaded(items.get(position).getName(), items.get(position).getValue());
        if (isRightFile) {
            holder.downloadIcon.setVisibility(View.GONE);
            String filePath = Environment.getExternalStorageDirectory().toString() + AppConfig.appFolder + "ABCs/" + items.get(position).getName() + "/" + items.get(position).getValue();
            Uri photoUri = Uri.fromFile(new File(filePath));
            holder.preview.setImageURI(photoUri);
        } else {

            // Spaces in the trimmed folder name become %20 in the URL, so "Red Ink" is requested
            // as "Red%20Ink/<value>".
            Picasso.with(context).load(remoteConfig.getBaseUrl() + AppConfig.abcUrlPath + items.get(position).getName().trim().replaceAll(" ", "%20") + "/" + items.get(position).getValue()).into(holder.preview);


        }

        // Progress visibility comes from queue membership, so it stays correct when rows are
        // rebound while scrolling.
        if (pendingPositions.contains(position)) {
            holder.progressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.progressLayout.setVisibility(View.GONE);
        }


        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final int pos = Integer.parseInt(v.getTag().toString());
                    boolean isRightFile = AppConfig.isAbcDownloaded(items.get(position).getName(), items.get(pos).getValue());
                    if (isRightFile) {
                        // Decodes the full image through the content resolver. A missing file or
                        // decode error is caught below and only printed.
                        Bitmap abcBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppConfig.appFolder + "ABCs/" + items.get(pos).getName() + "/" + items.get(pos).getValue())));
                        EditorFragment.setStickerBitmap(abcBitmap);
                    } else {

                        if (!pendingPositions.contains(pos))
                            pendingPositions.add(pos);

                        // When a download is already running, pos just waits in the queue, and the
                        // receiver starts it later.
                        if (!downloading) {
                            downloading = true;
                            startDownload(pos);
                        }

                        // Shows progress right away; later binds keep it visible until the
                        // receiver removes the position from the queue.
                        holder.progressLayout.setVisibility(View.VISIBLE);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Creates the target folder, then enqueues a Wi-Fi-or-mobile, no-roaming request for the same
     * URL the preview uses. The file is saved to appFolder/ABCs/name/value in public external
     * storage. The new id is recorded and the completion receiver is registered.
     */
    private void startDownload(int pos) {
        folderName = items.get(pos).getName();
        File folderCheck = new File(Environment.getExternalStorageDirectory() + AppConfig.appFolder + "ABCs/" + folderName + "/");
        if (!folderCheck.exists()) {
            folderCheck.mkdirs();
        }
        downloadManager = (DownloadManager) HuluSelangor.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadRequest = new DownloadManager.Request(Uri.parse(remoteConfig.getBaseUrl() + AppConfig.abcUrlPath + folderName.trim().replaceAll(" ", "%20") + "/" + items.get(pos).getValue()))
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("ABCs Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(AppConfig.appFolder + "ABCs/" + folderName + "/", items.get(pos).getValue());

        // Keeps the system notification visible while downloading and after the download finishes.
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = downloadManager.enqueue(downloadRequest);
        HuluSelangor.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Caches the preview, download icon and progress overlay from xpro_abc_card_row, so binding
     * needs no view lookups.
     */
    public class AbcViewHolder extends RecyclerView.ViewHolder {

        ImageView preview, downloadIcon;
        FrameLayout progressLayout;

        public AbcViewHolder(View itemView) {
            super(itemView);
            this.preview = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }

}
