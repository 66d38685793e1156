/*
 * Hosts the main menu fragment and runs the pick, crop and hand-off flow for an image. openGallery
 * is static and starts a picker through the activity field set in onCreate, using request code 1.
 * onActivityResult sends the picked Uri to startCrop, which configures uCrop from the static
 * cropMode. The crop result goes to handleCropResult, which loads the bitmap into AppConfig,
 * scales it to fit the display, launches the class chosen by the static launchTarget and finishes
 * this activity a second later, so both statics must be set before the crop returns. Back on the
 * main menu either exits or shows a rating dialog, depending on the rate flag kept through
 * settings.
 */
package com.dalravia.photoframes.KualaLumpur;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravia.photoframes.Johor.Pahang;
import com.dalravia.photoframes.Kedah.Perlis;
import com.dalravia.photoframes.KubangPasu.Bintulu;
import com.dalravia.photoframes.Nilai.LahadDatu.HuluSelangor;
import com.dalravia.photoframes.R;
import com.dalravia.photoframes.Tengah.Sembilan;
import com.dalravia.photoframes.database.DatabaseAdapter;
import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.util.ApiClient;
import com.dalravia.photoframes.home.MainMenuFragment;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class SubangJaya extends AppCompatActivity  {

    private String logTag = "MainActivity";
    /**
     * Set in onCreate. openGallery and the rating toast run through it, so neither works before an
     * instance exists.
     */
    public static AppCompatActivity activity;
    /**
     * Values 1 to 4 pick the class launched after cropping. Any other value launches nothing, but
     * the delayed finish still runs.
     */
    public static int launchTarget = 0;
    /**
     * 1 locks a 1:1 square, 2 offers portrait ratios, 3 offers landscape ratios and 4 allows a
     * free crop. Any other value starts uCrop with no options set.
     */
    public static int cropMode = 0;
    ApiClient settings;
    /**
     * Starts at 5, so submitting without touching the bar counts as 4 or more and calls rateApp.
     */
    float rating = 5;
    /**
     * Set just before the menu finishes. When back is pressed on any other fragment and this is
     * true, the activity finishes instead of returning to the menu.
     */
    boolean exitRequested = false;

    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static void requestStoragePermission(Activity activity) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Only the write permission is
        // checked, but both are requested, with request code 1.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    private void startCrop(Uri uri) {
        // The output is always the same cache file, so each crop overwrites the previous one.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpg")));
        UCrop.Options options = new UCrop.Options();

        switch (cropMode) {
            case 1: {
                // Locks the crop to a square, with free-style cropping off.
                uCrop = uCrop.withAspectRatio(1, 1); // Aspect Ratio 1:1
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);// bitmap compression format
                options.setCompressionQuality(100); // maximum quality
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                uCrop = uCrop.withOptions(options);

            }
            break;

            case 2: { // Portrait ratios
                options = new UCrop.Options();

                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                // The first argument is the 0-based index of the ratio selected by default, so 2
                // selects "1:2" here and "2:1" in the landscape case.
                options.setAspectRatioOptions(2,
                        new com.yalantis.ucrop.model.AspectRatio("3:4", 3, 4),
                        new com.yalantis.ucrop.model.AspectRatio("9:16", 9, 16),
                        new com.yalantis.ucrop.model.AspectRatio("1:2", 1, 2),
                        new com.yalantis.ucrop.model.AspectRatio("3:7", 3, 7),
                        new com.yalantis.ucrop.model.AspectRatio("9:24", 9, 24)
                );

                uCrop = uCrop.withOptions(options);

            }
            break;

            case 3: { // Landscape ratios
                options = new UCrop.Options();

                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                options.setAspectRatioOptions(2,
                        new com.yalantis.ucrop.model.AspectRatio("4:3", 4, 3),
                        new com.yalantis.ucrop.model.AspectRatio("16:9", 16, 9),
                        new com.yalantis.ucrop.model.AspectRatio("2:1", 2, 1),
                        new com.yalantis.ucrop.model.AspectRatio("7:3", 7, 3),
                        new com.yalantis.ucrop.model.AspectRatio("24:9", 24, 9)
                );
                uCrop = uCrop.withOptions(options);

            }
            break;

            case 4: {
                options = new UCrop.Options();

                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                // No ratio is set, and the user may drag the crop freely.
                options.setFreeStyleCropEnabled(true);
                uCrop = uCrop.withOptions(options);

            }
            break;
        }

        // The result comes back to onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(SubangJaya.this);
    }

    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                // Loads the full-size cropped image through the content resolver.
                AppConfig.croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                // The thumbnail is 20% of each side, taken before any screen fitting; for example
                // 1000x800 becomes 200x160.
                AppConfig.thumbBitmap = Bitmap.createScaledBitmap(AppConfig.croppedBitmap, AppConfig.croppedBitmap.getWidth() * 20 / 100, AppConfig.croppedBitmap.getHeight() * 20 / 100, false);

                // Scale the bitmap down to fit the screen
                Display orient = getWindowManager().getDefaultDisplay();
                int width = orient.getWidth();
                int height = orient.getHeight();

                // A taller-than-wide image is limited by height first and a wider one by width
                // first, and each step keeps the aspect ratio. For example, on a 1080x1920 display
                // a 1500x3000 image becomes 960x1920, and the width check then leaves it alone.
                if (AppConfig.croppedBitmap.getHeight() > AppConfig.croppedBitmap.getWidth()) {

                    if (AppConfig.croppedBitmap.getHeight() > height) {
                        AppConfig.croppedBitmap = Bitmap.createScaledBitmap(AppConfig.croppedBitmap, AppConfig.croppedBitmap.getWidth() * height / AppConfig.croppedBitmap.getHeight(), height, false);
                    }
                    if (AppConfig.croppedBitmap.getWidth() > width) {
                        AppConfig.croppedBitmap = Bitmap.createScaledBitmap(AppConfig.croppedBitmap, width, AppConfig.croppedBitmap.getHeight() * width / AppConfig.croppedBitmap.getWidth(), false);
                    }

                } else {
                    if (AppConfig.croppedBitmap.getWidth() > width) {
                        AppConfig.croppedBitmap = Bitmap.createScaledBitmap(AppConfig.croppedBitmap, width, AppConfig.croppedBitmap.getHeight() * width / AppConfig.croppedBitmap.getWidth(), false);
                    }
                    if (AppConfig.croppedBitmap.getHeight() > height) {
                        AppConfig.croppedBitmap = Bitmap.createScaledBitmap(AppConfig.croppedBitmap, AppConfig.croppedBitmap.getWidth() * height / AppConfig.croppedBitmap.getHeight(), height, false);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Each branch copies the fitted bitmap into AppConfig.sourceBitmap and passes the crop
            // Uri to the class chosen by launchTarget.
            if (launchTarget == 1) {

                AppConfig.sourceBitmap = AppConfig.croppedBitmap;
                Perlis.launchEditor(SubangJaya.this, resultUri);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } else if (launchTarget == 2) {

                AppConfig.sourceBitmap = AppConfig.croppedBitmap;
                Pahang.launch(SubangJaya.this, resultUri);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } else if (launchTarget == 3) {

                AppConfig.sourceBitmap = AppConfig.croppedBitmap;
                HuluSelangor.launch(SubangJaya.this, resultUri);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } else if (launchTarget == 4) {

                AppConfig.sourceBitmap = AppConfig.croppedBitmap;
                Bintulu.launch(SubangJaya.this, resultUri);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }

            final Handler handler = new Handler();
            // Finishes 1000 ms later, after the next screen has been started.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);


        } else {
            Toast.makeText(SubangJaya.this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(Intent result) {
        // The error may be missing from the intent, in which case a generic message is shown
        // instead.
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(logTag, "handleCropError: ", cropError);
            Toast.makeText(SubangJaya.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(SubangJaya.this, "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openGallery(){

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

        // Request code 1 is what onActivityResult treats as the picker result.
        activity.startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1);

    }

    public void showRatingDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.btncancel);
        TextView neverButton = (TextView) dialog.findViewById(R.id.btnnaver);
        TextView confirmButton = (TextView) dialog.findViewById(R.id.btnsubmit);

        final RatingBar ratingbar= (RatingBar) dialog.findViewById(R.id.ratingbar);
        // Stores the latest bar value, which the submit button reads.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                rating = v;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                dialog.cancel();
                // Cancel stores "true", which makes onBackPressed show this dialog again on the
                // next back press from the menu.
                settings.setRateFlag("true");
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                settings.setRateFlag("false");

                // Only ratings of 4 or more go on to rateApp; for example 3.5 just shows the toast
                // and the app stays open.
                if (rating>=4.0){

                    AppConfig.rateApp(SubangJaya.this);

                }else {

                    Toast.makeText(activity, "Your Rating Submitted Successfully...", Toast.LENGTH_SHORT).show();


                }
            }
        });

        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "Never" stores "false", so later back presses on the menu exit without the
                // dialog.
                settings.setRateFlag("false");
                finish();
            }
        });

        // Not cancelable, so the dialog closes only through its three buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are dispatched. Request code 1 is the gallery pick, and
        // REQUEST_CROP is the uCrop return.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:
                    if (data.getData() != null) {
                        startCrop(data.getData());
                    } else {
                        Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        }
        // uCrop reports failures with RESULT_ERROR, which this code checks separately from the
        // success path.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        // Looks at the fragment currently shown in MainContainer to decide between exiting and
        // going back to the menu.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        FragmentManager fm = getSupportFragmentManager();

        if (f instanceof MainMenuFragment) {

            // The dialog is shown when the flag is "true" or blank. Any other value, such as
            // "false", exits directly.
            if (!settings.getRateFlag().equalsIgnoreCase("true")&&!settings.getRateFlag().equalsIgnoreCase("")&&!settings.getRateFlag().equalsIgnoreCase(" ")&&settings.getRateFlag()!=null){

                exitRequested = true;
                Bundle bundle = new Bundle();
                bundle.putString("Dialog", "onBack");
                finish();

            }else {

                showRatingDialog();
            }

        } else {
            boolean mainBackPress = exitRequested;

            if(mainBackPress){
                finish();

            }  else {
                // Any other fragment is replaced with a fresh MainMenuFragment instead of being
                // popped from the back stack.
                fm.beginTransaction().replace(R.id.MainContainer, new MainMenuFragment()).commit();
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asks for storage permission on every create, before the static activity field is
        // assigned.
        SubangJaya.requestStoragePermission(this);
        activity = this;
        // settings holds the rate flag that onBackPressed and the rating dialog read and write.
        settings = new ApiClient(SubangJaya.this);
        // The tables must exist before the catalogue sync fills them and the grids read them.
        new DatabaseAdapter(this).createTables();
        startService(new Intent(this, Sembilan.class));

        FragmentManager fm = getSupportFragmentManager();
        MainMenuFragment imageFragment = new MainMenuFragment();
        // Adds a new MainMenuFragment on each create. This is the fragment onBackPressed checks
        // for.
        fm.beginTransaction().add(R.id.MainContainer, imageFragment).commit();
    }

}
