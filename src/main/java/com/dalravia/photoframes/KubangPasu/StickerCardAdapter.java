/*
 * Shows mask thumbnails in a RecyclerView and applies a mask when a card is tapped. The item list
 * only sets the card count; each image is decoded from FilterResources.maskThumbs at the bound
 * position. A tap hands that position to PhotoEditorFragment.applyMaskDelayed. There is no
 * selection guard, so repeated taps reapply the mask, and no ad call is made here.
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
import com.dalravia.photoframes.model.ThemeDetails;
import com.dalravia.photoframes.util.FilterResources;

import java.util.ArrayList;

public class StickerCardAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<ThemeDetails> items;

    public StickerCardAdapter(ArrayList<ThemeDetails> items, Context context) {
        this.items = items;
        this.context = context;
        FilterResources filterResources = new FilterResources(this.context);
    }

    public StickerCardViewHolder createCard(ViewGroup parent, int viewType) {
        return new StickerCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xpro_sticker_card, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((StickerCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    public void bindCard(StickerCardViewHolder viewHolder, final int position) {
        try {
            // The thumbnail is decoded synchronously on the UI thread from the static
            // FilterResources.maskThumbs list, so the position must be valid there as well as in
            // items.
            viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), FilterResources.maskThumbs.get(position).getIndex()));
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        BitmapFactory.decodeResource(context.getResources(), FilterResources.masks.get(position).getIndex());
                        // The editor receives only the position and resolves the mask on its own
                        // side.
                        PhotoEditorFragment.applyMaskDelayed(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class StickerCardViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public StickerCardViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
        }
    }
}
