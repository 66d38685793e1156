/*
 * Runs a square photo editor that lays a frame image, read from a Base64 text file, over a scaled
 * source bitmap and lets the user work on a brush view with size, margin, opacity, undo, redo,
 * eraser and zoom controls. onCreate stores the activity in static fields, builds the views and
 * loads the frame; the static helpers depend on those fields being set first. Bottom panels with
 * seek bars write AppConfig.brushSize, marginSize and brushOpacity and push each value onto the
 * brush view. The next button resets the zoom view, captures it into AppConfig.currentBitmap and
 * opens the next screen.
 */
package com.dalravia.photoframes.Johor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalravia.photoframes.R;
import com.dalravia.photoframes.Kedah.JohorBahru;
import com.dalravia.photoframes.Kedah.Terengganu;
import com.dalravia.photoframes.KualaLumpur.SubangJaya;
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

public class Pahang extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Only the latest dialog from showProgress is kept here, so hideProgress can act on that one
     * alone.
     */
    private static ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate. The static animation helpers and showProgress read it, so
     * none of them works before onCreate has run.
     */
    private static Context appContext;
    /**
     * Display width in pixels; both the background and the frame bitmaps are scaled to a square of
     * this side.
     */
    static int screenSize;
    static ImageView frameImage;
    static ImageView backgroundImage;

    public static ApiClient dataHelper;

    int screenWidth;
    int screenHeight;
    Bitmap drawingBitmap;
    static ImageView touchCircleImage;

    /**
     * Starts at 0. The first eraser click takes the else branch in onClick and sets it to 1; no
     * shown code sets it back to 0.
     */
    int eraserMode;

    /**
     * Bitmap shown in the frame image on the first eraser click; it is static and no shown code
     * assigns it.
     */
    static Bitmap savedBitmap;

    Display display;

    private static Animation animation;


    /**
     * Replaced by a new instance on every eraser click, so any reference kept to an older instance
     * no longer points at the view on screen.
     */
    BrushImageView brushView;

    FrameLayout editorFrame;
    ImageView zoomButton;
    ImageView nextButton, eraseButton;
    ImageButton backButton, undoButton;
    JohorBahru zoomView;
    SeekBar marginSeekBar;
    /**
     * Unlike marginSeekBar, this bar drives a single setting: its progress goes straight to
     * AppConfig.brushOpacity.
     */
    SeekBar brushOpacitySeekBar;

    LinearLayout opacityPanel, sizePanel;

    /**
     * Tracks which bottom panel is open, or null when none is, so a click can tell whether to
     * slide a panel in, swap panels or replay the same one.
     */
    public static View currentPanel;

    LinearLayout zoomButtonPanel, zoomPanel, eraserPanel;
    LinearLayout marginPanel, redoPanel;
    LinearLayout brushSizePanel, brushOpacityPanel;

    TextView undoText, redoText;

    int defaultMargin = 0;

    /**
     * 0 means no panel is open, 1 means the brush size panel is open (for size or margin), and 2
     * means the opacity panel is open. onBackPressed branches on this value.
     */
    int panelState = 0;
    int defaultState = 1;

    /**
     * One of "Size", "margin" or "brushOpacity". It starts empty, and then margin seek bar changes
     * update nothing until the size or margin panel has been opened.
     */
    String activeSetting = "";

    /**
     * Plays the fast bottom-back animation and hides the view only when it ends, so the panel
     * stays in the layout while it slides out.
     */
    public static void SingleflyOut(final View view) {
        // Every animation helper stores its animation in the shared static field. Each end
        // listener clears the listener on the animation that has just ended.
        Animation startAnimation = animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(startAnimation);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    public static void launch(Context context, Uri uri) {
        Intent intent = new Intent(context, Pahang.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Hides the first view with the bottom-back animation and, once it ends, slides the second in
     * and makes it visible. When both views are the same panel, it goes GONE and then VISIBLE
     * again, which replays its entrance.
     */
    public static void flyOutThenShow(final View view, final View view2) {
        Animation startAnimation = animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(startAnimation);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                Pahang.slideInPanel(view2);
                view2.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Shows a progress dialog, scales the source bitmap, decodes the named frame and puts both
     * into the two image views. The dialog is dismissed one second later on either path.
     */
    public static void loadFrame(String frameName) {

        try {

            showProgress();
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;  // see javadoc - this allows proper color representation of 16M colors!
            // The scaled copy replaces AppConfig.sourceBitmap itself, so each call scales the
            // current value again. For example, a 3000×2000 source on a screen 1080 wide becomes
            // 1080×1080 without filtering, which also changes the aspect ratio.
            AppConfig.sourceBitmap = Bitmap.createScaledBitmap(AppConfig.sourceBitmap, screenSize, screenSize, false);
            backgroundImage.setImageBitmap(AppConfig.sourceBitmap);

            // The path is a plain concatenation, e.g. the storage path, app folder and frames
            // folder, then the frame name and "/frame.txt". Any separators must already sit in the
            // AppConfig parts.
            String myBase64Image = readFileText(AppConfig.storagePath + AppConfig.appFolder + AppConfig.framesFolder + frameName + "/frame.txt");
            // The frame file holds the image as Base64 text, not as binary image bytes.
            byte[] b = Base64.decode(myBase64Image, Base64.DEFAULT);
            // When the decoded bytes are not an image, this yields null and the scaling call below
            // throws, which sends control to the catch block.
            AppConfig.frameBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, localOptions);
            AppConfig.frameBitmap = Bitmap.createScaledBitmap(AppConfig.frameBitmap, screenSize, screenSize, false);
            frameImage.setImageBitmap(AppConfig.frameBitmap);

            hideProgress();
        } catch (Exception e) {
            // A failure while loading is printed and the progress dialog is still dismissed. The
            // method returns normally whether or not the frame was shown.
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Reads the whole file into memory and returns its text with the skip-line sequences removed.
     * dataHelper must be created before this is called.
     */
    public static String readFileText(String fileName) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream inputStream = new FileInputStream(fileName);
            System.out.println(inputStream);
            try {
                // Reads one byte per call until -1. If an IOException is thrown part way, the
                // bytes read so far are kept and the method still goes on to the filtering step.
                int i = inputStream.read();

                while (i != -1) {
                    bos.write(i);
                    i = inputStream.read();
                }

                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // drop the separator lines from the file text
            String line = dataHelper.getSkipLine().toString().trim() + "\r\n";
            // replaceAll treats the pattern as a regular expression, so any metacharacters in the
            // skip line take effect. bos.toString decodes the bytes with the platform default
            // charset.
            return bos.toString().replaceAll("\n" + line, "");
        } catch (FileNotFoundException e) {
            Log.e("TAG", "File not found " + fileName, e);
            // A missing file yields an empty string, which decodes to no image, so loadFrame ends
            // in its catch block.
            return "";
        }
    }

    /**
     * Makes the view visible before starting the entrance animation, so the panel appears and
     * slides in from hidden.
     */
    private static void showPanel(View view) {

        Animation startAnimation = animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(startAnimation);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Unlike showPanel, it leaves visibility alone; flyOutThenShow sets the view VISIBLE right
     * after calling it.
     */
    private static void slideInPanel(View view) {

        Animation startAnimation = animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        view.startAnimation(startAnimation);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Plays the right-to-left animation and only clears it at the end; visibility is left
     * unchanged.
     */
    public void flyLeftToRight(final View view) {
        Animation startAnimation = animation = AnimationUtils.loadAnimation(appContext, R.anim.tutorial_dialog_right_to_left);
        view.startAnimation(startAnimation);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    public void onBackPressed() {

        // With no panel open, back asks for confirmation before leaving; with a panel open, back
        // only closes that panel.
        if (panelState == 0) {
            new SweetAlertDialog(Pahang.this, SweetAlertDialog.WARNING_TYPE)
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
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // finish() only schedules the close, so the next screen still starts.
                            // Brush size and margin go back to 30 and 10 only on this confirm
                            // path.
                            finish();
                            startActivity(new Intent(Pahang.this, SubangJaya.class));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            AppConfig.brushSize = 30;
                            AppConfig.marginSize = 10;
                        }
                    })
                    .show();
        } else if (panelState == 1) {

            // Branch 1 closes the brush size panel, which serves both the size and the margin
            // settings, and stops the blink on every tool button.
            SingleflyOut(brushSizePanel);
            currentPanel = null;
            sizePanel.clearAnimation();
            eraserPanel.clearAnimation();
            zoomButtonPanel.clearAnimation();
            marginPanel.clearAnimation();
            panelState = 0;
        } else if (panelState == 2) {
            SingleflyOut(brushOpacityPanel);
            currentPanel = null;
            sizePanel.clearAnimation();
            eraserPanel.clearAnimation();
            zoomButtonPanel.clearAnimation();
            marginPanel.clearAnimation();
            panelState = 0;
            return;
        }
    }

    public static void showProgress() {

        // Each call builds a new non-cancelable dialog on appContext and overwrites the field.
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage("Please Wait ..."); // Setting Message
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Dismissal waits 1000 ms after the call. Any exception, including one from a field that was
     * never set, is ignored.
     */
    public static void hideProgress() {

        try {
            if (progressDialog.isShowing()) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                android.os.Handler h = new android.os.Handler();
                h.postDelayed(new Runnable() {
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

    // Copies the pixels through a memory-mapped temp file so the source can be recycled before the copy is allocated.
    public static Bitmap copyBitmapThroughFile(Bitmap source) {
        Bitmap outBitmap = source;
        try {
            // The file holds raw pixel bytes in the bitmap's own layout, not PNG data, and it is
            // deleted after the copy.
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "temp.PNG");
            RandomAccessFile f = new RandomAccessFile(file, "rw");

            int mWidth = source.getWidth();
            int mHeight = source.getHeight();
            Bitmap.Config config = source.getConfig();


            FileChannel channel = f.getChannel();

            // The mapped size is bytes per row times height. For example, a row size of 4320 bytes
            // and a height of 1080 map 4,665,600 bytes.
            MappedByteBuffer buff = channel.map(FileChannel.MapMode.READ_WRITE, 0, source.getRowBytes() * mHeight);


            source.copyPixelsToBuffer(buff);
            // After this line the source is no longer usable, and the caller must use only the
            // returned bitmap.
            source.recycle();
            System.gc();

            outBitmap = Bitmap.createBitmap(mWidth, mHeight, config);


            // Rewinds the buffer, since copyPixelsToBuffer left its position at the end of the
            // written pixels.
            buff.position(0);

            // Load data from a buffer to the Bitmap.

            outBitmap.copyPixelsFromBuffer(buff);
            channel.close();
            f.close();
            file.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If an IOException occurs before the new bitmap is created, the source is returned as it
        // was.
        return outBitmap;
    }

    private void initViews() {

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        display = getWindowManager().getDefaultDisplay();
        // Both screenWidth and screenSize come from the display width, so the editor frame and the
        // background image are squares of that side.
        screenSize = display.getWidth();

        brushView = new BrushImageView(this);
        brushView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        editorFrame = (FrameLayout) findViewById(R.id.fl_Editor);
        // The editor frame is screenWidth square, and the brush view later added to it fills that
        // area.
        editorFrame.setLayoutParams(new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth));
        eraseButton = (ImageView) findViewById(R.id.erase);
        undoButton = (ImageButton) findViewById(R.id.adder);
        zoomButton = (ImageView) findViewById(R.id.zoom);
        nextButton = (ImageView) findViewById(R.id.next);
        backButton = (ImageButton) findViewById(R.id.back);

        zoomView = (JohorBahru) findViewById(R.id.zoomble);

        brushSizePanel = (LinearLayout) findViewById(R.id.LL_BrushSize);
        brushOpacityPanel = (LinearLayout) findViewById(R.id.LL_BrushOpacity);
        opacityPanel = (LinearLayout) findViewById(R.id.LL_Opacity);
        marginPanel = (LinearLayout) findViewById(R.id.LL_Margin);
        sizePanel = (LinearLayout) findViewById(R.id.LL_Size);
        zoomButtonPanel = (LinearLayout) findViewById(R.id.LL_Zoom);
        eraserPanel = (LinearLayout) findViewById(R.id.LL_Eraser);
        zoomPanel = (LinearLayout) findViewById(R.id.LL_Undo);


        redoPanel = (LinearLayout) findViewById(R.id.LL_Redo);

        sizePanel.setOnClickListener(this);
        eraserPanel.setOnClickListener(this);
        zoomButtonPanel.setOnClickListener(this);

        redoPanel.setOnClickListener(this);
        zoomPanel.setOnClickListener(this);

        marginPanel.setOnClickListener(this);
        opacityPanel.setOnClickListener(this);

        backgroundImage = (ImageView) findViewById(R.id.ImageView);
        frameImage = (ImageView) findViewById(R.id.ImageView1);

        touchCircleImage = (ImageView) findViewById(R.id.imgCircleToucher);
        backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(screenSize, screenSize));

        undoText = (TextView) findViewById(R.id.txtUndo);
        redoText = (TextView) findViewById(R.id.txtRedo);

        marginSeekBar = (SeekBar) findViewById(R.id.seekBarMargin);
        brushOpacitySeekBar = (SeekBar) findViewById(R.id.seekBarBrushOpacity);

        // These maxima are set again each time a panel opens, because the margin seek bar is
        // shared between size (max 100) and margin (max 25).
        marginSeekBar.setMax(100);
        brushOpacitySeekBar.setMax(255);

        brushOpacitySeekBar.setOnSeekBarChangeListener(this);
        marginSeekBar.setOnSeekBarChangeListener(this);

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The back button is hidden, so its click case can only run if other code makes it visible
        // again.
        backButton.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                startActivity(new Intent(Pahang.this, SubangJaya.class));
                finish();
                break;
            case R.id.next:

                // Resets the zoom view to scale 1 with no offset before capture, so the exported
                // bitmap is the unzoomed editor and not the visible viewport.
                zoomView.translateY = 0f;
                zoomView.translateX = 0f;
                zoomView.scale = 1f;
                zoomView.lastTranslateX = 0f;
                zoomView.lastTranslateY = 0f;
                zoomView.applyTransform();


                // Turning the cache off and on discards any old cache, so buildDrawingCache
                // renders the current state.
                zoomView.setDrawingCacheEnabled(false);
                zoomView.setDrawingCacheEnabled(true);
                zoomView.buildDrawingCache();
                zoomView.getDrawingCache();
                finish();
                // finish() above only schedules the close, so the zoom view and its cache can
                // still be read here. createBitmap copies the cache into AppConfig.currentBitmap
                // for the next screen.
                AppConfig.currentBitmap = Bitmap.createBitmap(zoomView.getDrawingCache());
                startActivity(new Intent(Pahang.this, Terengganu.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // editorState is set to 1 as this screen hands off to Terengganu.
                AppConfig.editorState = 1;
                finish();
                break;
            case R.id.LL_Eraser:
                // Both branches rebuild the editor the same way: snapshot the editor frame,
                // replace all of its children with a new brush view, give it a copy of the
                // snapshot, then apply the stored size, margin and opacity. They differ in which
                // bitmap the frame image shows.
                if (this.eraserMode == 1) {
                    brushView.touchEnabled = true;
                    eraserPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                    zoomButtonPanel.clearAnimation();
                    marginPanel.clearAnimation();
                    sizePanel.clearAnimation();

                    // Puts the original frame bitmap back into the frame image before the snapshot
                    // is taken.
                    frameImage.setImageBitmap(AppConfig.frameBitmap);
                    editorFrame.setDrawingCacheEnabled(false);
                    editorFrame.setDrawingCacheEnabled(true);
                    editorFrame.buildDrawingCache();

                    // The snapshot is taken before the children are removed; after removeAllViews,
                    // the frame has nothing left to render.
                    drawingBitmap = editorFrame.getDrawingCache();

                    editorFrame.removeView(brushView);
                    editorFrame.removeAllViews();
                    brushView = new BrushImageView(this);
                    editorFrame.addView(brushView);

                    // The cache bitmap belongs to the view, so it is copied into an independent
                    // bitmap before being handed to the new brush view.
                    drawingBitmap = copyBitmapThroughFile(drawingBitmap);
                    brushView.setImageBitmap(drawingBitmap);
                    brushView.brushSize = AppConfig.brushSize;
                    brushView.yOffset = AppConfig.marginSize;
                    brushView.hardness = AppConfig.brushOpacity;
                    brushView.setBrushSize(AppConfig.brushSize);
                    brushView.setHardnessSize(AppConfig.brushOpacity);
                    return;
                } else {
                    eraserPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                    zoomButtonPanel.clearAnimation();
                    marginPanel.clearAnimation();
                    sizePanel.clearAnimation();

                    editorFrame.setDrawingCacheEnabled(false);
                    editorFrame.setDrawingCacheEnabled(true);
                    editorFrame.buildDrawingCache();
                    drawingBitmap = editorFrame.getDrawingCache();
                    editorFrame.removeView(brushView);
                    editorFrame.removeAllViews();
                    brushView = new BrushImageView(this);
                    editorFrame.addView(brushView);

                    // On the first eraser use, the frame image shows savedBitmap instead of the
                    // frame bitmap.
                    frameImage.setImageBitmap(savedBitmap);


                    drawingBitmap = copyBitmapThroughFile(drawingBitmap);
                    brushView.setImageBitmap(drawingBitmap);
                    brushView.brushSize = AppConfig.brushSize;
                    brushView.yOffset = AppConfig.marginSize;
                    brushView.hardness = AppConfig.brushOpacity;
                    brushView.setBrushSize(AppConfig.brushSize);
                    brushView.setHardnessSize(AppConfig.brushOpacity);
                    // From now on, every eraser click takes the branch above.
                    this.eraserMode = 1;
                    return;
                }
            case R.id.LL_Size:
                this.sizePanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                this.eraserPanel.clearAnimation();
                this.marginPanel.clearAnimation();
                this.zoomButtonPanel.clearAnimation();

                this.brushView.touchEnabled = true;
                this.zoomView.locked = true;
                activeSetting = "Size";
                // The size and margin settings share brushSizePanel. With no panel open it slides
                // in, another open panel is swapped out first, and the same panel is replayed.
                if (currentPanel == null) {
                    currentPanel = brushSizePanel;
                    showPanel(brushSizePanel);
                } else if (currentPanel != brushSizePanel) {
                    flyOutThenShow(currentPanel, brushSizePanel);
                    currentPanel = brushSizePanel;
                } else {
                    currentPanel = brushSizePanel;
                    flyOutThenShow(currentPanel, brushSizePanel);
                }
                panelState = 1;
                marginSeekBar.setMax(100);
                // Setting the progress fires onProgressChanged with activeSetting already "Size",
                // which writes the same brush size back.
                marginSeekBar.setProgress(AppConfig.brushSize);
                return;

            case R.id.LL_Margin:
                this.marginPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                this.eraserPanel.clearAnimation();
                this.zoomButtonPanel.clearAnimation();
                this.sizePanel.clearAnimation();
                this.brushView.touchEnabled = true;
                this.zoomView.locked = true;
                activeSetting = "margin";
                // Margin uses the same seek bar with a maximum of 25. With the maximum lowered
                // first, a stored margin above 25 is shown at 25.
                marginSeekBar.setMax(25);
                marginSeekBar.setProgress(AppConfig.marginSize);
                this.brushView.touchEnabled = true;
                this.zoomView.locked = true;
                if (currentPanel == null) {
                    currentPanel = brushSizePanel;
                    showPanel(brushSizePanel);
                } else if (currentPanel != brushSizePanel) {
                    flyOutThenShow(currentPanel, brushSizePanel);
                    currentPanel = brushSizePanel;
                } else {
                    currentPanel = brushSizePanel;
                    flyOutThenShow(currentPanel, brushSizePanel);
                }
                panelState = 1;
                return;

            // Toggles on the brush view's touch flag. When touch is on, it is turned off and the
            // zoom view stays locked; otherwise touch is turned back on and the zoom view is
            // unlocked.
            case R.id.LL_Zoom:
                if (this.brushView.touchEnabled) {
                    this.zoomButtonPanel.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.blink_animation));
                    this.marginPanel.clearAnimation();
                    this.eraserPanel.clearAnimation();
                    this.sizePanel.clearAnimation();
                    this.brushView.touchEnabled = false;
                    this.zoomView.locked = true;
                    return;
                }
                this.zoomButtonPanel.clearAnimation();
                this.brushView.touchEnabled = true;
                this.zoomView.locked = false;
                return;
            // Undo and redo are passed on to the brush view and do not change the panel state.
            case R.id.LL_Undo:
                this.brushView.undo();
                return;
            case R.id.LL_Redo:
                this.brushView.redo();
                return;

            // Opens the opacity panel with the same null, swap or replay logic as the size panel,
            // then sets panelState to 2 so back closes this panel.
            case R.id.LL_Opacity:
                this.brushView.touchEnabled = true;
                this.zoomView.locked = true;
                brushOpacitySeekBar.setMax(255);
                brushOpacitySeekBar.setProgress(AppConfig.brushOpacity);
                activeSetting = "brushOpacity";
                this.brushView.touchEnabled = true;
                this.zoomView.locked = true;
                if (currentPanel == null) {
                    currentPanel = brushOpacityPanel;
                    showPanel(brushOpacityPanel);
                } else if (currentPanel != brushOpacityPanel) {
                    flyOutThenShow(currentPanel, brushOpacityPanel);
                    currentPanel = brushOpacityPanel;
                } else {
                    currentPanel = brushOpacityPanel;
                    flyOutThenShow(currentPanel, brushOpacityPanel);
                }
                panelState = 2;

                return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twod_photo_frame);

        // dataHelper must exist before loadFrame, because readFileText reads the skip line from
        // it.
        dataHelper = new ApiClient(this);
        try {
            // appContext is assigned before initViews and loadFrame, since the progress dialog and
            // the animations are built from it.
            appContext = this;
            initViews();
            // The IOException catch is there for getSelectedFrame; loadFrame catches its own
            // errors.
            loadFrame(dataHelper.getSelectedFrame());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        try {
            if (seekBar.getId() == R.id.seekBarMargin) {
                // The margin seek bar routes by activeSetting. For example, with "margin" and
                // progress 12, AppConfig.marginSize and brushView.yOffset both become 12.
                switch (activeSetting) {

                    case "Size":
                        AppConfig.brushSize = progress;
                        brushView.brushSize = AppConfig.brushSize;
                        // Only a size change redraws at once; margin and opacity updates are shown
                        // when onStopTrackingTouch invalidates the view.
                        brushView.postInvalidate();
                        break;

                    case "margin":
                        AppConfig.marginSize = progress;
                        brushView.yOffset = AppConfig.marginSize;

                        break;

                }
            } else if (seekBar.getId() == R.id.seekBarBrushOpacity) {

                // The opacity bar runs from 0 to 255, and the value goes straight to the brush
                // view's hardness field.
                AppConfig.brushOpacity = progress;
                brushView.hardness = AppConfig.brushOpacity;
            }
        } catch (Exception e) {
            // Exceptions here are caught and not reported, so a failed update leaves the previous
            // values in place.
            e.fillInStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Redraws the brush view once the user lets go, which shows any margin or opacity change
        // made during the drag.
        brushView.invalidate();
        if (currentPanel == null) {
        }
    }
}
