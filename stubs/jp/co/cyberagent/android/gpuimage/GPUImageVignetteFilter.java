/* Stand-in for the GPUImage library (a renderer: it draws through OpenGL, which Robolectric does not run): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private float vignetteStart;

    /**
     * Center, color and end are ignored.
     */
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.vignetteStart = start;
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }
}
