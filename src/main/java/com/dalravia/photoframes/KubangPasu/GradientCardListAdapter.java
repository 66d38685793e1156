/*
 * Fills a RecyclerView with blend thumbnail cards taken from IndexHolder drawable ids. Tapping a
 * card decodes the matching entry of PhotoEditorFragment.blendThumbs into AppConfig.overlayBitmap
 * and reruns the editor's filter chain. It also calls the ad check and increments the shared ad
 * counter. PhotoEditorFragment.selectedBlendIndex stores the applied card, so tapping the current
 * blend again is ignored.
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
import com.dalravia.photoframes.util.AppConfig;

import java.util.ArrayList;

public class GradientCardListAdapter extends RecyclerView.Adapter {
    ArrayList<IndexHolder> items;
    Context context;

    public GradientCardListAdapter(ArrayList<IndexHolder> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public GradientCardListViewHolder createCard(ViewGroup parent, int viewType) {
        return new GradientCardListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gradient_adapter_card, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((GradientCardListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    public void bindCard(GradientCardListViewHolder viewHolder, final int position) {
        try {
            // The IndexHolder value is treated as a drawable resource id.
            viewHolder.imageView.setImageResource(items.get(position).getIndex());

            // The tag carries the bound position as text and is parsed back into clickedIndex on
            // click.
            viewHolder.imageView.setTag(position+"");
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        int clickedIndex = Integer.parseInt(v.getTag().toString());
                        // A negative selectedBlendIndex means no blend has been applied. Any other
                        // value only blocks a repeat tap on that same card; for example, 2 then 2
                        // applies once.
                        if (PhotoEditorFragment.selectedBlendIndex < 0 || PhotoEditorFragment.selectedBlendIndex != clickedIndex) {
                            // The overlay is read from PhotoEditorFragment.blendThumbs by the
                            // parsed tag, not from items, so both lists must share the same order.
                            AppConfig.overlayBitmap = BitmapFactory.decodeResource(context.getResources(), PhotoEditorFragment.blendThumbs.get(clickedIndex).getIndex());
                            PhotoEditorFragment.applyFilterChain();
                            PhotoEditorFragment.maybeShowAd();
                            PhotoEditorFragment.adCounter++;
                            // Set last, so a failure in decoding or in the filter chain leaves the
                            // previous selection and allows another try.
                            PhotoEditorFragment.selectedBlendIndex = clickedIndex;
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

    public class GradientCardListViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public GradientCardListViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
        }
    }
}
