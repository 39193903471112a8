/*
 * Robolectric test checking that each ApiModelHelper wrapper reaches its platform call. The
 * factory methods must return objects, the setters must change the view's state, and the autofill
 * calls must reach the TextInputLayout. One application Context serves all the views.
 */
package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewStructure;
import android.view.contentcapture.ViewNode;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiModelHelperTest {
    @Test
    public void eachWrapperReachesThePlatformCall() {
        Context ctx = RuntimeEnvironment.getApplication();
        // These factories are checked only for non-null results.
        assertNotNull(ApiModelHelper.createResourcesLoader());
        assertNotNull(ApiModelHelper.createMediaPlayer(ctx));
        assertNotNull(ApiModelHelper.createUninitializedPropertyMapException());

        AppBarLayout bar = new AppBarLayout(ctx);
        // Each setter is checked by reading the same property back from the view.
        ApiModelHelper.setAppBarKeyboardNavigationCluster(bar, true);
        assertTrue(bar.isKeyboardNavigationCluster());
        NavigationBarItemView item = new NavigationBarItemView(ctx);
        ApiModelHelper.setNavigationItemDefaultFocusHighlightEnabled(item, false);
        assertFalse(item.getDefaultFocusHighlightEnabled());

        // A one-element array lets the anonymous subclass record the flags it was called with; -1
        // shows it has not been called.
        final int[] virtualFlags = {-1};
        TextInputLayout input = new TextInputLayout(ctx) {
            @Override
            public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
                virtualFlags[0] = flags;
            }
        };
        // The wrapper must return the view's own autofill id.
        assertEquals(input.getAutofillId(), ApiModelHelper.getAutofillId(input));
        // Laid out first so the structure gets a real size: layout(0, 0, 30, 40) gives a height of
        // 40, bottom minus top, as asserted below.
        input.layout(0, 0, 30, 40);
        ViewNode.ViewStructureImpl structure = new ViewNode.ViewStructureImpl(new View(ctx));
        ApiModelHelper.provideTextInputAutofillStructure(input, structure, 0);
        assertEquals(40, structure.getNode().getHeight());
        // Flags value 1 must reach the override unchanged, replacing the -1.
        ApiModelHelper.provideTextInputAutofillVirtualStructure(input, structure, 1);
        assertEquals(1, virtualFlags[0]);
    }
}
