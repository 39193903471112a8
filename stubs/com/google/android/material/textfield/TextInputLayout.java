/**
 * Stand-in for Material's TextInputLayout (served only as an AAR whose androidx dependencies do not
 * resolve in a Maven build): a plain view.
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    /**
     * Lacks the (Context, AttributeSet) constructor that Material's class has, so XML cannot
     * inflate it.
     */
    public TextInputLayout(Context context) {
        super(context);
    }
}
