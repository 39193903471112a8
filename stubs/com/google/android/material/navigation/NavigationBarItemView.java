/**
 * Stand-in for Material's NavigationBarItemView (served only as an AAR whose androidx dependencies
 * do not resolve in a Maven build): a plain view.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.widget.FrameLayout;

public class NavigationBarItemView extends FrameLayout {
    /**
     * Lacks the (Context, AttributeSet) constructor that Material's class has, so XML cannot
     * inflate it.
     */
    public NavigationBarItemView(Context context) {
        super(context);
    }
}
