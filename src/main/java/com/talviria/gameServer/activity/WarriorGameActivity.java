/*
 * Sends the country, app version and campaign codes to the server's "activity/list" endpoint. It
 * turns each element of the reply's data array into a WarriorCampaignData before handing the list
 * to the callback, and reports a failure as its code in text.
 */
package com.talviria.gameServer.activity;

import com.alibaba.fastjson.JSONArray;
import com.talviria.gameServer.core.WarriorGameServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the game server for the campaigns open to a country and app version.
 */
public class WarriorGameActivity {
    private static WarriorGameActivity m_Inst = null;

    public static WarriorGameActivity getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorGameActivity();
        }
        return m_Inst;
    }

    /**
     * @param actNameIDs comma-separated campaign codes, "" for every campaign
     */
    public void requestActivityDataList(final String country, final String appVersion, final String actNameIDs, final WarriorGameCampaignCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("country", country);
        params.put("appVersion", appVersion);
        params.put("actNameIDs", actNameIDs);
        WarriorGameServer.getInstance().request("activity/list", params, reply -> {
            JSONArray records = reply.getJSONArray("data");
            List<WarriorCampaignData> campaigns = new ArrayList<>();
            // The list keeps the reply's array order; an empty array still calls onSuccess, with
            // an empty list.
            for (int i = 0; i < records.size(); i++) {
                campaigns.add(new WarriorCampaignData(records.getJSONObject(i)));
            }
            callback.onSuccess(campaigns);
        }, (code, msg) -> callback.onFailed(String.valueOf(code)));
    }
}
