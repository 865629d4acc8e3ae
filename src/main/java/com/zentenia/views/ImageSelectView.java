/*
 * Lets the user trace a freehand outline over one of four image slots, then cuts each outline out
 * of its image and composites the cut-outs over slot 0. Three parallel lists share the slot index:
 * the bitmap, the smoothed Path shown on screen, and the raw touch points whose winding sign
 * decides how the cut is filled. A slot must be filled through setImageBitmap before drawing or
 * tracing on it, because drawing and touch handling work on the current slot. The view-to-bitmap
 * scale and offset are computed lazily on the first draw, and getBitmapMask and combineBitmaps
 * rebuild and invert that mapping from slot 0's size to turn traced view coordinates into bitmap
 * pixels.
 */
package com.zentenia.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectView extends View {
	/**
	 * Four slots, set to null by initGraphics; slot 0 is the base that combineBitmaps paints slots
	 * 1 to 3 over.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Index into bitmaps, pathes and pointPathes alike; touches are ignored while it is 0.
	 */
	private int curBitmap = 0;
	
	/**
	 * Uses the CLEAR transfer mode, so anything it draws erases pixels to transparent.
	 */
	private Paint mPaint;
	private Paint mPathPaint;
	private Paint mDashPaint;
	
	private Paint mBitmapPaint;
	/**
	 * Smoothed outline per slot, in view coordinates.
	 */
	private List<Path> pathes = new ArrayList<Path>();
	/**
	 * Raw touch points per slot, used to find the outline's winding direction.
	 */
	private List<PointPath> pointPathes = new ArrayList<PointPath>();
	
	/**
	 * Wraps the most recently set bitmap; drawCanvas only checks it for null, as a sign that an
	 * image has been set.
	 */
	private Canvas mCanvas;
	private Context context;
	private int offsetX = 0;
	private int offsetY = 0;
	private float scale = 1;
	
	private float mX, mY;
	private Matrix matrix;
	private static final float TOUCH_TOLERANCE = 4;
	
	/**
	 * Cleared by setImageBitmap so the next draw recomputes matrix, scale and offsets for the new
	 * bitmap.
	 */
	private boolean calculated = false;
	
	private OnImageTouchListener onImageTouchListener;

	private int strokeWidth = 25;
	public ImageSelectView(Context context) {
		super(context);
		this.context = context;
		initGraphics();
	}
	
	public ImageSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initGraphics();
	}
	
	public ImageSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initGraphics();
	}
	
	public static interface OnImageTouchListener {
		public void onImageTouch();
	}
	
	public void setOnImageTouchListener(OnImageTouchListener onImageTouchListener) {
		this.onImageTouchListener = onImageTouchListener;
	}
	
	/**
	 * Treats a slot with no recorded points as empty; an index outside 0 to 3 throws from
	 * List.get.
	 */
	public boolean isPathEmpty(int index) {
		if (pointPathes != null) {
			PointPath path = pointPathes.get(index);
			if (path != null) {
				if (path.points != null) {
					if (path.points.size() == 0) {
						return true;
					}
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Sets both stroking paints together so the erased stroke and the red outline keep the same
	 * width.
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		mPaint.setStrokeWidth(strokeWidth);
		mPathPaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Rebuilds all four slots and every paint, dropping any images and outlines already held.
	 */
	public void initGraphics() {
		pathes = new ArrayList<Path>();
		pointPathes = new ArrayList<PointPath>();
		bitmaps = new ArrayList<Bitmap>();
		curBitmap = 0;
		pathes.add(new Path());
		pathes.add(new Path());
		pathes.add(new Path());
		pathes.add(new Path());
		
		pointPathes.add(new PointPath());
		pointPathes.add(new PointPath());
		pointPathes.add(new PointPath());
		pointPathes.add(new PointPath());
		
		bitmaps.add(null);
		bitmaps.add(null);
		bitmaps.add(null);
		bitmaps.add(null);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		mPathPaint = new Paint();
		mPathPaint.setAntiAlias(true);
		mPathPaint.setDither(true);
		mPathPaint.setFilterBitmap(true);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeWidth(strokeWidth);
		mPathPaint.setColor(Color.RED);
		
		mDashPaint = new Paint();
        mDashPaint.setAntiAlias(true);
        mDashPaint.setFilterBitmap(true);
        mDashPaint.setDither(true);
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setPathEffect(new DashPathEffect(new float[] { 5, 7}, 0));
        mDashPaint.setStrokeWidth(5.0f);
        mDashPaint.setColor(Color.WHITE);
		
		mBitmapPaint = new Paint();
	}
	
	/**
	 * Uses the larger of the two view/bitmap ratios, capped at 1. A 540x960 bitmap in a 1080x1920
	 * view gives prescale 2, scale 1 and offsets (270, 480), centring it; a 2160x3000 bitmap in
	 * the same view gives ratios 0.5 and 0.64, so scale 0.64 and no offset.
	 */
	private void drawCanvas(Canvas canvas, boolean scaled) {
		if(mCanvas != null) {
			if(!calculated ) {
				matrix = new Matrix();
				float prescale = (float) Math.max((double)getWidth() / bitmaps.get(curBitmap).getWidth(), (double)getHeight() / bitmaps.get(curBitmap).getHeight());
				scale = Math.min(prescale, 1);
				offsetX = 0;
				offsetY = 0;
				if(prescale > 1) {
					offsetX = (getWidth() - bitmaps.get(curBitmap).getWidth()) / 2;
					offsetY = (getHeight() - bitmaps.get(curBitmap).getHeight()) / 2;
				}
				Log.d("EraseView", "prescale = " + prescale);
				matrix.preScale(scale, scale);
				// Pre-translation applies before the scale, so a point p maps to scale times (p
				// plus offset).
				matrix.preTranslate(offsetX, offsetY);
				calculated = true;
			}
			Matrix drawMatrix = matrix;
			// Unscaled output draws the bitmap at its own pixel size, as getSavedBitmap needs.
			if(!scaled) 
				drawMatrix = new Matrix();
			canvas.drawBitmap(bitmaps.get(curBitmap), drawMatrix, mBitmapPaint);
			canvas.drawPath(pathes.get(curBitmap), mPaint);
			canvas.drawPath(pathes.get(curBitmap), mPathPaint);
			// Puts the stroke width back on both paints after drawing.
			mPathPaint.setStrokeWidth(strokeWidth);
			mPaint.setStrokeWidth(strokeWidth);
		}
	}
	
	/**
	 * Output is sized to slot 0 while the chosen slot's bitmap is drawn at the origin without
	 * scaling. The inverted view mapping sends traced points into bitmap pixels: with scale 0.5
	 * and no offset, touch (100, 200) becomes (200, 400).
	 */
	public Bitmap getBitmapMask(int index) {
		Log.d("CombinePhotos", "getBitmapMask with index" + index);
		int w = bitmaps.get(0).getWidth();
        int h = bitmaps.get(0).getHeight();

        Matrix mx = new Matrix();

        Log.d("CombinePhotos", "getBitmapMask1");
        Bitmap original = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(original);
        Log.d("CombinePhotos", "getBitmapMask2");
        
        Matrix matrix = new Matrix();
        float offsetX = 0;
        float offsetY = 0;
        float prescale = (float) Math.max((double)getWidth() / bitmaps.get(0).getWidth(), (double)getHeight() / bitmaps.get(0).getHeight());
        float scale = Math.min(prescale, 1);
        if(prescale > 1) {
        	offsetX = (getWidth() - bitmaps.get(0).getWidth()) / 2;
			offsetY = (getHeight() - bitmaps.get(0).getHeight()) / 2;
        }
        Log.d("EraseView", "prescale = " + prescale);
        matrix.preScale(scale, scale);
        matrix.preTranslate(offsetX, offsetY);
        matrix.invert(matrix);
        
        
        Log.d("CombinePhotos", "getBitmapMask3");
		Bitmap drawingBmp = bitmaps.get(index);
		Path path = new Path();
		canvas.drawBitmap(drawingBmp, mx, mBitmapPaint);
		// The rectangle's direction is picked from the sign of the traced polygon's area so that
		// its winding is set against the outline's. Filled with the clearing paint, the combined
		// path erases the area between the rectangle and the outline and keeps what lies inside
		// the outline.
		if(polygonDoubledArea(pointPathes.get(index)) < 0) {
			path.addRect(0, 0, w, h, Path.Direction.CW);
		} else {
			path.addRect(0, 0, w, h, Path.Direction.CCW);
		}
		Log.d("CombinePhotos", "getBitmapMask4");
		Path mainPath = new Path(pathes.get(index));
		mainPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		mainPath.transform(matrix);
		path.addPath(mainPath);
		// mPaint is shared with onDraw, so it goes back to the STROKE style after this call.
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		Log.d("CombinePhotos", "getBitmapMask5");
        return original;
    }
	
	/**
	 * Starts from a copy of slot 0; each non-null slot from 1 to 3 is cut along its own outline
	 * into a separate layer, the same way getBitmapMask does, and that layer is drawn on top, so
	 * later slots cover earlier ones.
	 */
	public Bitmap combineBitmaps() {
		int w = bitmaps.get(0).getWidth();
        int h = bitmaps.get(0).getHeight();

        Matrix mx = new Matrix();

        Bitmap original = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(original);
        
        canvas.drawBitmap(bitmaps.get(0), mx, mBitmapPaint);
        
        Matrix matrix = new Matrix();
        float offsetX = 0;
        float offsetY = 0;
        float prescale = (float) Math.max((double)getWidth() / bitmaps.get(0).getWidth(), (double)getHeight() / bitmaps.get(0).getHeight());
        float scale = Math.min(prescale, 1);
        if(prescale > 1) {
        	offsetX = (getWidth() - bitmaps.get(0).getWidth()) / 2;
			offsetY = (getHeight() - bitmaps.get(0).getHeight()) / 2;
        }
        Log.d("EraseView", "prescale = " + prescale);
        matrix.preScale(scale, scale);
        matrix.preTranslate(offsetX, offsetY);
        matrix.invert(matrix);
        
        for(int cur = 1; cur < 4; cur++) {
    		Bitmap drawingBmp = bitmaps.get(cur);
    		if(drawingBmp != null) {
    			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    			bmp.hasAlpha();
    			Canvas cs = new Canvas(bmp);
    			Path path = new Path();
    			cs.drawBitmap(drawingBmp, mx, mBitmapPaint);
    			if(polygonDoubledArea(pointPathes.get(cur)) < 0) {
    				path.addRect(0, 0, w, h, Path.Direction.CW);
    			} else {
    				path.addRect(0, 0, w, h, Path.Direction.CCW);
    			}
    			Path mainPath = new Path(pathes.get(cur));
    			mainPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    			mainPath.transform(matrix);
    			path.addPath(mainPath);
    			mPaint.setStyle(Paint.Style.FILL);
    			cs.drawPath(path, mPaint);
    			mPaint.setStyle(Paint.Style.STROKE);
    			canvas.drawBitmap(bmp, mx, mBitmapPaint);
    		}
    	}
        return original;
    }
	
	// Signed doubled area of the polygon; the sign gives its winding direction.
	private float polygonDoubledArea(PointPath p) {  
        int last = p.points.size() - 1;  
        float result = 0;  
        for(int i = 0; i < p.points.size(); i++) {  
            result += p.points.get(last).x * p.points.get(i).y - p.points.get(last).y * p.points.get(i).x;  
            last = i;  
        }  
        return (result); 
    }

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws through the cached view mapping, scaled to fit the view.
		drawCanvas(canvas, true);
	}
	
	@TargetApi(12)
	public void setImageBitmap(int curBitmap, Bitmap bm, boolean updateCurBitmap) {
		calculated = false;
		Bitmap bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
		bitmap.setHasAlpha(true);
		bitmaps.set(curBitmap, bitmap);
		
		mCanvas = new Canvas(bitmap);
		this.curBitmap = curBitmap;
		invalidate();
	}
	
	public Bitmap getSrcBitmap() {
		return bitmaps.get(0);
	}
	
	public Bitmap getOperandBitmap(int index) {
		return bitmaps.get(index);
	}
	
	public Bitmap getImageBitmap() {
		return bitmaps.get(curBitmap);
	}
	
	/**
	 * Renders the current slot and its outline at the bitmap's own size, with no view scaling.
	 */
	public Bitmap getSavedBitmap() {
		Bitmap bmp = Bitmap.createBitmap(bitmaps.get(curBitmap).getWidth(), bitmaps.get(curBitmap).getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(bmp);
		drawCanvas(cs, false);
		return bmp;
	}
	
	/**
	 * A new touch replaces this slot's outline and point list, then notifies the listener.
	 */
	private void touch_start(float x, float y) {
		pathes.get(curBitmap).reset();
		pathes.get(curBitmap).moveTo(x, y);

		pointPathes.get(curBitmap).reset();
		pointPathes.get(curBitmap).points.add(new PointF(x,y));
		mX = x;
		mY = y;
		if(onImageTouchListener != null) {
			onImageTouchListener.onImageTouch();
		}
	}
	
	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 pixels on both axes are dropped. Each accepted point ends a quadratic
		// curve at the midpoint between it and the previous point, which smooths the line, while
		// the raw point list keeps the actual touch position.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			pathes.get(curBitmap).quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			pointPathes.get(curBitmap).points.add(new PointF(x,y));
			mX = x;
			mY = y;
		}
	}
	
	/**
	 * Draws a line to the last accepted point, then closes the outline with a straight segment
	 * back to where the touch began.
	 */
	private void touch_up() {
		pathes.get(curBitmap).lineTo(mX, mY);
		pathes.get(curBitmap).close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if(curBitmap != 0) {	
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touch_start(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					touch_move(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					touch_up();
					invalidate();
					break;
			}
		}
		// Returns true even for slot 0, so the view keeps receiving the rest of each gesture.
		return true;
	}
	
	/**
	 * Holds the raw touch points of one slot's outline.
	 */
	private class PointPath {
		List<PointF> points = new ArrayList<PointF>();
		
		public void reset() {
			points.clear();
		}
	}
}
