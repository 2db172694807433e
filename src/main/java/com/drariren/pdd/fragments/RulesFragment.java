/*
 * Renders a rules page from a text asset whose path is passed as the "source" argument. onCreate
 * reads that path, and onCreateView loads the whole asset, splits it into lines and appends one or
 * more views per non-blank line to results_content in file order. The tag found in a line picks
 * the styling: paragraphs with a bold first word, purple definition headings with a description,
 * plain text, image galleries, HTML list markers, centered notes and subtitles, comments, labels,
 * and untagged plain text. Tags are found with contains and stripped with replace, so the chain of
 * checks runs in a fixed order.
 */
package com.drariren.pdd.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drariren.pdd.R;
import com.drariren.pdd.assistance.FontCache;
import com.drariren.pdd.assistance.SettingsManager;
import com.drariren.pdd.widgets.Colors;
import com.drariren.pdd.widgets.GalleryWidget;
import com.drariren.pdd.widgets.LayoutHelper;

import java.io.InputStream;

public final class RulesFragment extends Fragment {

	/**
	 * Asset path copied from the arguments in onCreate; onCreateView needs it to be set.
	 */
	private String source = null;

	/**
	 * Storing the path in the arguments bundle keeps it available when the system re-creates the
	 * fragment.
	 */
	public static RulesFragment newInstance(String source) {
		RulesFragment pageFragment = new RulesFragment();
		Bundle arguments = new Bundle();
		arguments.putString("source", source);
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = getArguments().getString("source");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rules_fragment, null);
		LinearLayout resultsLayout = (LinearLayout) view
				.findViewById(R.id.results_content);
		String content = null;
		try (InputStream stream = getActivity().getAssets().open(source)) {
			// The buffer is sized by available() and filled with a single read, and new String
			// decodes the bytes with the platform default charset.
			byte[] buf = new byte[stream.available()];
			stream.read(buf);
			content = new String(buf);
		} catch (Exception e) {
		}
		// Trimming first removes blank lines at the start and end, so the split yields no empty
		// first or last entry.
		content = content.trim();
		String[] lines = content.split("\n");
		if (lines == null) {
			lines = new String[] { content };
		}
		String[] linesParsed;
		// Each line of the asset is "<kind>=<content>"; the kind selects how it is shown
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// Blank lines inside the file produce no view.
			if (line.trim().isEmpty()) continue;
			line = line.trim();

			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};

			// The first tag in this chain found anywhere in the line decides its kind, so the
			// order of these checks matters; replace then removes every occurrence of that tag.
			if (line.contains("paragraph=")) {
				line = line.replace("paragraph=", "");
				TextView text = new TextView(getActivity());
				// Text up to the first space is bolded: "1.2 Drivers must" becomes "<b>1.2</b>
				// Drivers must", so a paragraph line must contain a space.
				int indexOfSpace = line.indexOf(" ");
				text.setText(Html.fromHtml("<b>"
						+ line.substring(0, indexOfSpace).trim() + "</b> "
						+ line.substring(indexOfSpace)));
				text.setTypeface(FontCache
						.getFont("fonts/Roboto-Regular.ttf", getActivity()));
				text.setTextColor(Color.GRAY);
				text.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
				LayoutHelper.addView(text, resultsLayout);
				text.setOnClickListener(onClickListener);
			} else if (line.contains("definition=")) {
				line = line.replace("definition=", "");
				// A definition line must hold the term and its description separated by &, as in
				// "term&meaning", and only the first two parts are shown.
				linesParsed = line.split("&");
				TextView textDefinition = new TextView(getActivity());
				textDefinition.setText(linesParsed[0]);
				textDefinition.setTypeface(FontCache.getFont(
						"fonts/Roboto-Bold.ttf", getActivity()));
				textDefinition.setTextColor(Colors.PURPLE);
				textDefinition.setTextSize(SettingsManager.getFontSizeBig(getActivity()));
				textDefinition.setOnClickListener(onClickListener);
				TextView textDescription = new TextView(getActivity());
				textDescription.setText(linesParsed[1]);
				textDescription.setTypeface(FontCache.getFont(
						"fonts/Roboto-Regular.ttf", getActivity()));
				textDescription.setTextColor(Color.GRAY);
				textDescription.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
				textDescription.setOnClickListener(onClickListener);
				LayoutHelper.addView(textDefinition, resultsLayout, 20, 20, 20, 0);
				LayoutHelper.addView(textDescription, resultsLayout, 20, 0, 20, 0);
			} else if (line.contains("text=")) {
				line = line.replace("text=", "");
				TextView text = new TextView(getActivity());
				text.setText(line);
				text.setTypeface(FontCache.getFont(
						"fonts/Roboto-Regular.ttf", getActivity()));
				text.setTextColor(Color.GRAY);
				text.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
				text.setOnClickListener(onClickListener);
				LayoutHelper.addView(text, resultsLayout);
			} else if (line.contains("image=")) {
				line = line.replace("image=", "");
				GalleryWidget galleryWidget = new GalleryWidget(getActivity(), line);
				// The gallery gets the rest of the line as is, and its h field plus 50 is passed
				// to LayoutHelper together with the spacing.
				LayoutHelper.addView(galleryWidget, resultsLayout, 0, 20, 0, 20, galleryWidget.h+50);
			} else if (line.contains("img=") || line.contains("imgSpan=")){
				line = line.replace("img=", "");
				line = line.replace("imgSpan=", "");
				GalleryWidget galleryWidget = new GalleryWidget(getActivity(), line);
				LayoutHelper.addView(galleryWidget, resultsLayout, 0, 40, 0, 0, galleryWidget.h+50);
			} else {
				if (line.contains("marker=")) {
					line = line.replace("marker=", "");
					TextView text = new TextView(getActivity());
					// The marker content is parsed as HTML inside an <li> element, so markup in it
					// takes effect.
					text.setText(Html.fromHtml("<li>"+line+"</li>"));
					text.setTypeface(FontCache.getFont(
							"fonts/Roboto-Regular.ttf", getActivity()));
					text.setTextColor(Color.GRAY);
					text.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
					text.setOnClickListener(onClickListener);
					LayoutHelper.addView(text, resultsLayout, 100 , 5, 20, 5);
				} else if (line.contains("note=")) {
					line = line.replace("note=", "");
					TextView text = new TextView(getActivity());
					text.setText(line);
					text.setTypeface(FontCache.getFont(
							"fonts/Roboto-Italic.ttf", getActivity()));
					text.setTextColor(Color.GRAY);
					text.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
					text.setOnClickListener(onClickListener);
					text.setGravity(Gravity.CENTER);
					LayoutHelper.addView(text, resultsLayout);
				} else if (line.contains("subtitle=")) {
					line = line.replace("subtitle=", "");
					TextView text = new TextView(getActivity());
					text.setText(line);
					text.setTypeface(FontCache.getFont("fonts/Roboto-BoldCondensedItalic.ttf",
							getActivity()));
					text.setTextColor(Color.GRAY);
					text.setTextSize(SettingsManager.getFontSizeNormal(getActivity()));
					text.setOnClickListener(onClickListener);
					text.setGravity(Gravity.CENTER);
					LayoutHelper.addView(text, resultsLayout);
				} else if (line.contains("comment=")) {
					line = line.replace("comment=", "");
					TextView text = new TextView(getActivity());
					text.setText(line);
					text.setTypeface(FontCache.getFont(
							"fonts/Roboto-Regular.ttf", getActivity()));
					text.setTextColor(Color.GRAY);
					text.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
					text.setOnClickListener(onClickListener);
					text.setGravity(Gravity.LEFT);
					LayoutHelper.addView(text, resultsLayout, 20, 0, 20, 20);
				} else if (line.contains("label=")) {
					line = line.replace("label=", "");
					TextView text = new TextView(getActivity());
					text.setText(line);
					text.setTypeface(FontCache.getFont(
							"fonts/Roboto-BoldItalic.ttf", getActivity()));
					text.setTextColor(Color.GRAY);
					text.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
					text.setOnClickListener(onClickListener);
					text.setGravity(Gravity.CENTER_HORIZONTAL);
					LayoutHelper.addView(text, resultsLayout, 20, 0, 20, 0);
				} else {
					// Lines with no recognized tag are shown whole, tag text included, as plain
					// left-aligned gray text.
					TextView text = new TextView(getActivity());
					text.setTypeface(FontCache.getFont(
							"fonts/Roboto-Regular.ttf", getActivity()));
					text.setTextColor(Color.GRAY);
					text.setTextSize(SettingsManager.getFontSizeSmall(getActivity()));
					text.setOnClickListener(onClickListener);
					text.setGravity(Gravity.LEFT);
					text.setText(line);
					LayoutHelper.addView(text, resultsLayout);
				}
			}
		}
		return view;
	}
}
