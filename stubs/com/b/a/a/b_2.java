/* Stand-in for the colour picker (not served here): a small working dialog of colour swatches. */
package com.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.b.a.c_2;
import com.b.a.e;

/** The dialog builder, under the name its callers write: offers {@code density} hues in a row. */
public class b_2 {
    private final AlertDialog.Builder builder;
    private final Context context;
    private int selectedColor;
    private int density = 10;
    private e listener;

    private b_2(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public b_2 a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b_2 a(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    public b_2 a(c_2.a_2 wheelType) {
        return this;
    }

    public b_2 b(int density) {
        this.density = density;
        return this;
    }

    public b_2 a(e listener) {
        this.listener = listener;
        return this;
    }

    public b_2 a(String text, final a_2 positive) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                positive.a(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public b_2 a(String text, DialogInterface.OnClickListener negative) {
        builder.setNegativeButton(text, negative);
        return this;
    }

    public b_2 a(boolean showColorEdit) {
        return this;
    }

    public b_2 c(int editTextColor) {
        return this;
    }

    public AlertDialog a() {
        LinearLayout swatches = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    if (listener != null) {
                        listener.a(color);
                    }
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1f));
        }
        builder.setView(swatches);
        return builder.create();
    }
}
