/*
 * Reports a player label lookup: on success one JSON object of label fields, on failure only a
 * decimal code string.
 */
package com.talviria.priLable;

import com.alibaba.fastjson.JSONObject;

public interface WarriorPRILabelCallback {
    /**
     * @param data the player's label info: userId, tag, payTotal, registerDays
     */
    void onSuccess(JSONObject data);

    /**
     * @param code the failure code as decimal text, "1003" when the server was not reached
     */
    void onFailed(String code);
}
