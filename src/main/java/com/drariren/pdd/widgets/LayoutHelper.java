/*
 * Appends a view to a LinearLayout after giving it new LinearLayout.LayoutParams whose width
 * always fills the parent. The overloads differ only in height and margins, and margins are in
 * pixels. Params are set before addView so the layout measures the view with them, replacing any
 * it had.
 */
package com.drariren.pdd.widgets;

import android.view.View;
import android.widget.LinearLayout;

public final class LayoutHelper {

    public static void addView(View view, LinearLayout ll, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(llParams);
        ll.addView(view);
    }

    /**
     * The height goes straight into the params, so it can be a pixel size or a MATCH_PARENT or
     * WRAP_CONTENT constant.
     */
    public static void addView(View view, LinearLayout ll, int left, int top, int right, int bottom, int height) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        llParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(llParams);
        ll.addView(view);
    }

    /**
     * Height also fills the parent. Only the vertical margins come from the caller, and the side
     * margins are fixed at 20.
     */
    public static void addView(View view, LinearLayout ll, int top, int bottom) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        llParams.setMargins(20, top, 20, bottom);
        view.setLayoutParams(llParams);
        ll.addView(view);
    }

    /**
     * Wraps content height, with a 20 margin on every side.
     */
    public static void addView(View view, LinearLayout ll) {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(20, 20, 20, 20);
        view.setLayoutParams(llParams);
        ll.addView(view);
    }
}
