/*
 * Turns one gift pack JSON record into public fields. Scalar values are copied directly, the title
 * array is flattened into a country-to-title map, and each items entry becomes a RewardItem. Both
 * collections start empty, so a record without them still gives usable fields.
 */
package com.talviria.refinedOperation.giftPack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talviria.gameServer.activity.WarriorCampaignData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One gift pack of a campaign, read from one gift pack record. fastjson serializes the public
 * fields for Unity.
 */
public class WarriorCampaignGiftPackData {
    // packId 字段
    public String packId;
    // 商品ID
    public String productId;
    public double price;
    // 限购次数, 0 = 不限
    public int limit;
    // 国家 - 标题
    public Map<String, String> title = new HashMap<>();
    // 礼包内容
    public List<WarriorCampaignData.RewardItem> items = new ArrayList<>();

    public WarriorCampaignGiftPackData(JSONObject json) {
        // getString leaves packId and productId null when their keys are missing.
        packId = json.getString("packId");
        productId = json.getString("productId");
        // The *Value getters give 0 for a missing key, so an absent price reads as 0 and an absent
        // limit as 0, meaning no purchase cap.
        price = json.getDoubleValue("price");
        limit = json.getIntValue("limit");
        JSONArray titles = json.getJSONArray("title");
        // A missing title or items array leaves the map or list empty rather than null.
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                JSONObject item = titles.getJSONObject(i);
                // A repeated country overwrites the earlier entry, so the last title given for a
                // country wins.
                title.put(item.getString("country"), item.getString("value"));
            }
        }
        JSONArray itemsArray = json.getJSONArray("items");
        if (itemsArray != null) {
            for (int i = 0; i < itemsArray.size(); i++) {
                items.add(new WarriorCampaignData.RewardItem(itemsArray.getJSONObject(i)));
            }
        }
    }
}
