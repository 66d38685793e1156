package com.dalravia.photoframes.common;

import com.dalravia.photoframes.R;
import com.dalravia.photoframes.model.IndexHolder;

import java.util.Arrays;
import java.util.List;

/**
 * The photo editor's drawables. Each thumbnail array pairs by position with the image that is
 * applied; blendMaskFrames follows the "Masks" of assets/def.json, the lens lists those of
 * assets/def1.json.
 */
public class FrameAssets {

    public static int[] colorThumbIds = {R.drawable.color_1, R.drawable.color_2, R.drawable.color_3};
    /**
     * lensThumbIds is the same array object as colorThumbIds, and lightThumbIds the same as
     * blendThumbIds. Writing an element through one name changes it under both.
     */
    public static int[] lensThumbIds = colorThumbIds;
    public static int[] blendThumbIds = {R.drawable.light_1, R.drawable.light_2, R.drawable.light_3};
    public static int[] lightThumbIds = blendThumbIds;

    /**
     * Arrays.asList gives fixed-size lists: an element can be replaced, but add or remove throws
     * UnsupportedOperationException.
     */
    public static List<IndexHolder> blendMaskFrames = Arrays.asList(
            new IndexHolder(R.drawable.mask_1), new IndexHolder(R.drawable.mask_2), new IndexHolder(R.drawable.mask_3));
    public static List<IndexHolder> lensMaskFrames = Arrays.asList(
            new IndexHolder(R.drawable.lens_1), new IndexHolder(R.drawable.lens_2), new IndexHolder(R.drawable.lens_3));
    public static List<IndexHolder> lensBlendFrames = Arrays.asList(
            new IndexHolder(R.drawable.lens_blend_1), new IndexHolder(R.drawable.lens_blend_2), new IndexHolder(R.drawable.lens_blend_3));
}
