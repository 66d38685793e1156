/* Stand-in for the colour picker (not served here): a small working dialog of colour swatches. */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Told of the chosen colour when the positive button is pressed. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
