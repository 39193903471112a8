/*
 * Every method except doNothing makes exactly one platform or Material call and returns its result
 * unchanged, either building a new object or forwarding to a method on the view it is given. The
 * class has no fields, so there is no shared state and the methods can be called in any order.
 */
package com.my.target;

import android.content.Context;
import android.content.res.loader.ResourcesLoader;
import android.media.MediaPlayer;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.inspector.InspectionCompanion;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.textfield.TextInputLayout;

// Wrappers around newer platform APIs
public final class ApiModelHelper {

    public static ResourcesLoader createResourcesLoader(){
        return new ResourcesLoader();
    }

    /**
     * Uses the MediaPlayer constructor that takes a Context, which the no-argument constructor
     * does not.
     */
    public static MediaPlayer createMediaPlayer(Context context) {
        return new MediaPlayer(context);
    }

    /**
     * Returns the autofill id of the layout view itself, not of the text field inside it.
     */
    public static AutofillId getAutofillId(TextInputLayout textInputLayout){
        return textInputLayout.getAutofillId();
    }

    public static InspectionCompanion.UninitializedPropertyMapException createUninitializedPropertyMapException(){
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static void doNothing() {}

    /**
     * Marks the whole app bar as one keyboard navigation cluster when isCluster is true, and
     * clears that mark when false.
     */
    public static void setAppBarKeyboardNavigationCluster(AppBarLayout layout, boolean isCluster) {
        layout.setKeyboardNavigationCluster(isCluster);
    }

    public static void setNavigationItemDefaultFocusHighlightEnabled(NavigationBarItemView view, boolean isEnabled) {
        view.setDefaultFocusHighlightEnabled(isEnabled);
    }


    /**
     * Passes the structure and flags unchanged to the layout's own autofill callback, and likewise
     * for the virtual-structure variant below.
     */
    public static void provideTextInputAutofillStructure(TextInputLayout layout, final ViewStructure structure, final int flags) {
        layout.onProvideAutofillStructure(structure, flags);
    }

    public static void provideTextInputAutofillVirtualStructure(TextInputLayout layout, final ViewStructure structure, final int flags) {
        layout.onProvideAutofillVirtualStructure(structure, flags);
    }

}
