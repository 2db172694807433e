package com.drariren.pdd.widgets;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that shows a question's picture on the results details page.
 * 
 */
public final class ExpandableImageWidget extends ImageView {

	public ExpandableImageWidget(final Context context) {
		super(context);
	}
}
