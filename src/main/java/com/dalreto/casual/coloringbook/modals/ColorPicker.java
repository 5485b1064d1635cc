/*
 * Shows a full-screen dialog that samples the pixel under the finger on a color panel image,
 * paints a preview with it, and hands the chosen color to the hosting Coloring activity when the
 * set button is pressed. A one-shot layout listener copies the panel's background bitmap, scaled
 * to the view's measured size, so later touch coordinates index its pixels directly. onTouch reads
 * that bitmap and updates mColor, which the set button then passes on.
 */
package com.dalreto.casual.coloringbook.modals;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.dalreto.casual.coloringbook.Coloring;
import com.dalreto.casual.coloringbook.R;

public class ColorPicker extends Dialog implements View.OnTouchListener {
	private Coloring mCtx = null;
	private ImageView mImgPreview = null;
	private ImageView mImgPanel = null;
	private Bitmap mBmp = null;
	private int mColor = Color.TRANSPARENT;
	
	public ColorPicker(Context context) {
		super(context , android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The cast requires the dialog to be created from a Coloring activity; any other context
		// throws ClassCastException.
		mCtx = ((Coloring)context);
		setContentView(R.layout.color_picker);
		
		mImgPreview = (ImageView) findViewById(R.id.imgColorPreview);
		mImgPanel = (ImageView) findViewById(R.id.imgColorPanel);
		mImgPanel.setOnTouchListener(this);
		// White is the color the set button delivers if the panel is never touched.
		mColor = Color.WHITE;
		
		mImgPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
				public void onGlobalLayout() {
					// Both branches scale the same way and differ only in the remove call, since
					// removeOnGlobalLayoutListener exists from Jelly Bean on; removing the
					// listener keeps the copy from being rebuilt on every later layout pass.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						Drawable d = mImgPanel.getBackground();
						mBmp = ((BitmapDrawable)d).getBitmap();
						// Scaling to the view's width and height makes bitmap pixel (x, y) match
						// touch point (x, y), e.g. a touch at (120.7, 45.2) on a 400 by 300 panel
						// reads pixel (120, 45).
						mBmp = Bitmap.createScaledBitmap(mBmp , mImgPanel.getWidth() , mImgPanel.getHeight() , false);
						mImgPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} 
					else {
						Drawable d = mImgPanel.getBackground();
						mBmp = ((BitmapDrawable)d).getBitmap();
						mBmp = Bitmap.createScaledBitmap(mBmp , mImgPanel.getWidth() , mImgPanel.getHeight() , false);
						mImgPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		
		Button btnSetColor = (Button) findViewById(R.id.btnSetColor);
		btnSetColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCtx.setFillColor(mColor);
				dismiss();
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.btnCancelPicker);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();

		// Points outside the panel are ignored, which keeps getPixel inside the bitmap; the strict
		// comparisons also skip row and column 0.
		if (x > 0 && x < mImgPanel.getWidth() && y > 0 && y < mImgPanel.getHeight()) {
			mColor = mBmp.getPixel(x, y);
			mImgPreview.setBackgroundColor(mColor);
        }
		// Returning true consumes the down event so the panel keeps receiving move events, letting
		// a drag update the preview continuously.
		return true;
	}
}
