/*
 * Shows the layout's children only where a drawable is opaque. The children are drawn into an
 * offscreen layer, the mask is rasterised into a bitmap the size of the view, and that bitmap is
 * composited over the layer with DST_IN. setMask stores the drawable and requests a redraw.
 * Without a mask, or before the view has a size, the children draw normally.
 */
package com.dalravia.photoframes.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose children show only where the mask drawable is opaque. */
public class MaskableFrameLayout extends FrameLayout {

    private Drawable mask;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the destination pixels (the children) scaled by the source alpha.
        // Transparent mask pixels therefore erase and opaque ones keep.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view skips masking.
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer isolates the children so DST_IN erases only them and not what the parent drew
        // beneath. restoreToCount then merges the layer back.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        Bitmap maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The mask is stretched to the whole view on each draw, whatever its intrinsic size.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(new Canvas(maskBitmap));
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
