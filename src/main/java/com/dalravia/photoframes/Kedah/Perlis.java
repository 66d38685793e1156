/*
 * Shows a photo inside a decorative frame and mask, and lets the user erase parts of it and then
 * pass the result on. onCreate sets the shared context, binds the views, then loadFrame reads the
 * chosen frame's Base64 frame and mask texts and scales them and the photo to one square side.
 * Tool buttons either open one of three sliding seek-bar panels (size, opacity, margin) or switch
 * between drawing on a PaintView and moving the JohorBahru view. Seek bar values go into AppConfig
 * fields. "Next" snapshots the unzoomed composition into AppConfig.currentBitmap and starts
 * Terengganu.
 */
package com.dalravia.photoframes.Kedah;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalravia.photoframes.R;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
import com.dalravia.photoframes.MaskableFrameLayout.MaskableFrameLayout;
import com.dalravia.photoframes.util.AppConfig;
import com.dalravia.photoframes.util.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * The activity is its own click and seek bar listener: onClick and onProgressChanged choose their
 * branch from the id of the view that fired.
 */
public  class Perlis extends  AppCompatActivity implements View.OnClickListener, OnSeekBarChangeListener {

    ImageButton addButton, backButton;
    ImageView nextButton,zoomButton, overlayImage;
    TextView redoText, undoText;
    /**
     * Editable copy of the scaled source photo, given to the PaintView when eraser mode first
     * starts.
     */
    Bitmap workBitmap;
    static Bitmap cachedBitmap;
    SeekBar opacitySeekBar, sizeSeekBar, marginSeekBar;
    ImageView eraseImage;
    LinearLayout brushSizePanel, brushMarginPanel , brushOpacityPanel , sizePanel , opacityPanel , marginPanel,zoomPanel,eraserPanel,undoPanel,redoPanel;
    /**
     * The brush panel now slid in, or null when none is open; onClick uses it to choose between
     * sliding in and cross-fading.
     */
    public static View selectedPanel;
    PaintView drawingView;
    FrameLayout editorLayout ;
    static MaskableFrameLayout maskFrame;
    /**
     * eraserActive stays 0 until the first eraser tap builds a fresh PaintView, then 1 so later
     * taps only re-enable drawing.
     */
    int  eraserActive,screenWidth, screenHeight;
    JohorBahru zoomView;
    /**
     * Static so the static readFileText can call getSkipLine; set in onCreate, so readFileText
     * needs onCreate to have run.
     */
    public static ApiClient assetHelper;
    /**
     * These statics let the static dialog and animation helpers work without an instance; every
     * helper overwrites currentAnimation with its own animation.
     */
    private static ProgressDialog progressDialog;
    private static Context appContext;
    private static Animation currentAnimation;
    /**
     * 0 means no panel open, 1 the size panel, 2 opacity, 3 margin; onBackPressed reads it to
     * decide whether back closes a panel or leaves.
     */
    int panelState = 0;
    int brushFlag = 0;
    int initialMode = 1;
    static ImageView baseImage, frameImage ,circleToucherView,photoView;
    /**
     * Display width in pixels, used as the side of the square that photo, frame and mask are all
     * scaled to.
     */
    static int frameSize;
    /**
     * Needs setContentView to have run, since every view is found by id; it also fills the display
     * field declared further down.
     */
    private void initViews() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        display = getWindowManager().getDefaultDisplay();
        frameSize = display.getWidth();
        drawingView = new PaintView(this);
        drawingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        editorLayout = (FrameLayout) findViewById(R.id.fl_Editor);
        // The editor is made square with side equal to the screen width, so drawing happens on a
        // region the size of the photo.
        editorLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        eraseImage = (ImageView) findViewById(R.id.erase);
        addButton = (ImageButton) findViewById(R.id.adder);
        zoomButton = (ImageView) findViewById(R.id.zoom);
        nextButton = (ImageView) findViewById(R.id.next);
        backButton = (ImageButton) findViewById(R.id.back);
        zoomView = (JohorBahru) findViewById(R.id.zoomble);
        baseImage = (ImageView) findViewById(R.id.ImageView);
        circleToucherView = (ImageView) findViewById(R.id.imgCircleToucher);
        overlayImage = (ImageView) findViewById(R.id.ImageView1);
        brushSizePanel = (LinearLayout) findViewById(R.id.LL_BrushSize);
        brushMarginPanel = (LinearLayout) findViewById(R.id.LL_BrushMargin);
        brushOpacityPanel = (LinearLayout) findViewById(R.id.LL_BrushOpacity);
        marginPanel = (LinearLayout) findViewById(R.id.LL_Margin);
        opacityPanel = (LinearLayout) findViewById(R.id.LL_Opacity);
        sizePanel = (LinearLayout) findViewById(R.id.LL_Size);
        zoomPanel = (LinearLayout) findViewById(R.id.LL_Zoom);
        eraserPanel = (LinearLayout) findViewById(R.id.LL_Eraser);
        undoPanel = (LinearLayout) findViewById(R.id.LL_Undo);
        redoPanel = (LinearLayout) findViewById(R.id.LL_Redo);
        sizePanel.setOnClickListener(this);
        eraserPanel.setOnClickListener(this);
        zoomPanel.setOnClickListener(this);
        redoPanel.setOnClickListener(this);
        undoPanel.setOnClickListener(this);
        opacityPanel.setOnClickListener(this);
        marginPanel.setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.imgMain);
        frameImage = (ImageView) findViewById(R.id.gf);
        maskFrame = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        photoView.setLayoutParams(new FrameLayout.LayoutParams(frameSize, frameSize));
        frameImage.setLayoutParams(new FrameLayout.LayoutParams(frameSize, frameSize));
        undoText = (TextView) findViewById(R.id.txtUndo);
        redoText = (TextView) findViewById(R.id.txtRedo);
        marginSeekBar = (SeekBar) findViewById(R.id.seekBarMargin);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekBarSize);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekBarOpacity);
        marginSeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        undoText.setOnClickListener(this);
        redoText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The back button starts hidden, so leaving normally goes through onBackPressed and its
        // confirmation.
        backButton.setVisibility(View.GONE);
    }
    /**
     * Records which panel was opened last; the code shown only writes it.
     */
    String activeLabel = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_threed_photo_frame);
        assetHelper = new ApiClient(this);
        try {
            appContext = this;
            initViews();
            loadFrame(Perlis.assetHelper.getSelectedFrame());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * The URI travels as intent data; the photo actually shown is read from
     * AppConfig.sourceBitmap.
     */
    public static void launchEditor(Context context, Uri imageUri) {
        Intent intent = new Intent(context, Perlis.class);
        intent.setData(imageUri);
        context.startActivity(intent);
    }
    Display display;
    /**
     * baseImage gets the photo at its original size before the global is replaced by the square
     * copy, so later steps such as the eraser copy work on the scaled one. Any failure prints the
     * trace and still closes the dialog, which can leave the frame or mask unset.
     */
    public void loadFrame(String selectedThumb) {
        try {
            showProgress();
            baseImage.setImageBitmap(AppConfig.sourceBitmap);
            baseImage.setAlpha(AppConfig.opacity);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps a full alpha channel in the decoded frame and mask bitmaps.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Scaling without filtering and without keeping the aspect ratio: for example a
            // 1200x800 photo on a 1080-pixel-wide screen becomes 1080x1080.
            AppConfig.sourceBitmap = Bitmap.createScaledBitmap(AppConfig.sourceBitmap, frameSize, frameSize, false);
            photoView.setImageBitmap(AppConfig.sourceBitmap);
            // Each frame folder holds a Base64 text for the frame and one for the mask. Both are
            // decoded, then scaled to frameSize x frameSize so they line up pixel for pixel with
            // the photo.
            byte[] decode1 = Base64.decode(readFileText(AppConfig.storagePath + AppConfig.appFolder + AppConfig.framesFolder + selectedThumb + "/frame.txt"), Base64.DEFAULT);
            byte[] decode2 = Base64.decode(readFileText(AppConfig.storagePath + AppConfig.appFolder + AppConfig.framesFolder + selectedThumb + "/mask.txt"), Base64.DEFAULT);
            // setMask takes a Drawable, so the scaled mask bitmap is wrapped in a BitmapDrawable.
            Drawable bitmapDrawable = new BitmapDrawable(appContext.getResources(), Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode2, 0, decode2.length, options), frameSize, frameSize, false));
            maskFrame.setMask(bitmapDrawable);
            frameImage.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decode1, 0, decode1.length, options), frameSize, frameSize, false));
            dismissProgress();
        } catch (Exception e2) {
            e2.printStackTrace();
            dismissProgress();
        }
    }

    // Reads the whole file and removes the skip line from its content.
    public static String readFileText(String fileName) {
        // Reads one byte at a time into memory. A missing file is logged and yields an empty
        // string; a read error partway keeps the bytes read so far.
        InputStream inputStream;
        int read;

        ByteArrayOutputStream osOutput = new ByteArrayOutputStream();
        try {
            inputStream = new FileInputStream(fileName);
            System.out.println(inputStream);
            try {
                for (read = inputStream.read();
                     read != -1;
                     read = inputStream.read()) {
                    osOutput.write(read);
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e1) {
            Log.e("TAG", "File not found " + fileName, e1);
            return "";
        }
        // The removed pattern is a newline, the trimmed skip line, then CRLF, so a skip line at
        // the very start of the file or one ended by a bare newline stays. replaceAll treats the
        // pattern as a regular expression, so any regex characters in the skip line change what
        // matches.
        String newLine = assetHelper.getSkipLine().toString().trim() + "\r\n";
        return osOutput.toString().replaceAll("\n" + newLine, "");
    }
    /**
     * Each call builds a new dialog and replaces the static reference. It can't be cancelled, so
     * only dismissProgress closes it.
     */
    public static void showProgress() {
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage("Please Wait ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    /**
     * The dismissal runs one second later and reads the static field only then, so a showProgress
     * call inside that second has its newer dialog closed instead. Errors, such as no dialog shown
     * yet, are swallowed.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog.isShowing()) {
                // new Handler() binds to the calling thread's Looper, so this must be called from
                // a thread that has one, such as the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);

            }
        } catch (Exception e) {

        }
    }
    /**
     * Plays the animation once and clears it when it ends, leaving the view visible.
     */
    public void flyLeftToRight(final View dialogBox) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.tutorial_dialog_right_to_left);
        dialogBox.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                dialogBox.clearAnimation();
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationStart(Animation animation) {
            }
        });
    }
    /**
     * With no panel open, this asks for confirmation; "Yes" leaves for SubangJaya and resets the
     * brush defaults. With a panel open, back only slides that panel out, stops the tool-button
     * blinking and returns to state 0.
     */
    public void onBackPressed() {
        if (panelState == 0) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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
                            Intent myInt = new Intent(Perlis.this, SubangJaya.class);
                            startActivity(myInt);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            // The defaults sit inside the seek bar ranges set in onClick: opacity
                            // 128 of 255, size 30 of 100, offset 10 of 25.
                            AppConfig.opacity = 128;
                            AppConfig.brushSize = 30;
                            AppConfig.brushOffset = 10;
                        }
                    })
                    .show();
        } else {
            // The three branches differ only in which panel slides out.
            if (panelState == 1) {
                SingleflyOut(brushSizePanel);
                selectedPanel = null;
                sizePanel.clearAnimation();
                marginPanel.clearAnimation();
                eraserPanel.clearAnimation();
                zoomPanel.clearAnimation();
                opacityPanel.clearAnimation();
                panelState = 0;
            } else if (panelState == 2) {
                SingleflyOut(brushOpacityPanel);
                selectedPanel = null;
                sizePanel.clearAnimation();
                marginPanel.clearAnimation();
                eraserPanel.clearAnimation();
                zoomPanel.clearAnimation();
                opacityPanel.clearAnimation();
                panelState = 0;
            } else if (panelState == 3) {
                SingleflyOut(brushMarginPanel);
                selectedPanel = null;
                sizePanel.clearAnimation();
                marginPanel.clearAnimation();
                eraserPanel.clearAnimation();
                zoomPanel.clearAnimation();
                opacityPanel.clearAnimation();
                panelState = 0;
            }
        }
    }

    /**
     * Moves the pixels through a memory-mapped temporary file so the original can be recycled
     * before its copy is allocated. On success the passed bitmap is recycled and a new one of the
     * same size and config is returned. If opening or mapping the file fails, the input comes back
     * unchanged.
     */
    public static Bitmap bitmapViaTempFile(Bitmap in) {
        try {
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.PNG");
            RandomAccessFile ra = new RandomAccessFile(f, "rw");
            int width = in.getWidth();
            int height = in.getHeight();
            Bitmap.Config config = in.getConfig();
            FileChannel rwChannel = ra.getChannel();
            // The mapping is rowBytes times height bytes; a 1080x1080 ARGB_8888 bitmap has 4320
            // row bytes, so 4,665,600 bytes.
            MappedByteBuffer buf = rwChannel.map(FileChannel.MapMode.READ_WRITE, 0, in.getRowBytes() * height);
            in.copyPixelsToBuffer(buf);
            in.recycle();
            System.gc();
            in = Bitmap.createBitmap(width, height, config);
            // copyPixelsToBuffer moved the buffer position to its end, so it is rewound before
            // reading the pixels back.
            buf.position(0);
            in.copyPixelsFromBuffer(buf);
            rwChannel.close();
            ra.close();
            f.delete();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return in;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first tap replaces everything in the editor with a fresh PaintView drawing on a
            // copy of the photo; later taps only turn drawing back on and reapply the stored brush
            // size and offset.
            case R.id.LL_Eraser: {
                overlayImage.setVisibility(View.GONE);
                baseImage.setVisibility(View.VISIBLE);
                if (eraserActive == 1) {
                    drawingView.enabled = true;
                    eraserPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                    zoomPanel.clearAnimation();
                    marginPanel.clearAnimation();
                    sizePanel.clearAnimation();
                    opacityPanel.clearAnimation();
                    drawingView.brushSize = AppConfig.brushSize;
                    drawingView.offsetY = AppConfig.brushOffset;
                }
                else {
                    eraserPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                    zoomPanel.clearAnimation();
                    sizePanel.clearAnimation();
                    marginPanel.clearAnimation();
                    opacityPanel.clearAnimation();
                    // Turning the drawing cache off and on again drops any old cache before it is
                    // rebuilt.
                    editorLayout.setDrawingCacheEnabled(false);
                    editorLayout.setDrawingCacheEnabled(true);
                    editorLayout.buildDrawingCache();
                    // The copy is mutable (true) so its pixels can change while
                    // AppConfig.sourceBitmap stays intact.
                    workBitmap = AppConfig.sourceBitmap.copy(AppConfig.sourceBitmap.getConfig(), true);
                    editorLayout.removeView(drawingView);
                    editorLayout.removeAllViews();
                    drawingView = new PaintView(this);
                    editorLayout.addView(drawingView);
                    baseImage.setImageBitmap(cachedBitmap);
                    // Reassigned because bitmapViaTempFile recycles the bitmap it is given and
                    // returns a new one.
                    workBitmap = bitmapViaTempFile(workBitmap);
                    drawingView.setImageBitmap(workBitmap);
                    drawingView.brushSize = AppConfig.brushSize;
                    drawingView.offsetY = AppConfig.brushOffset;
                    drawingView.setBrushSize(AppConfig.brushSize);
                    eraserActive = 1;
                }
                break;
            }
            // Toggles between two modes: drawing off with zoomView.locked true, or drawing on with
            // locked false.
            case R.id.LL_Zoom: {
                if (drawingView.enabled) {
                    zoomPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                    eraserPanel.clearAnimation();
                    sizePanel.clearAnimation();
                    marginPanel.clearAnimation();
                    opacityPanel.clearAnimation();
                    drawingView.enabled = false;
                    zoomView.locked = true;
                } else {
                    zoomPanel.clearAnimation();
                    drawingView.enabled = true;
                    zoomView.locked = false;
                }
                break;
            }
            // Full opacity and an identity transform (no translation, scale 1) are restored first,
            // so the snapshot shows the whole composition as drawn, not the zoomed or faded view.
            case R.id.next:
                baseImage.setAlpha(255);
                drawingView.setAlpha(255);
                zoomView.translateX = 0;
                zoomView.translateY = 0;
                zoomView.scale = 1;
                zoomView.lastTranslateX = 0;
                zoomView.lastTranslateY = 0;
                zoomView.applyTransform();
                zoomView.setDrawingCacheEnabled(false);
                zoomView.setDrawingCacheEnabled(true);
                zoomView.buildDrawingCache();
                Bitmap croppedBmp = zoomView.getDrawingCache();
                AppConfig.currentBitmap = Bitmap.createBitmap(croppedBmp);
                Intent finalEditor = new Intent(Perlis.this, Terengganu.class);
                startActivity(finalEditor);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                AppConfig.editStage = 1;
                finish();
                break;
            // Unlike onBackPressed, this leaves with no confirmation and keeps the AppConfig brush
            // values.
            case R.id.back:
                Intent myInt = new Intent(this, SubangJaya.class);
                startActivity(myInt);
                finish();
                break;
            case R.id.LL_Undo: {
                drawingView.undo();
                break;
            }
            case R.id.LL_Redo: {
                drawingView.redo();
                break;
            }
            // The range 0 to 255 matches the image alpha. Open logic: with no panel open this one
            // slides in, another open panel cross-fades into it, and the same panel replays its
            // slide-in.
            case R.id.LL_Opacity: {
                opacityPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                marginPanel.clearAnimation();
                eraserPanel.clearAnimation();
                zoomPanel.clearAnimation();
                sizePanel.clearAnimation();
                activeLabel = "opacity";
                opacitySeekBar.setMax(255);
                opacitySeekBar.setProgress(AppConfig.opacity);
                if (selectedPanel == null) {
                    selectedPanel = brushOpacityPanel;
                    showViewAnimated(brushOpacityPanel);
                } else if (selectedPanel != brushOpacityPanel) {
                    crossfadePanels(selectedPanel, brushOpacityPanel);
                    selectedPanel = brushOpacityPanel;
                } else {
                    showViewAnimated(brushOpacityPanel);
                    selectedPanel = brushOpacityPanel;
                }
                panelState = 2;
                break;
            }
            // Unlike opacity, opening size also turns drawing on and locks zoomView so touches go
            // to the brush.
            case R.id.LL_Size: {
                sizePanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                marginPanel.clearAnimation();
                eraserPanel.clearAnimation();
                zoomPanel.clearAnimation();
                opacityPanel.clearAnimation();
                activeLabel = "Size";
                drawingView.enabled = true;
                zoomView.locked = true;
                sizeSeekBar.setMax(100);
                sizeSeekBar.setProgress(AppConfig.brushSize);
                if (selectedPanel == null) {
                    selectedPanel = brushSizePanel;
                    showViewAnimated(brushSizePanel);

                } else if (selectedPanel != brushSizePanel) {
                    crossfadePanels(selectedPanel, brushSizePanel);
                    selectedPanel = brushSizePanel;

                } else {
                    selectedPanel = brushSizePanel;
                    showViewAnimated(brushSizePanel);
                }
                panelState = 1;
                break;
            }
            // The offset range is 0 to 25 and, as with size, drawing is turned on and zoomView
            // locked.
            case R.id.LL_Margin: {
                marginPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                opacityPanel.clearAnimation();
                eraserPanel.clearAnimation();
                zoomPanel.clearAnimation();
                sizePanel.clearAnimation();
                activeLabel = "margin";
                marginSeekBar.setMax(25);
                marginSeekBar.setProgress(AppConfig.brushOffset);
                drawingView.enabled = true;
                zoomView.locked = true;
                if (selectedPanel == null) {
                    selectedPanel = brushMarginPanel;
                    showViewAnimated(brushMarginPanel);

                } else if (selectedPanel != brushMarginPanel) {
                    crossfadePanels(selectedPanel, brushMarginPanel);
                    selectedPanel = brushMarginPanel;

                } else {
                    selectedPanel = brushMarginPanel;
                    showViewAnimated(brushMarginPanel);
                }
                panelState = 3;
                break;
            }
        }
    }

    /**
     * The old panel slides out first; only when that ends is it hidden and the new one slid in, so
     * the two never move together.
     */
    public static void crossfadePanels(final View oldPanel, final View newPanel) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        oldPanel.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                oldPanel.clearAnimation();
                oldPanel.setVisibility(View.GONE);
                animateViewIn(newPanel);
                newPanel.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Visibility is set before the animation starts so the slide-in can be seen.
     */
    private static void showViewAnimated(final View viewToShow) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        viewToShow.setVisibility(View.VISIBLE);
        viewToShow.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                viewToShow.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * The view is hidden only when the animation ends, so it stays visible while it slides out.
     */
    public static void SingleflyOut(final View dialogBox) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        dialogBox.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                dialogBox.clearAnimation();
                dialogBox.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Leaves visibility alone; crossfadePanels sets the panel visible straight after calling it.
     */
    private static void animateViewIn(final View viewToShow) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        viewToShow.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                viewToShow.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }
    /**
     * setProgress calls in onClick also land here when the value changes, so opening a panel
     * reapplies the stored value. Values are kept in AppConfig so they last after the panel
     * closes, and exceptions are dropped.
     */
    @Override
    public void onProgressChanged(SeekBar arg0, int currentValue, boolean arg2) {
        try {
            switch (arg0.getId()) {
                case R.id.seekBarMargin:
                    AppConfig.brushOffset = currentValue;
                    drawingView.offsetY = AppConfig.brushOffset;
                    drawingView.postInvalidate();
                    break;
                case R.id.seekBarOpacity:
                    AppConfig.opacity = currentValue;
                    drawingView.postInvalidate();
                    // Both calls take a 0 to 255 image alpha, so 128 draws photo and strokes at
                    // about half opacity.
                    baseImage.setAlpha(AppConfig.opacity);
                    drawingView.setAlpha(AppConfig.opacity);
                    break;
                case R.id.seekBarSize:
                    AppConfig.brushSize = currentValue;
                    drawingView.postInvalidate();
                    drawingView.brushSize = AppConfig.brushSize;
                    break;
            }
        } catch (Exception e2) {
            e2.fillInStackTrace();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        // Forces one more redraw once the user lets go of any seek bar.
        drawingView.invalidate();
        if (selectedPanel != null) {
        } else {
        }
    }
}
