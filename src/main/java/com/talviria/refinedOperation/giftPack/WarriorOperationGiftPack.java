/*
 * Requests the gift pack list of one campaign from the game server and turns each record of the
 * reply's data array into WarriorCampaignGiftPackData. The country and app version go with the
 * campaign id in the request. Failures reach the callback with the server client's own code and
 * message.
 */
package com.talviria.refinedOperation.giftPack;

import com.alibaba.fastjson.JSONArray;
import com.talviria.gameServer.core.WarriorGameServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the game server for the gift packs of one campaign.
 */
public class WarriorOperationGiftPack {
    private static WarriorOperationGiftPack m_Inst = null;

    public static WarriorOperationGiftPack getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorOperationGiftPack();
        }
        return m_Inst;
    }

    public void getGiftPackDataList(final String activityId, final String country, final String appVersion, final WarriorCampaignGiftPackCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("country", country);
        params.put("appVersion", appVersion);
        WarriorGameServer.getInstance().request("giftPack/list", params, reply -> {
            JSONArray records = reply.getJSONArray("data");
            List<WarriorCampaignGiftPackData> packs = new ArrayList<>();
            // Packs keep the order of the records in data.
            for (int i = 0; i < records.size(); i++) {
                packs.add(new WarriorCampaignGiftPackData(records.getJSONObject(i)));
            }
            // An empty data array still reports success, with an empty list.
            callback.onSuccess(packs);
        }, callback::onFailed);
    }
}
