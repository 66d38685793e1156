/*
 * Applies one slider position to whichever adjustable GPUImage filter the instance wraps. adjust
 * checks the filter's concrete type, maps the value linearly into that type's range through range,
 * and calls the matching setter. Filters of any other type are left unchanged.
 */
package com.dalravia.photoframes.adjust;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Maps a slider value (0 to 100) onto the range of the filter it was made for. The slider's
 * default of 50 is the neutral value of brightness, contrast, saturation and sharpness.
 */
public class FilterAnimator {

    private final GPUImageFilter filter;

    public FilterAnimator(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Worked values: brightness at 80 gives -1 + 2 * 0.8 = 0.6; sharpness at 50 gives -4 + 8 * 0.5
     * = 0; vignette start at 50 gives 0.5.
     */
    public void adjust(int percent) {
        if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1.0f, 1.0f));
        } else if (filter instanceof GPUImageContrastFilter) {
            ((GPUImageContrastFilter) filter).setContrast(range(percent, 0.0f, 2.0f));
        } else if (filter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0.0f, 2.0f));
        } else if (filter instanceof GPUImageSharpenFilter) {
            ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4.0f, 4.0f));
        } else if (filter instanceof GPUImageVignetteFilter) {
            ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.0f, 1.0f));
        }
    }

    private static float range(int percent, float start, float end) {
        // Because (end - start) is a float, the product and the division are done in float. For
        // example, 0..2 at 25 gives 2 * 25 / 100 = 0.5. Values outside 0 to 100 are not clamped
        // and extrapolate, so 120 on brightness gives 1.4.
        return start + (end - start) * percent / 100.0f;
    }
}
