/*
 * Generic over the success payload; a failure adds the step number to the text code.
 */
package com.talviria.gameServer.login.thirdPartyLogin;

/**
 * Result of a bind; onFailed gets the step that failed (1 login, 2 game data) and its code.
 */
public interface WarriorBindAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(int step, String code);
}
