/* Stand-in for the colour picker (not served here): a small working dialog of colour swatches. */
package com.b.a;

/** The picker view, under the name its callers write; only its wheel type is used. */
public class c_2 {
    public enum a_2 { FLOWER, CIRCLE }
}
