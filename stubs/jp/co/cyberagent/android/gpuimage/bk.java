/* Stand-in for the GPUImage library (a renderer, not served here): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

/** A two-input blend filter, under the name its callers write. */
public class bk extends by {
}
