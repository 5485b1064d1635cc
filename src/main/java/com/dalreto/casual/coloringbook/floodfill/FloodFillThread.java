/*
 * Fills a bitmap region from a seed point by passing the bitmap, point, target and new colors to a
 * QueueLinearFloodFiller with tolerance 8 when run is called. Settings come from a constructor or
 * setImageToFill, and getImage reads the filler's result, so it needs run first.
 */
package com.dalreto.casual.coloringbook.floodfill;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

public class FloodFillThread extends Thread{
	
	Bitmap mBitmap = null;
	Point mPoint = null;
	int mTargetColor = 0;
	int mNewColor = 0;
	QueueLinearFloodFiller filler = null;
	ProgressDialog mProgressDialog;
	boolean mIsNeedCallback = false;
	Runnable mCallback;
	
	public FloodFillThread(){
		mIsNeedCallback = false;
	}
	
	public FloodFillThread(ProgressDialog pd, Runnable callback){
		
		mProgressDialog	= pd;
		mCallback = callback;
		mIsNeedCallback = true;
	}
	
	public FloodFillThread(ProgressDialog pd, Runnable callback, Bitmap bitmap,
			Point pt, int targetColor, int newColor) {

		mBitmap = bitmap;
		mPoint = pt;
		mTargetColor = targetColor;
		mNewColor = newColor;
		mProgressDialog = pd;
		mCallback = callback;
		mIsNeedCallback = true;
	}

	public void setImageToFill(Bitmap bitmap, Point pt, int targetColor,
			int newColor) {
		mBitmap = bitmap;
		mPoint = pt;
		mTargetColor = targetColor;
		mNewColor = newColor;
	}

	@Override
	public void run() {
		filler = new QueueLinearFloodFiller(mBitmap, mTargetColor, mNewColor);
		filler.setTolerance(8);
		filler.floodFill(mPoint.x, mPoint.y);
		
		// Only the constructors taking a dialog and callback set this flag.
		if(mIsNeedCallback)
			handler.sendEmptyMessage(0);
	}
	
	public Bitmap getImage(){
		return filler.getImage();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			mProgressDialog.dismiss();
			mCallback.run();
		}
	};
}
