/*
 * Backs the page chooser's grid. Each item is a thumbnail drawable id, and each cell's click
 * passes its position to Coloring.loadPage, so the list must be in page-number order.
 */
package com.dalreto.casual.coloringbook.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalreto.casual.coloringbook.Coloring;

import java.util.Vector;

/**
 * One cell per thumbnail. The cell at position N shows thumb_N, and a tap on it loads page _N.
 */
public class TemplateAdapter extends ArrayAdapter<Integer> {
	private Coloring mCtx = null;
	private int mLayoutId = 0;

	public TemplateAdapter(Coloring context, int layoutId, Vector<Integer> drawableIds) {
		super(context, layoutId, drawableIds);
		mCtx = context;
		mLayoutId = layoutId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when the grid passes one in. The inflated layout's root must
		// be an ImageView.
		ImageView imgThumb = (ImageView) convertView;
		if (imgThumb == null) {
			imgThumb = (ImageView) LayoutInflater.from(mCtx).inflate(mLayoutId, parent, false);
		}
		imgThumb.setImageResource(getItem(position));
		// The click listener is set again on every bind, so a recycled cell loads its new
		// position, not the one it first showed.
		imgThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCtx.loadPage(position);
			}
		});
		return imgThumb;
	}
}
