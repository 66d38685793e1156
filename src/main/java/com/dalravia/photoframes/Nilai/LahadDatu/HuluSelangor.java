/*
 * Hosts the photo-editing screens in R.id.Container, starting with a FrameFragment on a fresh
 * launch, and controls what the back button does for each screen. On a FrameFragment, or on an
 * EditorFragment whose static mode is 0, back asks for confirmation and then closes this activity
 * and opens SubangJaya. On an EditorFragment with a sub-panel open, back steps one panel up
 * instead. The activity publishes itself through the static instance field, which AbcAdapter uses
 * to reach the DownloadManager and to register its completion receiver.
 */
package com.dalravia.photoframes.Nilai.LahadDatu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.Nilai.FederalTerritories.EditorFragment;
import com.dalravia.photoframes.Nilai.FederalTerritories.FrameFragment;
import com.dalravia.photoframes.R;

public class HuluSelangor extends AppCompatActivity {

    /**
     * Null until onCreate runs; from then on it holds the latest created activity. Callers that
     * use it for system services or receivers need the activity to have been created first.
     */
    public static AppCompatActivity instance = null;
    /**
     * Static bitmap slot shared across the app; this class only declares it as null.
     */
    public static Bitmap currentBitmap = null;

    /**
     * Attaches the given Uri as the Intent's data. The context must be able to start an activity,
     * and no FLAG_ACTIVITY_NEW_TASK is added here.
     */
    public static void launch(Context context, Uri uri) {
        Intent intent = new Intent(context, HuluSelangor.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The type of whatever fragment occupies the container picks the branch below. If the
        // container is empty the result is null, which matches neither type and falls through to
        // the default back behaviour.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        getSupportFragmentManager();
        if (fragment instanceof FrameFragment) {

            // Choosing "No" only closes the dialog and keeps the current work. Choosing "Yes"
            // drops the screen and opens SubangJaya with a slide-in animation.
            new SweetAlertDialog(HuluSelangor.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Are you sure?")
                    .setContentText("You want to Reset All Changes ...!")
                    .setCancelText("No")
                    .setConfirmText("Yes")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            finish();
                            startActivity(new Intent(HuluSelangor.this, SubangJaya.class));
                            // Must follow startActivity/finish for the custom enter and exit
                            // animations to replace the default transition.
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    })
                    .show();

        }else if(!(fragment instanceof EditorFragment)){
            // Any other fragment gets the platform back handling, which pops the fragment back
            // stack or finishes the activity.
            super.onBackPressed();
        }else {
            // Mode 0 means the editor's main menu is showing. Any other value names the open
            // sub-panel that back should close.
            if (EditorFragment.mode != 0) {
                // Runs for every non-zero mode, including values with no case below, such as 4 or
                // 6. Those keep their mode and only get the icon and padding reset.
                EditorFragment.imageButton.setImageResource(R.drawable.ic_next);
                EditorFragment.paddingLayout.setVisibility(View.GONE);
                // Step back from the open panel to its parent and update the mode
                switch (EditorFragment.mode) {
                    // One-level panels return to mode 0. Nested panels return to their parent mode
                    // (5, 3 or 12), so for example mode 13 goes back to 12 on one press and to 0
                    // on the next.
                    case 1:
                        EditorFragment.animateSwap(EditorFragment.curveList, EditorFragment.finalMenuView);
                        EditorFragment.mode = 0;
                        break;
                    case 2:
                        EditorFragment.animateSwap(EditorFragment.blurLayout, EditorFragment.mainMenuLayout);
                        EditorFragment.mode = 0;
                        break;
                    case 3:
                        EditorFragment.animateSwap(EditorFragment.stickerCategoryRecycler, EditorFragment.mainMenuLayout);
                        EditorFragment.mode = 0;
                        break;
                    case 5:
                        EditorFragment.animateSwap(EditorFragment.textMainLayout, EditorFragment.mainMenuLayout);
                        EditorFragment.mode = 0;
                        break;
                    case 7:
                        EditorFragment.animateSwap(EditorFragment.blurLayout, EditorFragment.textMainLayout);
                        EditorFragment.mode = 5;
                        break;
                    case 8:
                        EditorFragment.animateSwap(EditorFragment.fontRecycler, EditorFragment.textMainLayout);
                        EditorFragment.mode = 5;
                        break;
                    case 9:
                        EditorFragment.animateSwap(EditorFragment.stickerRecycler, EditorFragment.stickerCategoryRecycler);
                        EditorFragment.mode = 3;
                        break;
                    case 10:
                        EditorFragment.animateSwap(EditorFragment.blendList, EditorFragment.finalMenuView);
                        EditorFragment.mode = 0;
                        break;
                    case 11:
                        // Refreshes the sticker category list before it is swapped back into view,
                        // then leaves the editor in the sticker-category mode 3.
                        EditorFragment.stickerCategoryAdapter.notifyDataSetChanged();
                        EditorFragment.animateSwap(EditorFragment.downloadFragment, EditorFragment.mainContainer);
                        EditorFragment.mode = 3;
                        break;
                    case 12:
                        EditorFragment.animateSwap(EditorFragment.abcCategoryRecycler, EditorFragment.mainMenuLayout);
                        EditorFragment.mode = 0;
                        break;
                    case 13:
                        EditorFragment.animateSwap(EditorFragment.abcRecycler, EditorFragment.abcCategoryRecycler);
                        EditorFragment.mode = 12;
                        break;
                }
            } else {
                // At the editor's main menu, back asks the same reset question as on the frame
                // screen.
                new SweetAlertDialog(HuluSelangor.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                finish();
                                startActivity(new Intent(HuluSelangor.this, SubangJaya.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_main2);
        // Set before the first fragment is added, so code running inside the fragments can already
        // reach the activity through it.
        instance = this;
        // Adds the FrameFragment on a fresh start; after recreation the restored fragments stay.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.Container, new FrameFragment()).commit();
    }
}
