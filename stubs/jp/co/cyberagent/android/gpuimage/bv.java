/* Stand-in for the GPUImage library (a renderer, not served here): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

import java.io.InputStream;

/** The tone-curve filter, under the name its callers write. */
public class bv extends GPUImageToneCurveFilter {
    public void a(InputStream input) {
        setFromCurveFileInputStream(input);
    }
}
