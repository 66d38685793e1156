/* Stand-in for the GPUImage library (a renderer: it draws through OpenGL, which Robolectric does not run): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
