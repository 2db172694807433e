/*
 * Wraps the default SharedPreferences and the manifest meta-data. Font sizes are fixed base values
 * multiplied by the stored "fontSize" ratio. The "answered" key holds a tickets string. The
 * meta-data supplies the exam type, the full app's package id and the trial flag, which
 * showRestrictionDialog builds on.
 */
package com.drariren.pdd.assistance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.drariren.pdd.R;

public final class SettingsManager {

	private static final String KEY = "answered";
	/**
	 * These are base sizes before scaling; each font getter multiplies one of them by getRatio().
	 */
	private static int fontSizeHuge = 24;
	private static int fontSizeLarge = 18;
	private static int fontSizeBig = 17;
	private static int fontSizeNormal = 16;
	private static int fontSizeSmall = 15;
	private static int fontSizeSuperSmall = 14;
	
	private final static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	private final static float getRatio(Context context) {
		final SharedPreferences preferences = SettingsManager.getPreferences(context);
		// The ratio is stored as a string and defaults to "1.0"; a non-numeric value makes
		// Float.valueOf throw NumberFormatException.
		final String value = preferences.getString("fontSize", "1.0");
		return Float.valueOf(value);
	}
	
	public final static String getTickets(Context context) {		
		final SharedPreferences preferences = SettingsManager.getPreferences(context);
		// Returns an empty string until setTickets has saved a value.
		return preferences.getString(SettingsManager.KEY, "");
	}
	
	/**
	 * Preferences are read again on every call; for example, a stored ratio "1.5" gives 24 * 1.5 =
	 * 36.
	 */
	public final static float getFontSizeHuge(Context context) {
		final float ratio = SettingsManager.getRatio(context);
		return SettingsManager.fontSizeHuge * ratio;
	}
	
	public final static float getFontSizeLarge(Context context) {
		final float ratio = SettingsManager.getRatio(context);
		return SettingsManager.fontSizeLarge * ratio;
	}
	
	public final static float getFontSizeBig(Context context) {
		final float ratio = SettingsManager.getRatio(context);
		return SettingsManager.fontSizeBig * ratio;
	}
	
	public final static float getFontSizeNormal(Context context) {
		final float ratio = SettingsManager.getRatio(context);
		return SettingsManager.fontSizeNormal * ratio;
	}
	
	public final static float getFontSizeSmall(Context context) {
		final float ratio = SettingsManager.getRatio(context);
		return SettingsManager.fontSizeSmall * ratio;
	}
	
	public final static float getFontSizeSuperSmall(Context context) {
		final float ratio = SettingsManager.getRatio(context);
		return SettingsManager.fontSizeSuperSmall * ratio;
	}
		
	public final static void setTickets(Context context, String value) {
		final SharedPreferences preferences = SettingsManager.getPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SettingsManager.KEY, value);
		// commit writes synchronously, and its success flag is not checked.
		editor.commit();
	}
	
	public static String getApplicationName(Context context) {
        // labelRes is non-zero only when the label is a string resource, which getString needs.
        final int stringId = context.getApplicationInfo().labelRes; 
        return context.getString(stringId);
	}
	
	public static String getType(Context context) {
		ApplicationInfo appInfo = null;
		try {
			// If the lookup throws, appInfo stays null and the next line throws
			// NullPointerException. metaData is also null when the manifest declares no meta-data.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    // The cast needs a string-valued entry; a numeric meta-data value would throw
	    // ClassCastException.
	    return (String)appInfo.metaData.get("type");
	}
	
	public static String getApplication(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return (String)appInfo.metaData.get("application_full");
	}
	
	public static boolean isTrial(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    String version = (String)appInfo.metaData.get("version");
	    // The comparison ignores case, so "Trial" also counts; a missing version entry throws
	    // NullPointerException.
	    return version.equalsIgnoreCase("trial");
	}
	
	public static void showRestrictionDialog(final Activity activity) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle(SettingsManager.getApplicationName(activity));
		dialog.setMessage(activity.getResources().getString(R.string.demo_question));
		// The dialog is not cancelable, so only its two buttons close it.
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.demo_question_buy), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the store page for the package id read from the application_full
				// meta-data.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SettingsManager.getApplication(activity))));
			}
		});
		// Nothing more is needed here, because the dialog dismisses itself after a button click.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.demo_question_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}
}
