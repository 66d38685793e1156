/*
 * Shows lens thumbnails in a RecyclerView and applies the lens at the tapped position. The card
 * count comes from items, but each image is decoded from FilterResources.lensThumbs at the same
 * position. A tap passes the position to PhotoEditorFragment.applyLensDelayed, then calls the
 * editor's ad check and increments its ad counter. Every tap counts, including repeated taps on
 * the same lens.
 */
package com.dalravia.photoframes.KubangPasu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalravia.photoframes.R;
import com.dalravia.photoframes.model.ThemeRecord;
import com.dalravia.photoframes.util.FilterResources;

import java.util.ArrayList;

public class StickerListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<ThemeRecord> items;

    public StickerListAdapter(ArrayList<ThemeRecord> items, Context context) {
        this.items = items;
        this.context = context;
        FilterResources filterResources = new FilterResources(this.context);
    }

    public StickerListViewHolder createCard(ViewGroup parent, int viewType) {
        return new StickerListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_sticker_card, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((StickerListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    public void bindCard(StickerListViewHolder viewHolder, final int position) {
        try {
            // Decoding happens on every bind, so scrolling redecodes thumbnails from the static
            // lensThumbs list.
            viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), FilterResources.lensThumbs.get(position).getIndex()));
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        BitmapFactory.decodeResource(context.getResources(), FilterResources.lenses.get(position).getIndex());
                        // The editor resolves the lens from the position itself.
                        PhotoEditorFragment.applyLensDelayed(position);
                        PhotoEditorFragment.maybeShowAd();
                        // The counter rises only when applyLensDelayed and maybeShowAd both return
                        // without throwing.
                        PhotoEditorFragment.adCounter++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class StickerListViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public StickerListViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
        }
    }
}
