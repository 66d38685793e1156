/*
 * Shows one row per font file under assets/fonts, each with the sample text "Abcd" in its own
 * typeface. Tapping a row applies that typeface to EditorFragment.textBubble and redraws the
 * editor. The font list and context are static, so the static holder's click listener can read
 * them.
 */
package com.dalravia.photoframes.Nilai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravia.photoframes.Nilai.FederalTerritories.EditorFragment;
import com.dalravia.photoframes.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {

    /**
     * Static, so constructing another FontAdapter replaces the list that every holder's listener
     * reads.
     */
    public static ArrayList<String> fontNames;
    private static Context appContext;

    /**
     * Writes the static fields; the most recently created adapter decides the fonts and context
     * for all rows.
     */
    public FontAdapter(ArrayList<String> fontNames, Context context) {
        this.fontNames = fontNames;
        appContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFontHolder((FontViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.txtfonts);

            // Set once per holder when it is created. The row is read from the tag at click time,
            // so a recycled holder applies the font of the row it currently shows.
            this.label.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // A missing or unreadable font asset makes createFromAsset throw, and the
                        // error is caught and printed.
                        EditorFragment.textBubble.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "fonts/" + fontNames.get(Integer.parseInt(v.getTag().toString()))));
                        EditorFragment.refreshEditor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public FontViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_font_adapter, parent, false));
    }

    public void bindFontHolder(FontViewHolder holder, final int position) {
        // The listener reads this tag to find the font name.
        holder.label.setTag("" + position);
        // A new Typeface is created from assets on every bind.
        holder.label.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "fonts/" + fontNames.get(position)));
        holder.label.setText("Abcd");
    }
}
