/* Stand-in for the GPUImage library (a renderer: it draws through OpenGL, which Robolectric does not run): keeps what it is given and leaves pixels as they are. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
}
