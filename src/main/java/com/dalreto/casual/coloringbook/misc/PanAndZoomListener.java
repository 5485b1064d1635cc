package com.dalreto.casual.coloringbook.misc;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalreto.casual.coloringbook.Coloring;

/**
 * Sends every touch to the activity's gesture detector. When active, it turns one-finger drags
 * into pans and two-finger spreads into zoom. currentPan, currentZoom and the offsets are read by
 * ColoringView to map touches to bitmap pixels.
 */
public class PanAndZoomListener implements View.OnTouchListener {
	
	int mode =	NONE;
	static final int NONE	=	0;
	static final int DRAG	=	1;
	static final int	ZOOM = 2;
	
	private Coloring mCtx			= null;
	
	public PanZoomCalculator panZoomCalculator 	= null;
	PointF start = new PointF();
    PointF mid	=	new PointF();
    float oldDist = 1f;
    
    private boolean mIsActive =		false;
    
    /**
     * Assigned by the PanZoomCalculator constructor and by reset().
     */
    public PointF currentPan = null;
    public float currentZoom = 0.0f;
    public float xOffset = 0.0f;
    public float yOffset = 0.0f;
    
    public static class Anchor {
		/**
		 * Anchor the center of the child to the center of the parent.
		 */
		public static final int CENTER = 0;
		
		/**
		 * Anchor the top-left of the child to the top-left of the parent.
		 */
		public static final int TOPLEFT = 1;
	}
    
    public PanAndZoomListener(Coloring ctx, FrameLayout container, View view, int anchor) {
        mCtx = ctx;
        panZoomCalculator = new PanZoomCalculator(container, view, anchor);
    }
    
	public void setActive(boolean isActive)
	{
		mIsActive =	isActive;
	}
	
	public boolean isActive()
	{
		return mIsActive;
	}
	
    public class PanZoomCalculator {
            
        View window = null;
        /**
         * The view to receive the translation/scale.
         */
        View child = null;
        
        int anchor;
        
        Matrix matrix;
        
        int panJitter = 0;

        PanZoomCalculator(View container, View child, int anchor) {
            currentPan = new PointF(0.0f, 0.0f);
            currentZoom = 1.0f;

            window = container;
            this.child = child;
            matrix = new Matrix();

            this.anchor = anchor;
        }

        /**
         * Apply the scale as a multiplier to the current zoom level.
         *
         * @param scale
         */
        public void doZoom(float scale, PointF zoomCenter) {
            // Zoom is clamped to [1, 8]: at 6, a scale of 1.5 gives 9, stored as 8.
            float oldZoom = currentZoom;
            currentZoom *= scale;
            currentZoom = Math.max(getMinimumZoom(), currentZoom);
            currentZoom = Math.min(8.0f, currentZoom);

            float originalParentWidth = window.getWidth();
            float originalParentHeight = window.getHeight();
            float oldScaledWidth = originalParentWidth*oldZoom;
            float oldScaledHeight = originalParentHeight*oldZoom;
            float newScaledWidth = originalParentWidth*currentZoom;
            float newScaledHeight = originalParentHeight*currentZoom;

            /** Something that is this percent of the way across the current canvas is what % of the way across the previous canvas. */
            float reqXPos, reqYPos;

            /** Something that is this percent of the way across the desired new canvas is what % of the way across the current canvas. */
            float actualXPos, actualYPos;

            // Shift pan so the content point under zoomCenter stays under it after scaling.
            if( anchor == Anchor.CENTER ) {
                // The pivot is the point on the old canvas that we want to align to zoomCenter.

                reqXPos = (0.5f*(oldScaledWidth  - originalParentWidth )+zoomCenter.x - currentPan.x)/oldScaledWidth ;
                reqYPos = (0.5f*(oldScaledHeight - originalParentHeight)+zoomCenter.y - currentPan.y)/oldScaledHeight;

                actualXPos = (0.5f*(newScaledWidth  - originalParentWidth )+zoomCenter.x - currentPan.x)/newScaledWidth ;
                actualYPos = (0.5f*(newScaledHeight - originalParentHeight)+zoomCenter.y - currentPan.y)/newScaledHeight;

                // The difference between reqXPos and actualXPos is the offset from the origin of the new canvas to the pivot point of the new canvas, a percentage of the way along the new canvas.
                currentPan.x += (actualXPos - reqXPos)*newScaledWidth;
                currentPan.y += (actualYPos - reqYPos)*newScaledHeight;

            } else { // anchor == Anchor.TOPLEFT

                // Pan 0, zoomCenter x 100, width 400, zoom 1→2: req 0.25, actual 0.125, pan +=
                // -0.125*800 = -100. Bitmap x 100 then sits at 100*2-100 = 100 again.
                reqXPos = (zoomCenter.x - currentPan.x)/oldScaledWidth ;
                reqYPos = (zoomCenter.y - currentPan.y)/oldScaledHeight;

                actualXPos = (zoomCenter.x - currentPan.x)/newScaledWidth ;
                actualYPos = (zoomCenter.y - currentPan.y) / newScaledHeight;

                // The difference between reqXPos and actualXPos is the offset from the origin of the new canvas to the pivot point of the new canvas, a percentage of the way along the new canvas.
                currentPan.x += (actualXPos - reqXPos)*newScaledWidth;
                currentPan.y += (actualYPos - reqYPos)*newScaledHeight;
            }

            // Clamping may move pan again, so the pivot holds only when no limit is hit.
            onPanZoomChanged();
        }

        /**
         * Offsets the current onscreen position of the panned object.
         */
        public void doPan(float panX, float panY) {
            currentPan.x += panX;
            currentPan.y += panY;
            onPanZoomChanged();
        }

        private float getMinimumZoom() {
            return 1.0f;
        }

        /**
         * Reset back to the initial state.
         */
        public void reset() {

            // Also run by setNewBackground, so a new page starts unzoomed and unpanned.
            currentZoom = getMinimumZoom();
            currentPan = new PointF(0, 0);
            onPanZoomChanged();
        }

        /**
         * Update the image matrix or the LayoutParams of the child.
         */
        public void onPanZoomChanged() {
            
        	float winWidth = window.getWidth();
            float winHeight = window.getHeight();
            
            // limit scroll dragging of background image
            if (currentZoom <= 1.0f)
            {
            	// At zoom 1 or below the content fills the window exactly, so any pan is
            	// discarded.
            	currentPan.x=0.0f;
            	currentPan.y=0.0f;
            }
            else
            {
    	            if( anchor == Anchor.CENTER ) {
    	                // To figure out how far to allow panning, we need to figure out how far
    	                // the currentZoom can make the surface grow larger than the parent.
    	                float maxPanX = (currentZoom-1.0f)*window.getWidth() *0.5f;
    	                // Width 400 at zoom 2 allows pan x within ±200, half the 400 px overflow
    	                // on each side.
    	                float maxPanY = (currentZoom-1.0f)*window.getHeight()*0.5f;
    	
    	                // Clamp panning to not go further than the maxPan{X,Y}.
    	                currentPan.x = Math.max(-maxPanX, Math.min(maxPanX, currentPan.x));
    	                currentPan.y = Math.max(-maxPanY, Math.min(maxPanY, currentPan.y));
    	            } else { // top-left anchor
    	                // When we do large zooms, the maximum pan we can display should be increased.
                        float maxPanX = (currentZoom-1.0f)*window.getWidth() ;
                        // The same case allows pan x from -400 to 0.
                        float maxPanY = (currentZoom-1.0f)*window.getHeight();

                        // Clamp panning. Since the anchor is top-left, scrolling currentPan.{x,y} to negative. So, we do a
                        // max( -maxPan, min(0, newPan) ).
                        currentPan.x = Math.max(-maxPanX, Math.min(0, currentPan.x));
                        currentPan.y = Math.max(-maxPanY, Math.min(0, currentPan.y));
    	            }
            }
            
            // Handle pan/zoom for image
            if( child instanceof ImageView && ((ImageView)child).getScaleType() == ImageView.ScaleType.MATRIX ) {
    			ImageView view = (ImageView) child;
    		       
    	           // Behave as if BitmapDrawable was given.
    	           Drawable drawable = view.getDrawable();
    	           if( drawable != null ) {
    		           // Throws ClassCastException if the drawable is not a BitmapDrawable.
    		           Bitmap bm = (( BitmapDrawable) drawable).getBitmap();
    		           if( bm != null ) {
    			           float imageWidth = bm.getWidth();
    			           float imageHeight = bm.getHeight();

    			           // Scale the bitmap to fit the window.
    			           float minScale = Math.min( winWidth/imageWidth, winHeight/imageHeight );
    			
    			           // minScale fits the whole bitmap, and the offsets centre the leftover
    			           // margin and grow with zoom. Window 400×800 with a 200×200 bitmap gives
    			           // minScale 2, xOffset 0 and yOffset 200 at zoom 1.
    			           xOffset = (0.5f*(winWidth -imageWidth *minScale))*currentZoom;
    			           yOffset = (0.5f*(winHeight-imageHeight*minScale))*currentZoom;

    	        	       // Scale comes before translate, so pan and offsets are in screen
    	        	       // pixels.
    	        	       matrix.reset();
    	        	       matrix.postScale(minScale*currentZoom, minScale*currentZoom);
    	        	       matrix.postTranslate(currentPan.x + xOffset, currentPan.y + yOffset);
    	        	       view.setImageMatrix(matrix);
    		           }
    	           }
            } else {
            // Handle pan/zoom for anything else.
	            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.
	            	getLayoutParams();
	            lp.leftMargin = (int) currentPan.x	+	panJitter;
	            lp.topMargin	= (int) currentPan.y;
	
	            // The scaled size is our current size times currentZoom.
	            lp.width	= (int) (window.getWidth() * currentZoom);
	            lp.height	= (int) (window.getHeight() * currentZoom);
	
	            // panJitter alternates 0 and 1, so consecutive calls never set the same
	            // leftMargin.
	            panJitter	=	(panJitter + 1) & 0x01;
	            child.setLayoutParams(lp);
            }
        }
        
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	
    	// The detector sees every event, whether or not pan/zoom is active.
    	mCtx.gDetector.onTouchEvent(event);
    	if (mIsActive)
    	{
	        switch (event.getAction() & MotionEvent.ACTION_MASK)
	        {
	        case MotionEvent.ACTION_DOWN:
	        	start.set(event.getX(), event.getY());
	            mode	=	DRAG;
	            break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	            oldDist = spacing(event);
	            // Below 10 px spacing the ratio jumps sharply, so zoom starts only beyond it.
	            if (oldDist > 10f)
	            {
	            	// mid is fixed at gesture start, and all later zoom steps pivot on it.
	            	midPoint(mid, event);
	            	mode	=	ZOOM;
	            }
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	
	            if	(	mode == DRAG )
	            {
	            	panZoomCalculator.doPan(event.getX() - start.x,	event.getY() - start.y);
	                // Restart from here so each move pans by the incremental delta only.
	                start.set(event.getX(),	event.getY());
	            } else if ( mode == ZOOM )
	            {
	            	float newDist	=	spacing(event);
	                if	(newDist	>	10f)
	                {
	                	// Spacing 100→120 gives scale 1.2, and the next move compares against 120.
	                	float scale	=	newDist	/	oldDist;
	                    oldDist	=	newDist;
	                    panZoomCalculator.doZoom(scale, mid);
	                }
	            }
	            break;
	        case MotionEvent.ACTION_UP:
	        // Lifting either finger ends the gesture. The remaining finger does nothing until a
	        // new ACTION_DOWN.
	        case MotionEvent.ACTION_POINTER_UP:
	            mode	=	NONE;
	            break;
	        }

    	}
		// The event is always consumed, so this view keeps receiving the rest of the gesture.
		return true;
    }

    /**
     * Return the space between the first and second pointers. Used
     * to determine the scale amount to apply to the current zoom level.
     */
    @SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
    	// Needs two pointers, and is reached only after ACTION_POINTER_DOWN.
    	float x	=	event.getX(0)	- event.getX(1);
        float y	=	event.getY(0)	- event.getY(1);
        return	(float)Math.sqrt(x * x	+	y	*	y);
    }
 
    /**
     * Compute the midpoint between the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x	=	event.getX(0)	+	event.getX(1);
        float y	=	event.getY(0)	+	event.getY(1);
        point.set(x	*	.5f, y	*	.5f);
    }

}
