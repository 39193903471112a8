/*
 * Computes an ad impression's eCPM as revenue times 1000 in BigDecimal, rounded half-up to six
 * decimals, for the ad wrappers to report. The country code is only written to the debug-mode log.
 */
package com.talviria.ltv;

import android.util.Log;

import com.talviria.core.WarriorGame;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns an ad impression's revenue into its eCPM (revenue per thousand impressions, in USD).
 */
public class WarriorLtvAndEcpm {
    private static final String TAG = "WarriorLtvAndEcpm";
    private static WarriorLtvAndEcpm m_Inst = null;

    public static WarriorLtvAndEcpm getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorLtvAndEcpm();
        }
        return m_Inst;
    }

    /**
     * The eCPM as plain decimal text (at most 6 decimals, "." whatever the locale), so it parses
     * as a double.
     */
    public String getEcpm(double revenue, String countryCode) {
        // Example: 0.0012345678 becomes 1.2345678, then rounds to 1.234568; 0.002 becomes
        // 2.000000, then strips to "2". A NaN or infinite revenue makes BigDecimal.valueOf throw
        // NumberFormatException.
        String ecpm = BigDecimal.valueOf(revenue).movePointRight(3).setScale(6, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
        if (WarriorGame.getInstance().getDebugMode()) {
            Log.d(TAG, "ecpm " + ecpm + " in " + countryCode);
        }
        return ecpm;
    }

    public double getEcpmToDouble(double revenue, String countryCode) {
        // Parses the rounded text, so the double equals the value the string form reports.
        return Double.parseDouble(getEcpm(revenue, countryCode));
    }
}
