/** Stand-in for Google UMP's FormError (consent service, not rebuilt here). */
package com.google.android.ump;

public class FormError {
    private final int m_ErrorCode;
    private final String m_Message;

    FormError(int errorCode, String message) {
        m_ErrorCode = errorCode;
        m_Message = message;
    }

    public int getErrorCode() {
        return m_ErrorCode;
    }

    public String getMessage() {
        return m_Message;
    }
}
