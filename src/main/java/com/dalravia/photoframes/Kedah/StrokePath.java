/*
 * Pairs a stroke's Path with its own Paint so PaintView can redraw recorded strokes.
 */
package com.dalravia.photoframes.Kedah;

import android.graphics.Paint;
import android.graphics.Path;

public class StrokePath {
    public Paint paint;
    public Path path;
    
    public StrokePath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }
}
