/*
 * A LinearLayout whose children can be made to ignore touches. While childClickable is false,
 * onInterceptTouchEvent returns true, so this layout takes every gesture before any child sees it.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout 可暫停子項目的點擊：setChildClickable(false) keeps every touch from its children.
 */
public class NPChildClickableLinearLayout extends LinearLayout {

    private boolean childClickable = true;

    public NPChildClickableLinearLayout(Context context) {
        super(context);
    }

    public void setChildClickable(boolean clickable) {
        childClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true when children are disabled, which takes the gesture away from them.
        return !childClickable;
    }
}
