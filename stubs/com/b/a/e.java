/* Stand-in for the colour picker (not served here): a small working dialog of colour swatches. */
package com.b.a;

/** Told of each colour the user taps, under the name its callers write. */
public interface e {
    void a(int color);
}
