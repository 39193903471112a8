/** Stand-in for AppLovin MAX's MaxError (ad service, not rebuilt here): why a load or show failed. */
package com.applovin.mediation;

public class MaxError {
    private final String m_Message;

    public MaxError(String message) {
        m_Message = message;
    }

    public String getMessage() {
        return m_Message;
    }
}
