/* Stand-in for the colour picker (not served here): a small working dialog of colour swatches. */
package com.flask.colorpicker;

/** Told of each colour the user taps. */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
