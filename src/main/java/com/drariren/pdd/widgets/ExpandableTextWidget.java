/*
 * Builds a vertical block of a top border line, a text view clipped to a given number of lines, a
 * right-aligned arrow button and a bottom border, and toggles the text between clipped and
 * expanded on a tap. One click listener, created in the constructor, is attached to every child
 * and to the layout itself, so a tap anywhere flips the shared collapsed flag, the text view's
 * line limit and the arrow image together.
 */
package com.drariren.pdd.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariren.pdd.R;
import com.drariren.pdd.assistance.FontCache;
import com.drariren.pdd.assistance.SettingsManager;

/**
 * A LinearLayout that has a TextView, an expander image button and a border.
 * 
 */
public final class ExpandableTextWidget extends LinearLayout {
	/**
	 * Starts true to match the initial state set in the constructor: text limited to size lines
	 * and the down arrow shown.
	 */
	private boolean				collapsed				= true;

	private TextView			textView				= null;
	private ImageButton			expander				= null;

	/**
	 * Passes no attribute set; size is the number of lines shown while collapsed.
	 */
	public ExpandableTextWidget(final Context context, final String text, final int color, final int size) {
		this(context, null, text, color, size);
	}

	public ExpandableTextWidget(final Context context, final AttributeSet set, final String text, final int color,
			final int size) {
		super(context, set);

		setOrientation(VERTICAL);

		final View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Expanding uses a fixed limit of 100 lines, so text longer than that stays
				// clipped even when expanded; collapsing restores the size lines passed to the
				// constructor.
				if (collapsed) {
					// just expand the text
					textView.setMaxLines(100);
					collapsed = false;

					// change the image
					expander.setImageResource(R.drawable.arrow_up);
				} else {
					// just collapse it
					textView.setMaxLines(size);
					collapsed = true;

					// change the image
					expander.setImageResource(R.drawable.arrow_down);
				}
			}
		};

		// add a border on top
		final ImageView borderTop = new ImageView(context);
		// The border is a 2-pixel-high image view filled with semi-transparent grey and stretched
		// to the layout width.
		addView(borderTop, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		borderTop.setBackgroundColor(Color.argb(0xBB, 0xA1, 0xA1, 0xA1));
		((LinearLayout.LayoutParams) borderTop.getLayoutParams()).setMargins(10, 20, 10, 20);
		borderTop.setOnClickListener(onClick);

		// create the text view
		textView = new TextView(context);
		textView.setText(text);
		addView(textView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		textView.setTextColor(color);
		textView.setTextSize(SettingsManager.getFontSizeNormal(context));
		((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(20, 30, 20, 10);
		textView.setMaxLines(size);
		// The context must be an Activity, because it is cast here for the font lookup.
		textView.setTypeface(FontCache.getFont("fonts/Roboto-Regular.ttf", (Activity) context));
		textView.setOnClickListener(onClick);

		// add the expander
		expander = new ImageButton(context);
		addView(expander, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams) expander.getLayoutParams()).setMargins(0, 0, 5, 5);
		((LinearLayout.LayoutParams) expander.getLayoutParams()).gravity = Gravity.RIGHT;
		expander.setImageResource(R.drawable.arrow_down);
		expander.setBackgroundColor(Color.TRANSPARENT);
		expander.setOnClickListener(onClick);

		setOnClickListener(onClick);

		// add a border at the bottom
		final ImageView borderBottom = new ImageView(context);
		addView(borderBottom, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		borderBottom.setBackgroundColor(Color.argb(0xBB, 0xA1, 0xA1, 0xA1));
		((LinearLayout.LayoutParams) borderBottom.getLayoutParams()).setMargins(10, 5, 10, 40);
		borderBottom.setOnClickListener(onClick);
	}
}
