/* Stand-in for the GPUImage library (a renderer, not served here): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** The vignette filter, under the name its callers write. */
public class cb extends GPUImageFilter {
    private float vignetteStart;

    public cb(PointF center, float[] color, float start, float end) {
        this.vignetteStart = start;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }
}
