/* Stand-in for the GPUImage library (a renderer, not served here): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

/** The saturation filter, under the name its callers write. */
public class bj extends GPUImageSaturationFilter {
    public bj(float saturation) {
        super(saturation);
    }
}
