package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's GoogleSignInAccount (sign-in service, not rebuilt here): the
 * signed-in Google account.
 */
public class GoogleSignInAccount {
    private final String m_Id;
    private final String m_Email;

    public GoogleSignInAccount(String id, String email) {
        m_Id = id;
        m_Email = email;
    }

    public String getId() {
        return m_Id;
    }

    public String getEmail() {
        return m_Email;
    }
}
