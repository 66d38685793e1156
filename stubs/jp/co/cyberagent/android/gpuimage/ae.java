/* Stand-in for the GPUImage library (a renderer, not served here): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

/** The filter group, under the name its callers write. */
public class ae extends GPUImageFilterGroup {
    public void a(GPUImageFilter filter) {
        addFilter(filter);
    }
}
