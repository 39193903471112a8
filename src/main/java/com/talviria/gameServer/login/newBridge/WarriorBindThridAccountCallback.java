/*
 * Generic over the success payload; failures arrive as a text code.
 */
package com.talviria.gameServer.login.newBridge;

/**
 * Result of binding a third-party account.
 */
public interface WarriorBindThridAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(String code);
}
