/*
 * Tests QueueLinearFloodFiller directly on small pixel grids, and PanAndZoomListener's calculator
 * against the real frame of a launched Coloring. fill builds a bitmap from a row-major array,
 * fills from (0, 0) with tolerance 8 and returns the pixels read back.
 */
package com.dalreto.casual.coloringbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalreto.casual.coloringbook.floodfill.QueueLinearFloodFiller;
import com.dalreto.casual.coloringbook.misc.PanAndZoomListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the colouring jobs rest on: the fill's tolerance and borders, and pan/zoom clamping.
 */
@RunWith(RobolectricTestRunner.class)
public class ColoringRulesTest {
	private static final int W = Color.WHITE, K = Color.BLACK, F = Color.RED;

	private static int[] fill(int[] pixels, int width, int target, int newColor) {
		// Height is the array length divided by the width, so 15 pixels at width 5 give 3 rows.
		Bitmap bmp = Bitmap.createBitmap(width, pixels.length / width, Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, width, 0, 0, width, pixels.length / width);
		QueueLinearFloodFiller filler = new QueueLinearFloodFiller(bmp, target, newColor);
		filler.setTolerance(8);
		filler.floodFill(0, 0);
		int[] out = new int[pixels.length];
		filler.getImage().getPixels(out, 0, width, 0, 0, width, pixels.length / width);
		return out;
	}

	@Test
	public void fillSpreadsWithinToleranceAroundLinesAndStopsAtOtherColors() {
		// near is off white by (8, 0, 8) and gets filled. far is off by 9 in green and is left
		// alone.
		int near = Color.rgb(247, 255, 247);
		int far = Color.rgb(255, 246, 255);
		// the black line leaves a gap on the last row only, so the right side is reached through it
		int[] page = {
				W, near, K, W, far,
				W, W, K, W, W,
				W, W, W, W, W};
		int[] filled = {
				F, F, K, F, far,
				F, F, K, F, F,
				F, F, F, F, F};
		assertArrayEquals(filled, fill(page, 5, W, F));
	}

	@Test
	public void fillEndsWhenNewColorEqualsTarget() {
		// This is a 3x3 page with black in the middle. W keeps matching after being painted W, so
		// only the marking of visited pixels lets the queue drain.
		int[] page = {W, W, W, W, K, W, W, W, W};
		assertArrayEquals(page, fill(page, 3, W, W));
	}

	@Test
	public void zoomStaysWithinOneToEightAndPanWithinThePage() {
		// setup runs layout, so the frame has its real width for the clamp checks.
		Coloring activity = Robolectric.buildActivity(Coloring.class).setup().get();
		FrameLayout frame = activity.findViewById(R.id.frmPage);
		ImageView page = activity.findViewById(R.id.imgPage);
		// setActive is never called on this listener, so the drag below must leave the pan at 0.
		PanAndZoomListener listener = new PanAndZoomListener(activity, frame, page, PanAndZoomListener.Anchor.TOPLEFT);
		float width = frame.getWidth();

		// inactive: a drag does not pan
		page.setOnTouchListener(listener);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 100, 0));
		assertEquals(0, listener.currentPan.x, 0);

		// Two factors of 3 would give 9, and the test expects the cap at 8.
		listener.panZoomCalculator.doZoom(3, new PointF(0, 0));
		listener.panZoomCalculator.doZoom(3, new PointF(0, 0));
		assertEquals(8, listener.currentZoom, 0);
		// At zoom 8 the page is 8 widths wide, so the furthest left pan is -(8 - 1) * width. The
		// downward 50 is expected to clamp to 0, with the page pinned top-left.
		listener.panZoomCalculator.doPan(-10 * width, 50);
		assertEquals(-7 * width, listener.currentPan.x, 0.01);
		assertEquals(0, listener.currentPan.y, 0);

		// 8 * 0.01 = 0.08, which is below 1. Back at zoom 1 the page fills the frame, so no pan
		// room is left.
		listener.panZoomCalculator.doZoom(0.01f, new PointF(0, 0));
		assertEquals(1, listener.currentZoom, 0);
		assertEquals(0, listener.currentPan.x, 0);
	}
}
