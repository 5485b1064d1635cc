/*
 * Runs the colouring screen. onCreate gives one PanAndZoomListener to both the page ImageView and
 * a ColoringView, so the gesture detector and colouring work from the same view state. It waits to
 * load the first page until the frame has been laid out. Button presses go through onClick to the
 * colour and page dialogs, undo, pan/zoom, sound and saving. The page chooser's grid calls back
 * into loadPage, and the music follows the activity's lifecycle through BgmHandler.
 */
package com.dalreto.casual.coloringbook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.dalreto.casual.coloringbook.audio.BgmHandler;
import com.dalreto.casual.coloringbook.audio.GameSoundManager;
import com.dalreto.casual.coloringbook.misc.Constants;
import com.dalreto.casual.coloringbook.misc.PanAndZoomListener;
import com.dalreto.casual.coloringbook.modals.ColorPicker;
import com.dalreto.casual.coloringbook.modals.Template;
import com.dalreto.casual.coloringbook.utils.Utils;
import com.plugin.cocoex.CocoEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: the page in its frame, with buttons for colours, pages, undo, pan/zoom, sound and
 * save, and the AdMob banner above.
 */
public class Coloring extends Activity implements View.OnClickListener {

	/**
	 * Read by PanAndZoomListener, which hands it every touch on the page.
	 */
	public GestureDetector gDetector = null;

	private FrameLayout mFrame = null;
	private ImageView mImgPage = null;
	private PanAndZoomListener mPanZoom = null;
	private ColoringView mColoringView = null;
	/**
	 * The page chooser opened last, kept so loadPage can close it. It stays null until the pages
	 * button is first pressed.
	 */
	private Template mTemplate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coloring);
		mFrame = (FrameLayout) findViewById(R.id.frmPage);
		mImgPage = (ImageView) findViewById(R.id.imgPage);

		// This same listener is handed to ColoringView below, so touches on the page reach both
		// parts of the code through one object.
		mPanZoom = new PanAndZoomListener(this, mFrame, mImgPage, PanAndZoomListener.Anchor.TOPLEFT);
		mImgPage.setOnTouchListener(mPanZoom);
		mColoringView = new ColoringView(this, mImgPage, mFrame, mPanZoom);
		// This must be set before any touch arrives, because the listener passes every page touch
		// on to it. It drives ColoringView's gesture listener.
		gDetector = new GestureDetector(this, mColoringView.gestureListener);

		// ColoringView maps touches as if the page fills the frame, so the first page is scaled to
		// the frame once it has its size.
		mFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is removed before loading, so later layout passes, such as the
				// banner appearing, do not reload page 0 and wipe the colouring.
				mFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				loadPage(0);
			}
		});

		int[] buttons = {R.id.btnColors, R.id.btnPages, R.id.btnUndo, R.id.btnPanZoom, R.id.btnSound, R.id.btnSave};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		// The sound manager is prepared before the toggle is set, so isMute reads the current
		// setting. A checked toggle means sound is on.
		GameSoundManager.INSTANCE.prepare(this);
		((ToggleButton) findViewById(R.id.btnSound)).setChecked(!GameSoundManager.INSTANCE.isMute());
		BgmHandler.playBGM(MediaPlayer.create(this, R.raw.bgm));

		CocoEx.getInstance(this).initAdMobBanner(this, Constants.ADMOB_ID, true, false);
		CocoEx.getInstance(this).showAdmobBanner(true);
	}

	/**
	 * Loads page _N scaled to the frame, which also clears undo and resets pan/zoom, and closes
	 * the page chooser.
	 */
	public void loadPage(int pNum) {
		// Page numbers match the chooser's positions, so position 5 loads page 5, which also
		// clears undo and resets the view.
		mColoringView.setNewBackground(Utils.getPageDrawableByNumber(this, pNum));
		// mTemplate is null on the first load from onCreate, since no chooser has been opened yet.
		if (mTemplate != null) {
			mTemplate.dismiss();
		}
	}

	public void setFillColor(int pColor) {
		mColoringView.setFillColor(pColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnColors:
			new ColorPicker(this).show();
			break;
		case R.id.btnPages:
			mTemplate = new Template(this);
			mTemplate.show();
			break;
		case R.id.btnUndo:
			mColoringView.undo();
			break;
		case R.id.btnPanZoom:
			// Pan and zoom are active only while this toggle is checked.
			mPanZoom.setActive(((ToggleButton) v).isChecked());
			break;
		case R.id.btnSound:
			// A checked toggle means sound on, so mute is its inverse. The mute flag and the music
			// are switched together.
			boolean isMute = !((ToggleButton) v).isChecked();
			GameSoundManager.INSTANCE.setMute(isMute);
			if (isMute) {
				BgmHandler.stopBgm();
			} else {
				// This replays the player kept in BgmHandler.BGM instead of creating a new one.
				BgmHandler.playBGM(BgmHandler.BGM);
			}
			break;
		case R.id.btnSave:
			savePage();
			break;
		}
	}

	/**
	 * Writes the page as a PNG named from today's date. An earlier save of the same day is kept,
	 * and the new one gets a number.
	 */
	private void savePage() {
		// This saves the bitmap currently shown, which is the frame-sized page with every fill on
		// it.
		Bitmap page = ((BitmapDrawable) mImgPage.getDrawable()).getBitmap();
		String name = Utils.getCurrentDate();
		Constants.IMAGE_DIR.mkdirs();
		File file = new File(Constants.IMAGE_DIR, name + ".png");
		// The loop tries " (1)", " (2)" and so on until a name is free. If today's .png and "
		// (1).png" already exist, it stops at " (2).png".
		for (int i = 1; file.exists(); i++) {
			file = new File(Constants.IMAGE_DIR, name + " (" + i + ").png");
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Android ignores the quality value of 100 for PNG, which is lossless.
			page.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Utils.toast(this, "Saved to " + file.getPath());
		} catch (IOException e) {
			// A failed open or write is reported only by this toast.
			Utils.toast(this, "Could not save the page: " + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Music is resumed here, paused in onPause and released in onDestroy, so it plays only
		// while the screen is in front.
		BgmHandler.resumeBgm();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BgmHandler.pauseBgm();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BgmHandler.releaseBGM();
	}
}
