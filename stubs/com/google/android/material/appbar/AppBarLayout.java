/**
 * Stand-in for Material's AppBarLayout (served only as an AAR whose androidx dependencies do not
 * resolve in a Maven build): a plain view.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    /**
     * Lacks the (Context, AttributeSet) constructor that Material's class has, so XML cannot
     * inflate it.
     */
    public AppBarLayout(Context context) {
        super(context);
    }
}
