/*
 * floodFill copies the bitmap into an int array and fills the seed's run with linearFill. It then
 * drains the range queue, calling linearFill for every matching pixel directly above or below each
 * run, and finally writes the array back. mPixels, mChecked and mRanges are rebuilt on every call,
 * so one filler can fill again. setTolerance must be called before floodFill to take effect.
 */
package com.dalreto.casual.coloringbook.floodfill;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Queue-based scan-line flood fill. Each scan-line run is filled at once and queued, and the rows
 * above and below it are then searched for further runs. A pixel matches when each of its red,
 * green and blue channels is within the tolerance of the target colour's. Visited pixels are
 * marked, so the fill ends even when the new colour equals the target.
 */
public class QueueLinearFloodFiller {

	private Bitmap mImage = null;
	private int[] mPixels = null;
	private boolean[] mChecked = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mTargetColor = 0;
	private int mNewColor = 0;
	/**
	 * This is the allowed difference per colour channel. At the default of 0 only the exact RGB
	 * matches, and alpha is never compared.
	 */
	private int mTolerance = 0;
	private Queue<int[]> mRanges = null;

	/**
	 * The bitmap must be mutable; the fill is written back into it.
	 */
	public QueueLinearFloodFiller(Bitmap img, int targetColor, int newColor) {
		mImage = img;
		mWidth = img.getWidth();
		mHeight = img.getHeight();
		mTargetColor = targetColor;
		mNewColor = newColor;
	}

	public void setTolerance(int value) {
		mTolerance = value;
	}

	public Bitmap getImage() {
		return mImage;
	}

	public void floodFill(int x, int y) {
		// The whole page is held at once: a 320x480 page needs 153,600 ints plus as many booleans.
		mPixels = new int[mWidth * mHeight];
		mImage.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
		mChecked = new boolean[mPixels.length];
		mRanges = new LinkedList<int[]>();

		linearFill(x, y);
		while (!mRanges.isEmpty()) {
			// a range is {startX, endX, y}
			int[] range = mRanges.remove();
			for (int i = range[0]; i <= range[1]; i++) {
				// The row checks stop the search at the top and bottom edges. Once linearFill
				// marks a run, the remaining columns of that run fail matches, so the run is
				// queued only once.
				if (range[2] > 0 && matches(i, range[2] - 1))
					linearFill(i, range[2] - 1);
				if (range[2] < mHeight - 1 && matches(i, range[2] + 1))
					linearFill(i, range[2] + 1);
			}
		}
		mImage.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
	}

	/**
	 * Fills the run through (x, y) to the left and right and queues it.
	 */
	private void linearFill(int x, int y) {
		int left = x;
		// The scan stops beside the first pixel that is marked or does not match, or at column 0.
		while (left > 0 && matches(left - 1, y))
			left--;
		int right = x;
		while (right < mWidth - 1 && matches(right + 1, y))
			right++;
		for (int i = left; i <= right; i++) {
			mPixels[y * mWidth + i] = mNewColor;
			// Marking, not the new colour, is what stops a refill, because mNewColor may itself
			// match the target.
			mChecked[y * mWidth + i] = true;
		}
		mRanges.offer(new int[] {left, right, y});
	}

	/**
	 * With tolerance 8 against white, (247,255,247) differs by at most 8 per channel and matches.
	 * (255,246,255) differs by 9 in green and does not.
	 */
	private boolean matches(int x, int y) {
		int idx = y * mWidth + x;
		if (mChecked[idx])
			return false;
		int color = mPixels[idx];
		return Math.abs(Color.red(color) - Color.red(mTargetColor)) <= mTolerance
				&& Math.abs(Color.green(color) - Color.green(mTargetColor)) <= mTolerance
				&& Math.abs(Color.blue(color) - Color.blue(mTargetColor)) <= mTolerance;
	}
}
