/*
 * Drives the whole app through Robolectric. launch builds a Coloring, and the helpers send single-
 * and multi-touch events to the page, click buttons while pumping the main looper, and read pixels
 * from whatever bitmap the page shows. The tests treat the same Bitmap object before and after as
 * proof that nothing was filled or undone. Taps made before any colour is picked are expected to
 * paint cyan.
 */
package com.dalreto.casual.coloringbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalreto.casual.coloringbook.audio.BgmHandler;
import com.dalreto.casual.coloringbook.audio.GameSoundManager;
import com.dalreto.casual.coloringbook.misc.Constants;
import com.dalreto.casual.coloringbook.utils.Utils;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The colouring app, run as Robolectric launches Coloring. Page _N is white with a black square
 * ring that always holds the page's centre, and the frame is 320 pixels wide.
 */
@RunWith(RobolectricTestRunner.class)
public class ColoringTest {
	private Coloring mActivity;
	private ImageView mPage;
	/**
	 * These hold the centre of the page bitmap, which is inside the ring. start recomputes them
	 * for each new activity.
	 */
	private int mCentreX, mCentreY;

	@Before
	public void launch() {
		// The shadow player needs media info for every source it prepares, so the music created in
		// onCreate gets a 1000 ms track with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		// setup runs create through resume and layout, so the first page is already loaded when
		// start reads its size.
		start(Robolectric.buildActivity(Coloring.class).setup());
	}

	private void start(ActivityController<Coloring> controller) {
		mActivity = controller.get();
		mPage = mActivity.findViewById(R.id.imgPage);
		mCentreX = bitmap().getWidth() / 2;
		mCentreY = bitmap().getHeight() / 2;
	}

	private Bitmap bitmap() {
		return ((BitmapDrawable) mPage.getDrawable()).getBitmap();
	}

	private int pixel(int x, int y) {
		return bitmap().getPixel(x, y);
	}

	/** Sends one event with a pointer at each (x, y) pair. */
	private static void touch(View view, int action, float... xy) {
		// Values are read in pairs, so touch(v, a, 1, 2, 3, 4) sends pointer 0 at (1, 2) and
		// pointer 1 at (3, 4).
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// One obtain call carries every pointer, so a two-finger move reaches the listener as a
		// single event.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void tap(float x, float y) {
		touch(mPage, MotionEvent.ACTION_DOWN, x, y);
		touch(mPage, MotionEvent.ACTION_UP, x, y);
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
		// Idling runs whatever the click posted, such as showing a dialog, before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsFirstPageInFrameWithBannerAndMusic() {
		View frame = mActivity.findViewById(R.id.frmPage);
		// The first page is scaled to exactly the frame's size.
		assertEquals(frame.getWidth(), bitmap().getWidth());
		assertEquals(frame.getHeight(), bitmap().getHeight());
		assertEquals(Color.WHITE, pixel(5, 5));
		assertEquals(Color.WHITE, pixel(mCentreX, mCentreY));
		// Child 0 of the content view is the layout, and the banner that CocoEx adds is child 1.
		AdView banner = (AdView) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(1);
		assertEquals(Constants.ADMOB_ID, banner.getAdUnitId());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(BgmHandler.BGM.isPlaying());
	}

	@Test
	public void tapFillsTouchedRegionUpToTheLine() {
		tap(5, 5);
		assertEquals(Color.CYAN, pixel(5, 5));
		// The fill reaches the bottom-right corner by going around the outside of the ring.
		assertEquals(Color.CYAN, pixel(bitmap().getWidth() - 1, bitmap().getHeight() - 1));
		// The ring encloses the centre, so the outside fill stops at it.
		assertEquals(Color.WHITE, pixel(mCentreX, mCentreY));
	}

	@Test
	public void tapOnOrNearBlackLineFillsNothing() {
		Bitmap before = bitmap();
		int lineX = 0;
		// This walks right along the centre row from x 0 to the first black pixel, the ring's left
		// edge.
		while (pixel(lineX, mCentreY) != Color.BLACK) {
			lineX++;
		}
		tap(lineX, mCentreY);
		// two pixels left of the line is white, but within isBlack's radius
		tap(lineX - 2, mCentreY);
		// Neither tap filled anything, so the bitmap object has not been replaced.
		assertSame(before, bitmap());
	}

	@Test
	public void undoReversesFillsLastFirst() {
		tap(5, 5);
		mActivity.setFillColor(Color.RED);
		// This second fill goes inside the ring, in red.
		tap(mCentreX, mCentreY);
		click(R.id.btnUndo);
		assertEquals(Color.WHITE, pixel(mCentreX, mCentreY));
		assertEquals(Color.CYAN, pixel(5, 5));
		click(R.id.btnUndo);
		assertEquals(Color.WHITE, pixel(5, 5));
		Bitmap restored = bitmap();
		// With the history empty, undo keeps the same bitmap.
		click(R.id.btnUndo);
		assertSame(restored, bitmap());
	}

	private Dialog pickAt(float x) {
		click(R.id.btnColors);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Only a down event is sent, which is enough to sample the panel and update the preview.
		touch(picker.findViewById(R.id.imgColorPanel), MotionEvent.ACTION_DOWN, x, 10);
		return picker;
	}

	@Test
	public void colorPickerSetsSampledColorAndCancelLeavesIt() {
		// the panel's first eighth is red, its sixth blue
		Dialog picker = pickAt(20);
		ColorDrawable preview = (ColorDrawable) picker.findViewById(R.id.imgColorPreview).getBackground();
		assertEquals(Color.RED, preview.getColor());
		picker.findViewById(R.id.btnSetColor).performClick();
		// Pressing Set also closes the picker.
		assertFalse(picker.isShowing());

		picker = pickAt(220);
		picker.findViewById(R.id.btnCancelPicker).performClick();
		assertFalse(picker.isShowing());
		tap(5, 5);
		// The fill is red, not blue, because cancelling kept the colour chosen before.
		assertEquals(Color.RED, pixel(5, 5));
	}

	@Test
	public void choosingThumbnailLoadsThatPageAndResets() {
		tap(5, 5);
		// The page is filled and zoomed first, so the reset of undo and of the image matrix can be
		// seen.
		zoomToTwo();
		click(R.id.btnPages);
		Dialog templates = ShadowDialog.getLatestDialog();
		GridView grid = templates.findViewById(R.id.template_grid);
		// There is one thumbnail for each of the 64 pages. The grid is at the top, so child 5 sits
		// at position 5 and page 5 loads.
		assertEquals(64, grid.getAdapter().getCount());
		grid.getChildAt(5).performClick();
		assertFalse(templates.isShowing());

		Bitmap page5 = ((BitmapDrawable) Utils.getPageDrawableByNumber(mActivity, 5)).getBitmap();
		assertTrue(Bitmap.createScaledBitmap(page5, bitmap().getWidth(), bitmap().getHeight(), false).sameAs(bitmap()));
		// An identity matrix means zoom 1 and no pan.
		assertTrue(mPage.getImageMatrix().isIdentity());
		Bitmap loaded = bitmap();
		click(R.id.btnUndo);
		// Loading cleared the history, so undo leaves the loaded bitmap in place.
		assertSame(loaded, bitmap());

		click(R.id.btnPages);
		templates = ShadowDialog.getLatestDialog();
		templates.findViewById(R.id.btnCancelTemplates).performClick();
		// Cancel closes the chooser without loading any page.
		assertSame(loaded, bitmap());
	}

	/** Turns pan/zoom on, then spreads two fingers from 40 to 80 pixels apart around (120, 100). */
	private void zoomToTwo() {
		click(R.id.btnPanZoom);
		touch(mPage, MotionEvent.ACTION_DOWN, 100, 100);
		// Pointer index 1 is shifted into the action, which marks the second finger as the one
		// going down; the same is done for its release below.
		touch(mPage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
		touch(mPage, MotionEvent.ACTION_MOVE, 80, 100, 160, 100);
		touch(mPage, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 100, 160, 100);
		touch(mPage, MotionEvent.ACTION_UP, 80, 100);
	}

	@Test
	public void zoomedAndPannedTapsFillThePixelUnderTheFinger() {
		// Pan and zoom stay on for the rest of the test, so the later drag pans instead of
		// filling.
		zoomToTwo();
		// zoom 2 keeps page point (120, 100) in place, so the page is panned by -120: screen x 20
		// shows page x (20 + 120) / 2 = 70, inside the ring, though x 20 itself is outside it
		tap(20, 100);
		assertEquals(Color.CYAN, pixel(mCentreX, mCentreY));
		assertEquals(Color.WHITE, pixel(5, 5));
		// a drag 100 pixels right leaves a pan of -20: screen x 40 shows page x 30, outside the ring
		mActivity.setFillColor(Color.RED);
		// This is a one-finger drag, which pans because pan and zoom are still active.
		touch(mPage, MotionEvent.ACTION_DOWN, 150, 300);
		touch(mPage, MotionEvent.ACTION_MOVE, 250, 300);
		touch(mPage, MotionEvent.ACTION_UP, 250, 300);
		tap(40, 100);
		assertEquals(Color.RED, pixel(5, 5));
		// The centre keeps the cyan from the first tap, so the second fill stayed outside the
		// ring.
		assertEquals(Color.CYAN, pixel(mCentreX, mCentreY));
	}

	@Test
	public void muteIsKeptAcrossStartsAndMusicFollowsActivity() {
		// The toggle starts checked, meaning sound on, so one click mutes.
		click(R.id.btnSound);
		assertTrue(GameSoundManager.INSTANCE.isMute());
		assertFalse(BgmHandler.BGM.isPlaying());

		// A new activity must pick up the mute state the previous one left, and its music must
		// stay off.
		ActivityController<Coloring> restarted = Robolectric.buildActivity(Coloring.class).setup();
		start(restarted);
		assertTrue(GameSoundManager.INSTANCE.isMute());
		assertFalse(BgmHandler.BGM.isPlaying());
		click(R.id.btnSound);
		assertTrue(BgmHandler.BGM.isPlaying());

		// pause and resume go through onPause and onResume, which pause and resume the shared
		// player.
		restarted.pause();
		assertFalse(BgmHandler.BGM.isPlaying());
		restarted.resume();
		assertTrue(BgmHandler.BGM.isPlaying());
	}

	@Test
	public void saveWritesReadablePngWithoutOverwriting() {
		tap(5, 5);
		// Two saves on the same day produce today's name and then today's name with " (1)".
		click(R.id.btnSave);
		click(R.id.btnSave);
		File first = new File(Constants.IMAGE_DIR, Utils.getCurrentDate() + ".png");
		File second = new File(Constants.IMAGE_DIR, Utils.getCurrentDate() + " (1).png");
		// PNG is lossless, so the decoded file keeps the exact cyan.
		Bitmap saved = BitmapFactory.decodeFile(first.getPath());
		assertTrue(second.exists());
		assertEquals(bitmap().getWidth(), saved.getWidth());
		assertEquals(Color.CYAN, saved.getPixel(5, 5));
		// The toast names the path of the latest save.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(second.getPath()));
	}
}
