package com.dalreto.casual.coloringbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalreto.casual.coloringbook.floodfill.FloodFillThread;
import com.dalreto.casual.coloringbook.misc.PanAndZoomListener;

import java.util.LinkedList;

/**
 * Connects the page ImageView to the pan/zoom state. A tap flood-fills the touched region, and
 * each fill records a restore point that undo replays in reverse.
 */
public class ColoringView {

	private Context mCtx = null;
	private ImageView mImgView = null;
	private FrameLayout mFrameView = null;
	private PanAndZoomListener mTransform = null;
	
	private Drawable mImageBg = null;
	private LinkedList<SavePoints> mRestorePoint = null;
	private FloodFillThread mFill = null;
	private Bitmap mMask = null;
	private int mColor = 0;
	
	public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onDown(MotionEvent ev){
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent ev){
			floodFill(ev);
			return false;
		}
	};
	
	public ColoringView(Context context, 
			ImageView pImageView, 
			FrameLayout pFrameView, 
			PanAndZoomListener pTransform) {
		mCtx = context;
		mImgView = pImageView;
		mFrameView = pFrameView;
		mTransform = pTransform;
		mColor = Color.CYAN;
		mFill = new FloodFillThread();
		mRestorePoint =	new LinkedList<SavePoints>();
		// mMask holds the page as loaded. Fills work on copies, so it keeps the unfilled line art
		// that isBlack tests against.
		mMask =	((BitmapDrawable)mImgView.getDrawable()).getBitmap();
	}

	public void setNewBackground(Drawable d)
	{
		// Restore points hold the old page's coordinates and colors, so they are dropped with it.
		mRestorePoint.clear();
		// The frame must already be laid out, because its size becomes the bitmap size and a zero
		// size makes createScaledBitmap throw. filter=false adds no blended colors at the lines.
		Bitmap bmp = ((BitmapDrawable)d).getBitmap();
		
		// Scale the image to the size of the FrameLayout
		bmp = Bitmap.createScaledBitmap(
				bmp, 
				mFrameView.getWidth(), 
				mFrameView.getHeight(), 
				false);
		d = new BitmapDrawable(mCtx.getResources(), bmp);
		
		mImgView.setImageDrawable(d);			// set new background
		// Pan and zoom restart at zoom 1. The reset comes after the new page is set, so the image
		// matrix is worked out from the page's new size.
		mTransform.panZoomCalculator.reset();
		// The scaled page becomes the new mask, so taps are tested on the same pixel grid they
		// fill.
		mMask =	((BitmapDrawable)mImgView.getDrawable()).getBitmap();
	}
	
	public void setFillColor(int pColor)
	{
		mColor = pColor;
	}
	
	public void undo()
	{
		// With an empty history nothing happens.
		if(	(mRestorePoint.size()) > 0){
			
			mImageBg = mImgView.getDrawable();
			Bitmap bmp = ((BitmapDrawable)mImageBg).getBitmap();
			// The most recent fill is undone first.
			SavePoints save = mRestorePoint.removeLast();
			Point pt = save.savePt;
			// This refills from the pixel's current color back to the color recorded before that
			// fill.
			int color = save.saveColor;
			// run the flood fill
			// position in the image
			mFill.setImageToFill(bmp.copy(Bitmap.Config.ARGB_8888, true), 
			pt, bmp.getPixel(pt.x, pt.y), color);
			// fill the image
			mFill.run();
			// post processing
			Drawable d = new BitmapDrawable(mCtx.getResources(), mFill.getImage());
			mImgView.setImageDrawable(d);
		}
	}
	
	public void floodFill(MotionEvent event) 
	{	
	/* get drawing coordinates */
		float x = event.getX();
        float y = event.getY();
        
	/* get the bitmap from the background */
        mImageBg = mImgView.getDrawable();
        Bitmap bmp = ((BitmapDrawable)mImageBg).getBitmap();
        // Work on a mutable ARGB_8888 copy, and the filled result replaces the drawable
        // afterwards.
        Bitmap bmpClone = bmp.copy(Bitmap.Config.ARGB_8888, true);
        
    /* Convert the touch into image coordinates */
			Point pt = convertToLocalPosition(x, y);
			// getPixel throws if pt falls outside the bitmap. touchColor is taken before the fill
			// so undo can restore it.
			int touchColor = bmpClone.getPixel(pt.x, pt.y);
			
			// fill only if the touched point is not near a black line
			if(!isBlack(bmpClone, pt.x, pt.y, 3))
			{	
				// save the color and points into a linked list
	        	mRestorePoint.add(new SavePoints(pt, touchColor));
			// run the flood fill
			// position in the image
			mFill.setImageToFill(bmpClone, pt, touchColor, mColor);
			// fill the image
			mFill.run();
			// post processing
			Drawable d = new BitmapDrawable(mCtx.getResources(), mFill.getImage());
			mImgView.setImageDrawable(d);
			}
	}
	
	/**
     * Check if the touched point is in black color 
     */
    private boolean isBlack(Bitmap image, int centerX, int centerY, int radius)
    {
    	// use -16777216 for max black

    	// For each offset with x*x+y*y < radius*radius, probe the four mirrored points (±x, ±y).
    	// Radius 3 covers offsets 0..2, excluding (2,2). An offset is skipped if any of its points
    	// is outside the bitmap or on row or column 0.
    	for(int x = 0; x < radius; x++){
    		for(int y = 0; y < radius; y++){
    			int x1 = centerX+x;
    			int y1 = centerY+y;
    			int x2 = centerX-x;
    			int y2 = centerY+y;
    			int x3 = centerX-x;
    			int y3 = centerY-y;
    			int x4 = centerX+x;
    			int y4 = centerY-y;
    			
    			// skip points outside of the bitmap area
    			if(	(x1 < image.getWidth()) &&
    				(x2 < image.getWidth()) &&
    				(x3 < image.getWidth()) &&
    				(x4 < image.getWidth()))
    			{
        			if(	(y1 < image.getHeight()) &&
        				(y2 < image.getHeight()) &&
        				(y3 < image.getHeight()) &&
        				(y4 < image.getHeight()))
        			{
            			if(	(x1 > 0) &&
            				(x2 > 0) &&
            				(x3 > 0) &&
            				(x4 > 0))
            			{
                			if(	(y1 > 0) &&
                				(y2 > 0) &&
                				(y3 > 0) &&
                				(y4 > 0))
                			{
                				// use for radius
	    						if ((x*x + y*y) < radius*radius){
	    							// A hit means an exact Color.BLACK pixel in the current image,
	    							// or a non-white pixel in the mask.
	    							if(	image.getPixel(x1, y1) == Color.BLACK ||
	    								image.getPixel(x2, y2) == Color.BLACK ||
	    								image.getPixel(x3, y3) == Color.BLACK ||
	    								image.getPixel(x4, y4) == Color.BLACK ||
	    								!(isWhite(mMask.getPixel(x1, y1))) || 
	    								!(isWhite(mMask.getPixel(x2, y2))) || 
	    								!(isWhite(mMask.getPixel(x3, y3))) || 
	    								!(isWhite(mMask.getPixel(x4, y4)))){
	    								return true;
	    								}
	    					}
                			}
            			}
        			}
    			}
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Alpha is ignored. An integer RGB average of at least 126 counts as white: (120,130,130)
     * averages 126 and passes, while (125,125,126) averages 125 and fails.
     */
    public boolean isWhite(int pColor){
        int redValue = Color.red(pColor);
        int greenValue = Color.green(pColor);
        int blueValue = Color.blue(pColor);
        int refValue = 126;
        int totalValue = (redValue + blueValue + greenValue) / 3;
        
        return totalValue >= refValue;
    }
    
    /**
     * Convert to the local point x,y
     * @param x coordinate
     * @param y coordinate
     * @return local point
     */
    private Point convertToLocalPosition(float x, float y)
    {
    	// Undo pan plus centering offset, then divide by zoom. Pan -100, offset 0, zoom 2 and
    	// touch x 50 give (100+50)/2 = 75. Bitmap scale 1 before zoom is assumed, as
    	// setNewBackground gives.
    	float xOff = mTransform.currentPan.x+mTransform.xOffset;
        float yOff = mTransform.currentPan.y+mTransform.yOffset;
    	return new Point(
    			(int)((Math.abs(xOff) + x) / mTransform.currentZoom), 
    			(int)((Math.abs(yOff) + y) / mTransform.currentZoom));
    }
    
    /************************
     *  Inner class to save points being flood with color 
     *
     */
    class SavePoints{
    	/**
    	 * Undo record: the tapped bitmap point and its color before the fill.
    	 */
    	public Point savePt = null;
    	public int saveColor = 0;
    	private SavePoints(Point pt, int color)
    	{
    		savePt = pt;
    		saveColor = color;
    	}
    }
}
