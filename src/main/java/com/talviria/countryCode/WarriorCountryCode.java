/*
 * Asks the game server's "countryCode" endpoint for the player's country, sending the device
 * locale's language tag, and always answers through onSuccess.
 */
package com.talviria.countryCode;

import com.talviria.common.WarriorUtil;
import com.talviria.gameServer.core.WarriorGameServer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The player's region as the game server sees it (e.g. "BR"); the device locale's country when the
 * server does not answer.
 */
public class WarriorCountryCode {
    private static WarriorCountryCode m_Inst = null;

    public static WarriorCountryCode getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorCountryCode();
        }
        return m_Inst;
    }

    public void getCountryCode(final WarriorCountryCodeCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // For example, "pt-BR" for Portuguese as used in Brazil.
        params.put("locale", Locale.getDefault().toLanguageTag());
        // Both lambdas call onSuccess: a refusal or the unreachable code 1003 falls back to the
        // locale's country, which is "" when the locale has none.
        WarriorGameServer.getInstance().request("countryCode", params, reply -> callback.onSuccess(reply.getString("data")),
                (code, msg) -> callback.onSuccess(WarriorUtil.GetCountryCode()));
    }
}
