/* Stand-in for the GPUImage library (a renderer, not served here): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

/** The sharpness filter, under the name its callers write. */
public class bm extends GPUImageFilter {
    private float sharpness;

    public bm(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
