/*
 * Shows a horizontally swipeable strip of pictures loaded from the app's assets, with the selected
 * one highlighted. setupUI turns a comma-separated list of picture codes into asset paths, decodes
 * them into drawables and records the smallest width and height seen in w and h, then installs the
 * inner adapter. The adapter and the selection listener both size each item so its height equals h
 * while keeping its aspect ratio, adding 50 pixels to width and height. The listener also resets
 * every child the gallery holds to the unselected border and alpha before marking the selected
 * one.
 */
package com.drariren.pdd.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.drariren.pdd.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the widget gallery, where image thumbnails can be swiped
 * to see others if the data are too much to fit into a single screen.
 * 
 */
@SuppressWarnings("deprecation")
public final class GalleryWidget extends Gallery {
	public static final int		COLOR_ACCENT		= Colors.PURPLE;
	/**
	 * COLOR_BG_ALPHA is a compile-time constant, so it already holds 15 here even though it is
	 * declared below; the result is the purple accent at alpha 15.
	 */
	public static final int		COLOR_BG			= Color.argb(	GalleryWidget.COLOR_BG_ALPHA, Color.red(COLOR_ACCENT),
																		Color.green(COLOR_ACCENT),
																		Color.blue(COLOR_ACCENT));
	public static final int		COLOR_BG_ALPHA		= 15;
	public static final float	ASPECT_DECREASING	= 1.0f;
	public static final boolean	ENLARGE_WHEN_SELECTED	= true;
	public static final int		UNSELECTED_ALPHA	= 100;
	public static final int		SELECTED_ALPHA		= 255;
	public static final int		SPACING				= 10;
	public static final int		PADDING				= 25;

	/**
	 * Both start at Integer.MAX_VALUE so the first picture in setupUI lowers them to its size;
	 * after that h holds the smallest picture height, raised to 100 if it is lower.
	 */
	public int					w					= Integer.MAX_VALUE;
	public int					h					= Integer.MAX_VALUE;

	private GalleryImageAdapter	galImageAdapter		= null;
	private List<Drawable>		drawables			= null;

	public GalleryWidget(final Context context, final AttributeSet attr) {
		super(context, attr);

		initialize();
		setupUI(null, context);
		setSpacing(SPACING);
	}

	public GalleryWidget(final Context context, final String text) {
		super(context);

		initialize();
		setupUI(text, context);
		setSpacing(SPACING);
	}

	private void initialize() {
		// set the background color
		this.setBackgroundColor(COLOR_BG);

		// when item is selected
		this.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View v, final int pos, final long id) {
				// deselect all
				int count = getChildCount();
				for (int i = 0; i < count; i++) {
					final ImageView imageView = (ImageView) getChildAt(i);
					imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
					imageView.setPadding(PADDING, PADDING, PADDING, PADDING);
					imageView.setAlpha(UNSELECTED_ALPHA);
				}
				// select current item, once it is laid out: a restored gallery reports its
				// selection before it has any children
				if (v != null) {
					final ImageView imageView = (ImageView) getSelectedView();
					imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_image_border));
					imageView.setPadding(PADDING, PADDING, PADDING, PADDING);
					imageView.setAlpha(SELECTED_ALPHA);

					// resize the neighbouring views and the selected one to the common height
					if (ENLARGE_WHEN_SELECTED) {
						if (pos > 0) {
							// Child indices count from the first visible position, so the adapter
							// position is shifted: with first visible 3 and pos 5, the left
							// neighbour is child 1 and the right one child 3. A null child means
							// that neighbour is not laid out.
							final ImageView leftItem = (ImageView) getChildAt(pos - getFirstVisiblePosition() - 1);
							final ImageView rightItem = (ImageView) getChildAt(pos - getFirstVisiblePosition() + 1);
							if (leftItem != null) {
								// The left neighbour is sized from its picture's intrinsic size,
								// while the right one below is sized from its current on-screen
								// size.
								int h = drawables.get(pos - 1).getIntrinsicHeight();
								int w = drawables.get(pos - 1).getIntrinsicWidth();
								// Both branches apply the same scaling, so any height other than h
								// is brought to exactly h: with h 120 and a 240 by 180 picture the
								// ratio is 0.667, giving 160 by 120 and layout params of 210 by
								// 170.
								if (h > GalleryWidget.this.h) {
									float ratio = (float) GalleryWidget.this.h / h;
									w = (int) (ratio * w);
									h = GalleryWidget.this.h;
								} else if (h < GalleryWidget.this.h) {
									float ratio = (float) GalleryWidget.this.h / h;
									w = (int) (ratio * w);
									h = GalleryWidget.this.h;
								}
								leftItem.setLayoutParams(new Gallery.LayoutParams(
										(int) (w * ASPECT_DECREASING) + 50, (int) (h * ASPECT_DECREASING) + 50));
							}
							if (rightItem != null) {
								int h = rightItem.getHeight();
								int w = rightItem.getWidth();
								if (h > GalleryWidget.this.h) {
									float ratio = (float) GalleryWidget.this.h / h;
									w = (int) (ratio * w);
									h = GalleryWidget.this.h;
								} else if (h < GalleryWidget.this.h) {
									float ratio = (float) GalleryWidget.this.h / h;
									w = (int) (ratio * w);
									h = GalleryWidget.this.h;
								}
								rightItem.setLayoutParams(new Gallery.LayoutParams(
										(int) (w * ASPECT_DECREASING) + 50, (int) (h * ASPECT_DECREASING) + 50));
							}
						}
					}

					int h = drawables.get(pos).getIntrinsicHeight();
					int w = drawables.get(pos).getIntrinsicWidth();
					if (h > GalleryWidget.this.h) {
						float ratio = (float) GalleryWidget.this.h / h;
						w = (int) (ratio * w);
						h = GalleryWidget.this.h;
					} else if (h < GalleryWidget.this.h) {
						float ratio = (float) GalleryWidget.this.h / h;
						w = (int) (ratio * w);
						h = GalleryWidget.this.h;
					}
					// The selected view is sized like the others but without the ASPECT_DECREASING
					// factor, which is 1.0 and so changes nothing.
					v.setLayoutParams(new Gallery.LayoutParams(w + 50, h + 50));
				}
			}

		});
	}

	/**
	 * Returns null when the asset cannot be opened; the try-with-resources block closes the stream
	 * either way.
	 */
	private Drawable getDrawableByName(final String name, final Context activity) {
		Drawable d = null;
		try (InputStream stream = activity.getAssets().open(name)) {
			d = Drawable.createFromResourceStream(getResources(), new TypedValue(),
					stream, null);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	public void setupUI(final String paths, final Context activity) {
		drawables = new ArrayList<Drawable>();

		// Paths are separated by a comma and a space. A gallery inflated from a layout has none.
		final String[] path = paths == null ? new String[0] : paths.split(", ");
		for (int i = 0; i < path.length; ++i) {
			path[i] = path[i].trim();
			String folder = "other";
			// for signs it's like s-1-32
			if (path[i].contains("s-")) {
				path[i] = path[i].replace("s-", "signs/");
				path[i] = path[i].replace("-", "_");
			} else if (path[i].contains("m-")) {
				// for marking it's like m-1-5
				path[i] = path[i].replace("m-", "marker/");
				path[i] = path[i].replace("-", "_");
			} else {
				path[i] = folder + "/" + path[i];
			}
			final Drawable drawable = getDrawableByName(path[i] + ".png", activity);
			// A picture that cannot be opened is left out.
			if (drawable != null)
				drawables.add(drawable);
		}

		// get the minimum width and height of all images
		for (int i = 0; i < drawables.size(); ++i) {
			// Width and height minima are tracked separately, so they can come from different
			// pictures.
			if (w > drawables.get(i).getIntrinsicWidth()) {
				w = drawables.get(i).getIntrinsicWidth();
			}
			if (h > drawables.get(i).getIntrinsicHeight()) {
				h = drawables.get(i).getIntrinsicHeight();
			}
		}

		// just in case, we set our min height to be 100
		if (h < 100) {
			h = 100;
		}

		// The adapter shares the drawables list and reads h from this gallery, so it is created
		// only after the minimum has been computed.
		galImageAdapter = new GalleryImageAdapter(drawables, this);
		setAdapter(galImageAdapter);
	}

	public class GalleryImageAdapter extends BaseAdapter {
		private class ViewHolder {
			ImageView	imageView;
		}

		private ImageView				imageView		= null;
		private List<Drawable>			images			= null;
		private ViewHolder				holder			= null;
		private GalleryWidget			gallery			= null;

		public GalleryImageAdapter(final List<Drawable> images, final GalleryWidget gallery) {
			this.images = images;
			this.gallery = gallery;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(final int position) {
			// Items expose no data or ids; selection is handled through positions in the listener
			// above.
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A fresh image view gets the unselected border and keeps its holder as tag; a reused
			// view is found through that tag. Either way the picture and size are set below for
			// the requested position.
			if (convertView == null) {
				holder = new ViewHolder();

				imageView = new ImageView(parent.getContext());
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
				imageView.setPadding(PADDING, PADDING, PADDING, PADDING);

				holder.imageView = imageView;

				imageView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imageView.setImageDrawable(images.get(position));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			int h = images.get(position).getIntrinsicHeight();
			int w = images.get(position).getIntrinsicWidth();

			if (h > gallery.h) {
				final float ratio = (float) gallery.h / h;
				w = (int) (ratio * w);
				h = gallery.h;
			} else if (h < gallery.h) {
				final float ratio = (float) gallery.h / h;
				w = (int) (ratio * w);
				h = gallery.h;
			}
			// Same height scaling as in the selection listener, with 50 pixels added to width and
			// height to leave room for the 25-pixel padding on each side.
			holder.imageView.setLayoutParams(new Gallery.LayoutParams((int) (w * ASPECT_DECREASING) + 50, (int) (h * ASPECT_DECREASING)
					+ 50));

			holder.imageView.setPadding(PADDING, PADDING, PADDING, PADDING);

			return holder.imageView;
		}
	}

}
