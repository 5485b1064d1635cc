/*
 * Opens a full-screen dialog that lists template thumbnails in a grid for the Coloring activity.
 * The constructor inflates the layout, then loadTemplates resolves one drawable id per template
 * index and hands the list to a TemplateAdapter bound to the grid.
 */
package com.dalreto.casual.coloringbook.modals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.dalreto.casual.coloringbook.Coloring;
import com.dalreto.casual.coloringbook.R;
import com.dalreto.casual.coloringbook.adapters.TemplateAdapter;
import com.dalreto.casual.coloringbook.misc.Constants;
import com.dalreto.casual.coloringbook.utils.Utils;

import java.util.Vector;

public class Template extends Dialog {
	private Vector<Integer> mItems = new Vector<Integer>();
	private Coloring mCtx = null;
	private GridView mGridView = null;
	private TemplateAdapter mAdapter = null;
	
	public Template (Context context) {
		super(context , android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The context must be a Coloring activity; it is also the context used for the id lookups
		// and the adapter.
		mCtx = ((Coloring)context);
		setContentView(R.layout.templates);
		mGridView = (GridView) findViewById(R.id.template_grid);
		loadTemplates();
		
		Button btnCancel = (Button) findViewById(R.id.btnCancelTemplates);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void loadTemplates() {
		// Indexes 0 to TOTAL_IMAGE - 1 map to thumb_0 through thumb_63. getIdentifier
		// returns 0 for a missing name, so a missing thumbnail adds id 0.
		for (int i = 0; i < Constants.TOTAL_IMAGE; i++) {
			// Ids are added in index order, so grid position i holds the thumbnail for template i.
			mItems.add(Utils.getThumbDrawableIDByNumber(mCtx, i));
		}
		
		// The adapter receives the same Vector, so it sees the ids collected above.
		mAdapter = new TemplateAdapter(mCtx , R.layout.template_item , mItems);
		mGridView.setAdapter(mAdapter);
	}
}
