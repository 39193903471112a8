/*
 * Reports a third-party sign-in to its caller: onSuccess carries the typed result, and onFailed
 * carries a text code.
 */
package com.talviria.gameServer.login.thirdPartyLogin;

/**
 * Result of a sign-in or login; a cancelled sign-in fails with "1004".
 */
public interface WarriorLoginCallBack<T> {
    void onSuccess(T result);

    void onFailed(String code);
}
