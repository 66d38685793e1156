/* Stand-in for the colour picker (not served here): a small working dialog of colour swatches. */
package com.flask.colorpicker;

/** The picker view; only its wheel type is used. */
public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }
}
