/* Stand-in for the colour picker (not served here): a small working dialog of colour swatches. */
package com.b.a.a;

import android.content.DialogInterface;

/** Told of the chosen colour when the positive button is pressed, under the name its callers write. */
public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
