/* Stand-in for the GPUImage library (a renderer, not served here): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** The two-input filter, under the name its callers write. */
public class by extends GPUImageTwoInputFilter {
    public void a(Bitmap bitmap) {
        setBitmap(bitmap);
    }
}
