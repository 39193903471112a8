/*
 * Implemented by callers of WarriorABTestBridge.getInfo, which passes it the reply's "data"
 * object.
 */
package com.talviria.abTest;

import com.alibaba.fastjson.JSONObject;

public interface WarriorAbTestBridgeCallback {
    /**
     * @param data the game server's answer: the request's fields with the variantLabel assigned
     */
    void onSuccess(JSONObject data);
}
