/*
 * Drives WarriorGoogleUMP.requestConsent under Robolectric, with the default locale choosing the
 * user's region. After each request it checks two things: how many times the listener has fired,
 * counted in m_Results, and the google_dma options in the last third-party-sharing choice that
 * Adjust recorded. Every request is followed by Sdk.pause before the asserts.
 */
package com.talviria.googleUMP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class WarriorGoogleUMPTest {
    /**
     * Counts listener calls; JUnit makes a new test object for each test, so each test starts at
     * 0.
     */
    private final AtomicInteger m_Results = new AtomicInteger();

    private void request(Activity act) {
        WarriorGoogleUMP.getInstance().requestConsent(act, "", new WarriorGoogleUMP.RequestConsentListener() {
            @Override
            public void onResult() {
                m_Results.incrementAndGet();
            }
        });
        // Lets work posted to the main thread, and the worker thread, run before the caller
        // asserts.
        Sdk.pause();
    }

    /**
     * Reads only the last recorded choice; get(size - 1) throws when nothing has been shared yet.
     */
    private static Map<String, String> dma() {
        return Adjust.thirdPartySharings.get(Adjust.thirdPartySharings.size() - 1).granularOptions.get("google_dma");
    }

    @Test
    public void consentIsSettledBeforeTheResultInAndOutOfTheEea() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Locale.setDefault(Locale.US);
        request(act);
        assertEquals(1, m_Results.get());
        assertNull(ConsentForm.showing);
        assertEquals("{eea=0, ad_personalization=0, ad_user_data=0}", dma().toString());

        Locale.setDefault(Locale.FRANCE);
        // In France the listener waits for the form, so the count stays at 1 until answer(true)
        // and the pause that follows it.
        request(act);
        assertEquals(1, m_Results.get());
        ConsentForm.showing.answer(true);
        Sdk.pause();
        assertEquals(2, m_Results.get());
        assertEquals("{eea=1, ad_personalization=1, ad_user_data=1}", dma().toString());

        // Already answered: no form the next time.
        request(act);
        assertEquals(3, m_Results.get());
        assertNull(ConsentForm.showing);

        // A form that cannot load still gives the result.
        UserMessagingPlatform.offline = true;
        request(act);
        UserMessagingPlatform.offline = false;
        assertEquals(4, m_Results.get());
    }

    @Test
    public void brazilAsksItsOwnQuestionFirst() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Locale.setDefault(Locale.forLanguageTag("pt-BR"));
        // In Brazil the listener waits for the app's own dialog, yet the DMA choice with eea 0 has
        // already been sent.
        request(act);
        assertEquals(0, m_Results.get());
        assertEquals("0", dma().get("eea"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The negative button refuses; the pause runs what the click posted before the count and
        // the stored TCF purposes are read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Sdk.pause();
        assertEquals(1, m_Results.get());
        // The IAB TCF purpose-consent string: one '0' for each purpose, each refused.
        assertEquals("00000000000", PreferenceManager.getDefaultSharedPreferences(act)
                .getString("IABTCF_PurposeConsents", ""));

        // Answered once: the listener is called at once, and the refusal reaches Adjust.
        ShadowAlertDialog.reset();
        request(act);
        assertEquals(2, m_Results.get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", dma().get("ad_personalization"));
    }
}
