package com.dalravia.photoframes.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalravia.photoframes.listener.FrameTouchListener;

/** The sticker layer over the photo: each added sticker is an image that can be dragged. */
public class StickerView extends FrameLayout {

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Bitmap sticker) {
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(sticker);
        // Each sticker gets its own listener and so keeps its own last touch point. It starts
        // centred, and a drag moves it by translation only.
        image.setOnTouchListener(new FrameTouchListener());
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }
}
