/*
 * Shows stickers that are already on the device, each given as a name/value pair of folder and
 * file. The file lives under external storage + appFolder + "Stickers/". Binding hides the
 * download icon and sets the preview straight from the local file Uri. A tap checks
 * AppConfig.isStickerDownloaded, decodes the file, passes the bitmap to
 * EditorFragment.setStickerBitmap, and refreshes the editor. This adapter does not download
 * anything.
 */
package com.dalravia.photoframes.Nilai.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalravia.photoframes.Nilai.FederalTerritories.EditorFragment;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.model.KeyValuePair;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter {

    ApiClient remoteConfig;
    public ArrayList<KeyValuePair> items;
    private Context context;


    /**
     * Keeps the list by reference, so getItemCount follows later changes to it.
     */
    public StickerAdapter(ArrayList<KeyValuePair> items, Context context) {
        this.items = items;
        this.context = context;
        remoteConfig = new ApiClient(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerHolder((StickerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_tab_image_card_row, parent, false));
    }

    /**
     * Builds the preview and click handler from the item at position.
     */
    public void bindStickerHolder(StickerViewHolder holder, final int position) {

        holder.preview.setTag("" + position);
        String folderName = items.get(position).getName();
        // Trimming makes the path match the one the click handler checks: a name of " Hearts "
        // gives the folder "Hearts".
        folderName = folderName.trim();
        String folderName2 = folderName.replaceAll(" ", "%20");
        // Every row hides the download icon; the progress overlay is never changed here.
        holder.downloadIcon.setVisibility(View.GONE);

        // The plain folder name, as the stickers are unzipped and as the click path below reads it.
        String filePath = Environment.getExternalStorageDirectory().toString() + AppConfig.appFolder + "Stickers/" + folderName + "/" + items.get(position).getValue();
        Uri photoUri = Uri.fromFile(new File(filePath));
        holder.preview.setImageURI(photoUri);

        // The listener captures the position from bind time rather than reading the tag, so it
        // always acts on that position's item.
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String folder = items.get(position).getName();
                    String image = items.get(position).getValue();
                    folder = folder.trim();
                    String str = folder.replaceAll(" ", "%20");
                    // If AppConfig reports the file missing, the tap does nothing.
                    if (AppConfig.isStickerDownloaded(folder, image)) {
                        // The full image is decoded through the content resolver, and any decode
                        // or I/O failure is caught below and printed.
                        EditorFragment.setStickerBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + AppConfig.appFolder + "Stickers/" + folder + "/" + items.get(position).getValue()))));
                        EditorFragment.refreshEditor();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * Holds the same three views as the ABC rows, using the frame_tab_image_card_row layout.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView preview, downloadIcon;
        FrameLayout progressLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.preview = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.progressLayout = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }

}
