/*
 * Keeps Typefaces in a static map keyed by asset path. A font is created from the activity's
 * assets only when its name is not yet cached, and is reused after that.
 */
package com.drariren.pdd.assistance;

import android.app.Activity;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public final class FontCache {

	private static Map<String, Typeface> fontsMap = new HashMap<String, Typeface>();
	
	public static final Typeface getFont(String name, Activity activity) {
		Typeface typeface = FontCache.fontsMap.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(activity.getAssets(), name);
			fontsMap.put(name, typeface);
		}
		return typeface;
	}
	
}
