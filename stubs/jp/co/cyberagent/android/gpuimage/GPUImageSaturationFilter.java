/* Stand-in for the GPUImage library (a renderer: it draws through OpenGL, which Robolectric does not run): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
