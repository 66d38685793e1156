/*
 * Fills a RecyclerView with thumbnail cards whose images are drawable ids from IndexHolder items.
 * Tapping a card decodes the drawable at the same position in PhotoEditorFragment.colorThumbs into
 * PhotoEditorFragment.baseBitmap. It then reruns the editor's filter chain, lets the editor decide
 * on an ad, and counts the tap. PhotoEditorFragment.selectedLensIndex remembers the last applied
 * card, so a second tap on that card changes nothing.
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
import com.dalravia.photoframes.model.IndexHolder;

import java.util.ArrayList;

public class GradientCardAdapter extends RecyclerView.Adapter {
    ArrayList<IndexHolder> items;
    Context context;

    public GradientCardAdapter(ArrayList<IndexHolder> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public GradientCardViewHolder createCard(ViewGroup parent, int viewType) {
        return new GradientCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gradient_adapter_card, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((GradientCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    public void bindCard(GradientCardViewHolder holder, final int position) {
        try {
            // getIndex is used directly as a drawable resource id for the thumbnail.
            holder.imageView.setImageResource(items.get(position).getIndex());

            // The position is stored as a string tag so the click handler can parse it back into
            // an int.
            holder.imageView.setTag(position + "");
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        int clickedIndex = Integer.parseInt(v.getTag().toString());
                        // A negative index means nothing is selected yet. With selectedLensIndex
                        // 3, a tap on card 3 is ignored and a tap on card 5 applies that card.
                        if (PhotoEditorFragment.selectedLensIndex < 0 || PhotoEditorFragment.selectedLensIndex != clickedIndex) {
                            // The bitmap comes from PhotoEditorFragment.colorThumbs, not from
                            // items, so the two lists must line up by position.
                            PhotoEditorFragment.baseBitmap = BitmapFactory.decodeResource(context.getResources(), PhotoEditorFragment.colorThumbs.get(position).getIndex());
                            PhotoEditorFragment.applyFilterChain();
                            PhotoEditorFragment.maybeShowAd();
                            PhotoEditorFragment.adCounter++;
                            // The index is recorded only after the chain and ad calls return; if
                            // either throws, the catch keeps the old index and the next tap tries
                            // again.
                            PhotoEditorFragment.selectedLensIndex = clickedIndex;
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

    public class GradientCardViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public GradientCardViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
        }
    }
}
