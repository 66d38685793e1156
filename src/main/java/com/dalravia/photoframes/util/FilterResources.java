package com.dalravia.photoframes.util;

import android.content.Context;

import com.dalravia.photoframes.R;
import com.dalravia.photoframes.model.IndexHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's mask and lens drawables, by position: masks follow the "Masks" of
 * assets/def.json, lenses those of assets/def1.json. The constructor fills the lists.
 */
public class FilterResources {

    public static List<IndexHolder> maskThumbs = new ArrayList<>();
    public static List<IndexHolder> masks = new ArrayList<>();
    public static List<IndexHolder> lensThumbs = new ArrayList<>();
    public static List<IndexHolder> lenses = new ArrayList<>();

    /**
     * The lists are static and shared. Each construction clears and refills them, so they hold
     * three items after any number of constructions.
     */
    public FilterResources(Context context) {
        fill(maskThumbs, R.drawable.mask_1, R.drawable.mask_2, R.drawable.mask_3);
        fill(masks, R.drawable.mask_1, R.drawable.mask_2, R.drawable.mask_3);
        fill(lensThumbs, R.drawable.lens_1, R.drawable.lens_2, R.drawable.lens_3);
        fill(lenses, R.drawable.lens_1, R.drawable.lens_2, R.drawable.lens_3);
    }

    private static void fill(List<IndexHolder> list, int... ids) {
        // Clearing first keeps repeated construction from doubling the lists.
        list.clear();
        for (int id : ids) {
            list.add(new IndexHolder(id));
        }
    }
}
