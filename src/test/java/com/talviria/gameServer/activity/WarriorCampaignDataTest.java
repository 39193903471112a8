/*
 * Plain JUnit test, without Robolectric, for WarriorCampaignData's JSON parsing. It parses a
 * minimal object to check the defaults for missing fields, then a dense sample to check which
 * source field feeds each member. It also checks how toString writes a null packData.
 */
package com.talviria.gameServer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class WarriorCampaignDataTest {
    @Test
    public void parsingRules() {
        // Only campaignContent.campaign present: numbers 0, lists and arrays empty, packData null.
        WarriorCampaignData bare = new WarriorCampaignData(JSON.parseObject("{campaignContent:{campaign:{}}}"));
        // instanceID and tag stay null when missing, unlike levelType, which defaults to an empty
        // string.
        assertNull(bare.instanceID);
        assertNull(bare.tag);
        assertEquals(0, bare.startTime);
        assertEquals(0, bare.endTime);
        assertTrue(bare.title.isEmpty() && bare.iconImage.isEmpty() && bare.bgImage.isEmpty());
        assertTrue(bare.conditionList.isEmpty() && bare.previewConditionList.isEmpty());
        assertTrue(bare.rewards.isEmpty() && bare.clocks.isEmpty() && bare.stages.isEmpty());
        assertTrue(bare.permit.isEmpty() && bare.task.isEmpty() && bare.cvs.isEmpty());
        assertNull(bare.packData);
        assertEquals("", bare.levelType);
        // toString writes a null packData as the literal null, after a colon and a space.
        assertTrue(bare.toString().contains("\"packData\": null"));

        // Later country wins; conditionValue/conditionType feed value/compareType; each pack
        // reward comes from its own element, never from the pack's own code/num; empty lists
        // stay empty.
        WarriorCampaignData full = new WarriorCampaignData(JSON.parseObject("{code:'c1',type:2,endTime:99,"
                + "campaignContent:{tag:'t',campaign:{title:[{country:'US',value:'a'},{country:'US',value:'b'}],"
                + "previewConditionList:[{type:3,conditionValue:'7',conditionType:1}],rewards:[],"
                + "clocks:[{storeId:'s'}],packData:{packs:[{code:'pack',num:9,rate:'0.5',"
                + "rewards:[{code:'gem',num:2},{code:'coin',num:4}]},{priceId:'p'}]}}}}"));
        // instanceID comes from the top-level code and endTime from the top-level endTime, outside
        // campaignContent.
        assertEquals("c1", full.instanceID);
        assertEquals(99, full.endTime);
        assertEquals("b", full.title.get("US"));
        WarriorCampaignData.Condition condition = full.previewConditionList.get(0);
        assertEquals(3, condition.type);
        assertEquals("7", condition.value);
        assertEquals(1, condition.compareType);
        assertTrue(full.rewards.isEmpty());
        // A clock with only storeId still gets an empty rewards list rather than null.
        assertTrue(full.clocks.get(0).rewards.isEmpty());
        WarriorCampaignData.PackData packData = full.packData;
        // A packData without title or conditionList gets empty containers, so callers need no null
        // checks on them.
        assertTrue(packData.title.isEmpty() && packData.conditionList.isEmpty());
        WarriorCampaignData.Pack pack = packData.packs.get(0);
        // The pack's own num 9 stays on pack.num, apart from its rewards.
        assertEquals(9, pack.num);
        assertEquals("gem", pack.rewards.get(0).code);
        assertEquals(2, pack.rewards.get(0).num);
        assertEquals("coin", pack.rewards.get(1).code);
        assertEquals(4, pack.rewards.get(1).num);
        // A pack with only priceId gets an empty rewards list.
        assertTrue(packData.packs.get(1).rewards.isEmpty());
    }
}
