/*
 * Erases parts of an image overlay with finger strokes. Touch events build a smoothed Path that is
 * painted with the CLEAR transfer mode into a display-sized backing bitmap. On release the path is
 * recorded, with a snapshot of its paint, on an undo stack. onDraw redraws the backing bitmap,
 * every recorded stroke and the stroke in progress, while undo and redo move strokes between two
 * stacks and a new stroke empties the redo stack. During a move, a marker view held by Perlis
 * follows the finger and is hidden when the stroke ends.
 */
package com.dalravia.photoframes.Kedah;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

public class PaintView extends ImageView{
	/**
	 * Vertical correction for touches: offsetY*10 is subtracted from each touch y, so offsetY 3
	 * turns y 500 into 470.
	 */
	public int offsetY;
   private  float lastX;
   private  float lastY;
   /**
    * Blur radius given to BlurMaskFilter by setHardnessSize; assigning the field directly does not
    * change the paint.
    */
   public int hardness = 30;
   /**
    * Stroke width, reapplied to strokePaint at every stroke start and copied into each recorded
    * stroke's paint.
    */
   public int brushSize = 30;
   /**
    * When false, onTouchEvent returns false so touches are not consumed and no stroke is built.
    */
   public boolean enabled = true;
   /**
    * Fill type set on the current path at stroke start and on every recorded path at each redraw.
    */
   Path.FillType fillType;
   
   public int defaultSize = 20;

   /**
    * Display-sized ARGB_8888 surface; strokes are drawn into it through canvas during moves and at
    * release, and it is painted first in onDraw.
    */
   private Bitmap bitmap;
   public Canvas canvas;
   private Paint strokePaint;
   private Paint clearPaint;
   Context context;
   /**
    * Recorded strokes in drawing order; the last element of each list is the one undo or redo
    * moves next.
    */
   private ArrayList<StrokePath> undoStack, redoStack;
   private Path currentPath;

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public PaintView(Activity context) {
        super(context);
        this.fillType = Path.FillType.WINDING;
  		this.undoStack = new ArrayList();
  		this.redoStack = new ArrayList();
        
        // Needs an Activity rather than a plain Context because the display size comes from its
        // window manager.
        DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int displayWidth = metrics.widthPixels;
		int displayHeight = metrics.heightPixels;

      strokePaint = new Paint();
      strokePaint.setAntiAlias(true);
      // CLEAR makes every stroke wipe pixels to transparency instead of adding green; the color
      // has no visible effect.
      strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      strokePaint.setDither(true);
      strokePaint.setColor(Color.GREEN);
      strokePaint.setMaskFilter(null);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeJoin(Paint.Join.ROUND);
      strokePaint.setStrokeCap(Paint.Cap.ROUND);
      strokePaint.setStrokeWidth(brushSize);
      this.context = context;
      this.currentPath = new Path();

      
      clearPaint = new Paint();     
      clearPaint.setColor(Color.TRANSPARENT); 
      
      // Renders the view in its own hardware layer, so CLEAR strokes clear that layer's pixels.
      this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      bitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(bitmap); 
      
  }

  /**
   * Called on ACTION_DOWN; width is refreshed here so a brushSize change made between strokes
   * takes effect.
   */
  private void startStroke(float x, float y) {
	  this.strokePaint.setStrokeWidth(this.brushSize);
      currentPath.moveTo(x, y);
      currentPath.setFillType(this.fillType);
      lastX = x;
      lastY = y;
  }

  /**
   * Called on ACTION_MOVE; draws the growing path into the backing bitmap and moves the marker
   * view.
   */
  private void continueStroke(float x, float y) {
      float dx = Math.abs(x - lastX);
      float dy = Math.abs(y - lastY);
      // Moves shorter than 4 pixels on both axes are ignored, which keeps the path from collecting
      // tiny segments.
      if (dx >= 4 || dy >= 4) {
    	  // The previous point is the control point and the midpoint is the end, which smooths
    	  // corners: last (100,100) and touch (110,102) add a curve ending at (105,101).
    	  currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
    	  lastX = x;
          lastY = y;
          canvas.drawPath(currentPath, strokePaint);
      
          if(Perlis.frameSize<500){
        	  Perlis.circleToucherView.setVisibility(View.VISIBLE);
              Perlis.circleToucherView.setX((((x + lastX) / 2) - Perlis.frameSize*20/480));
              Perlis.circleToucherView.setY(((y + lastY) / 2)+Perlis.frameSize*80/480);
          }
          else{
        	  Perlis.circleToucherView.setVisibility(View.VISIBLE);
         }
          
          
          // These calls after the if/else fix the marker's final position; because lastX already
          // equals x, it sits at the touch point, moved left by frameSize*20/480 and down by
          // frameSize*60/480 (20 and 60 when frameSize is 480).
          Perlis.circleToucherView.setX((((x + lastX) / 2) - Perlis.frameSize*20/480));
          Perlis.circleToucherView.setY(((y + lastY) / 2)+Perlis.frameSize*60/480);
      }
  }
  /**
   * Called on ACTION_UP or ACTION_CANCEL; commits the path and starts a fresh one.
   */
  private void endStroke() {
      currentPath.lineTo(lastX, lastY);
      canvas.drawPath(currentPath, strokePaint);
      
      // A separate Paint captures the current width and mask filter, so later setBrushSize or
      // setHardnessSize calls do not alter how this stroke is redrawn.
      Paint prePaint = new Paint();     
      prePaint.setAntiAlias(true);
      prePaint.setDither(true);
      prePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      prePaint.setStyle(Paint.Style.STROKE);
      prePaint.setStrokeJoin(Paint.Join.ROUND);
      prePaint.setStrokeCap(Paint.Cap.ROUND);
      prePaint.setStrokeWidth(brushSize);
      prePaint.setMaskFilter(strokePaint.getMaskFilter());
      this.undoStack.add(new StrokePath(this.currentPath, prePaint));
      // A new stroke invalidates any undone strokes, so they can no longer be redone.
      this.redoStack.clear();
     
      
      // A new Path is needed because the old instance now belongs to the recorded StrokePath.
      currentPath = new Path();
      Perlis.circleToucherView.setVisibility(View.GONE);
  }
  
  /**
   * Moves the most recently undone stroke back onto the undo stack; an empty redo stack shows a
   * toast instead.
   */
  public void redo() {
      if (this.redoStack.size() > 0) {
          StrokePath pop = this.redoStack.remove(this.redoStack.size() - 1);
          this.undoStack.add(pop);
          invalidate();
      } else {
          Toast.makeText(this.getContext(), "Can't Redo More", Toast.LENGTH_SHORT).show();

          }

  }
  /**
   * Moves the newest recorded stroke onto the redo stack and redraws; an empty undo stack shows a
   * toast.
   */
  public void undo() {
      if (this.undoStack.size() > 0) {
          StrokePath pop = this.undoStack.remove(this.undoStack.size() - 1);
          this.redoStack.add(pop);
          invalidate();
      } else {
          Toast.makeText(this.getContext(), "Can't Undo More", Toast.LENGTH_SHORT).show();
          }
  }

  @Override
  protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Order matters: backing bitmap first, then recorded strokes oldest to newest, then the
      // unfinished path on top.
      canvas.drawBitmap(bitmap, 0, 0, null);
        Iterator iterator = this.undoStack.iterator();

        while(iterator.hasNext()) {
           StrokePath strokePath = (StrokePath)iterator.next();
            Paint prePaint = strokePath.paint;
            Path cpath = strokePath.path;
            // The current fillType is forced onto each stored path, so setFillType also changes
            // how earlier strokes redraw.
            cpath.setFillType(this.fillType);        
            canvas.drawPath(cpath, prePaint);
        }
      canvas.drawPath(currentPath, strokePaint);

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
      // Returning true for all other events keeps the view receiving the rest of each gesture.
      if (!enabled) return false;
      float x = event.getX();
      float y = event.getY();
      switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
              startStroke(x, y-(offsetY*10));
              invalidate();
              break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
              endStroke();
              invalidate();
              break;
          case MotionEvent.ACTION_MOVE:
              continueStroke(x, y-(offsetY*10));
              invalidate();
              break;
      }
      return true;
  }
  /**
   * Updates strokePaint at once, so the change also applies to a stroke already in progress.
   */
  public void setBrushSize(int brushSize) {
	  	this.brushSize = brushSize;
	  	this.strokePaint.setStrokeWidth(this.brushSize);
	}

  /**
   * WINDING is kept; any other fill type becomes INVERSE_WINDING.
   */
  public void setFillType(Path.FillType fillTypeNew){
	  // The new type reaches the current path at the next stroke start and recorded paths at the
	  // next redraw.
	  if(fillTypeNew == Path.FillType.WINDING)
      this.fillType = Path.FillType.WINDING;
	  else
		this.fillType = Path.FillType.INVERSE_WINDING;
  }

	/**
	 * NORMAL blur softens both sides of the stroke edge, so a larger hardness value gives a softer
	 * eraser.
	 */
	public void setHardnessSize(int hardness) {
		this.hardness = hardness;
		this.strokePaint.setMaskFilter(new BlurMaskFilter(this.hardness, BlurMaskFilter.Blur.NORMAL));
	}
}
