/*
 * Hosts the photo editor. launch starts this activity with the given URI as its intent data.
 * onCreate inflates the layout and adds a PhotoEditorFragment into MainContainer on the back
 * stack. Back presses go to PhotoEditorFragment's static handler, and the static activity field
 * points at the latest created instance.
 */
package com.dalravia.photoframes.KubangPasu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalravia.photoframes.R;

public class Bintulu extends android.support.v7.app.AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity and by any code that reads it.
     */
    public static Bitmap previewBitmap = null;
    public static android.support.v7.app.AppCompatActivity activity;

    public static void launch(Context context, Uri uri) {
        Intent intent = new Intent(context, Bintulu.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so back is consumed here; when MainContainer holds
        // anything other than a PhotoEditorFragment, pressing back does nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        getSupportFragmentManager();
        if (fragment instanceof PhotoEditorFragment) {
            PhotoEditorFragment.handleBackPress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;
        getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, new PhotoEditorFragment()).addToBackStack(null).commit();
    }
}
