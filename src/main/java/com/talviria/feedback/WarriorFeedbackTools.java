/*
 * Builds a mail draft whose body starts with blank lines for the player's text, followed by a
 * separator, the app label and version name, the device maker and model, and the Android release,
 * then hands it to an app that handles mailto.
 */
package com.talviria.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.talviria.common.WarriorUtil;

/**
 * Text feedback through the player's mail app.
 */
public class WarriorFeedbackTools {
    private static WarriorFeedbackTools m_Inst = null;

    public static WarriorFeedbackTools getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorFeedbackTools();
        }
        return m_Inst;
    }

    /**
     * Opens a mail with that subject; the body names the app, its version and the device.
     */
    public void sendFeedbackMail(String subject, Activity act) {
        String body = "\n\n----\n" + act.getApplicationInfo().loadLabel(act.getPackageManager())
                + " " + WarriorUtil.GetAppVersionName(act)
                + "\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
        // ACTION_SENDTO with a bare mailto: Uri lets only mail apps answer and leaves the
        // recipient empty; startActivity throws ActivityNotFoundException when no such app is
        // installed.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        act.startActivity(intent);
    }
}
