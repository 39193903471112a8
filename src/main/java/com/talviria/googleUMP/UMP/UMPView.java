/*
 * Runs a one-time consent prompt. init checks the stored purpose-consent string and, when it is
 * empty, shows a dialog with no cancel path; either button writes an all-accept or all-decline
 * string and then notifies the listener. m_Dialog keeps repeated init calls from stacking dialogs.
 * reportResult clears m_Listener, so each listener hears one result.
 */
package com.talviria.googleUMP.UMP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talviria.googleUMP.WarriorGoogleUMP;

/**
 * The Brazil (LGPD) consent view. The player's answer is kept as IABTCF_PurposeConsents in the
 * default SharedPreferences, the same place the Google form writes it, so the consent shared
 * with Adjust follows it; once answered, the view is not shown again.
 */
public class UMPView {
    private static final String TAG = "UMPView";
    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    /**
     * Eleven characters, one flag per position: all '1' when the player accepts, all '0' when they
     * decline.
     */
    private static final String CONSENT_ALL = "11111111111";
    private static final String CONSENT_NONE = "00000000000";

    private AlertDialog m_Dialog = null;
    private WarriorGoogleUMP.RequestConsentListener m_Listener = null;

    /**
     * Shows the consent dialog, or reports at once when the player already answered. The
     * listener is called once, after the answer. Must run on the UI thread.
     */
    public void init(final Activity act, WarriorGoogleUMP.RequestConsentListener listener) {
        m_Listener = listener;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(act);
        // Any non-empty stored value counts as answered, whoever wrote it, so the listener is told
        // at once and no dialog appears.
        if (!preferences.getString(PURPOSE_CONSENTS, "").isEmpty()) {
            reportResult();
            return;
        }
        // A second init while the dialog is open only replaces the listener.
        if (m_Dialog != null && m_Dialog.isShowing()) {
            return;
        }

        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button accepts; the negative button stores the all-decline
                // string.
                boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
                // apply updates the in-memory preferences at once and writes to disk later, so a
                // following init already sees the answer.
                preferences.edit().putString(PURPOSE_CONSENTS, accepted ? CONSENT_ALL : CONSENT_NONE).apply();
                Log.d(TAG, "consent answered : " + accepted);
                // The button press dismisses the dialog, so the reference is dropped before the
                // listener runs.
                m_Dialog = null;
                reportResult();
            }
        };
        // Not cancellable, so back presses and outside touches cannot close it; the listener is
        // reached only through a button.
        m_Dialog = new AlertDialog.Builder(act)
                .setTitle("Sua privacidade")
                .setMessage("Usamos seus dados para personalizar anúncios e medir o desempenho, conforme a LGPD. "
                        + "Você aceita o uso dos seus dados para essas finalidades?")
                .setCancelable(false)
                .setPositiveButton("Aceitar", answer)
                .setNegativeButton("Recusar", answer)
                .create();
        m_Dialog.show();
    }

    /**
     * Clears the field before calling the listener. A listener that calls init again can then
     * install a new listener that will not be wiped, and a second report finds nothing to call.
     */
    private void reportResult() {
        if (null != m_Listener) {
            WarriorGoogleUMP.RequestConsentListener listener = m_Listener;
            m_Listener = null;
            listener.onResult();
        }
    }
}
