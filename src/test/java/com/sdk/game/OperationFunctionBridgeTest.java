/*
 * Tests OperationFunctionBridge's campaign requests: the full activity list, the list filtered by
 * instance ids, and the gift packs of one campaign. The list answers with message 25 and a data
 * array, or 26 on failure, and gift packs answer with 29 or 30. Nested campaign fields are checked
 * deeply, so a change to how WarriorCampaignData is serialized shows up here.
 */
package com.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import testsupport.Sdk;

/** activityList runs first: its failure case needs an SDK that has no server settings yet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class OperationFunctionBridgeTest {
    /**
     * Unity receiver name under which every reply of this bridge is awaited.
     */
    private static final String UNITY = "WarriorOperationFunctionBridge";

    @Test
    public void activityList() {
        // initSDK on a bare Activity, without Sdk.start, leaves no server settings, so the request
        // fails with 26. The expected 1003 is boxed to Integer, so the code must be an int and not
        // a string or a long.
        OperationFunctionBridge.initSDK(Robolectric.buildActivity(Activity.class).setup().get());
        OperationFunctionBridge.requestActivitysDataList("");
        assertEquals(1003, Sdk.await(UNITY, 26).get("code"));

        // After Sdk.start an empty filter string means no id filtering: every campaign matching
        // the locale and version comes back, in order.
        Sdk.start();
        OperationFunctionBridge.requestActivitysDataList("");
        // Locale US, version 1.0.0: the Brazil-only and the 2.0.0 campaigns stay out.
        JSONArray data = Sdk.await(UNITY, 25).getJSONArray("data");
        assertEquals(2, data.size());
        JSONObject race = data.getJSONObject(0);
        assertEquals("spring_race", race.getString("instanceID"));
        assertEquals(1, race.getIntValue("activityType"));
        // previewTime is read as a long because the value exceeds the int range.
        assertEquals(1767225600000L, race.getLongValue("previewTime"));
        assertEquals("race", race.getString("tag"));
        // title and bgImage keep one entry per country, so the BR title is present even under a US
        // locale.
        assertEquals("Corrida da Primavera", race.getJSONObject("title").getString("BR"));
        assertEquals("race_bg_us.png", race.getJSONObject("bgImage").getString("US"));
        // Each condition keeps value as a string and compareType as an int.
        JSONObject condition = race.getJSONArray("conditionList").getJSONObject(0);
        assertEquals("10", condition.getString("value"));
        assertEquals(2, condition.getIntValue("compareType"));
        assertEquals(50, race.getJSONArray("rewards").getJSONObject(0).getIntValue("freeNum"));
        JSONObject clock = race.getJSONArray("clocks").getJSONObject(0);
        assertEquals("race_adv", clock.getString("storeId"));
        assertEquals("hint", clock.getJSONArray("rewards").getJSONObject(0).getString("code"));
        assertEquals("300", race.getJSONArray("stages").getJSONObject(0).getString("points"));
        JSONObject packData = race.getJSONObject("packData");
        assertEquals("Card Packs", packData.getJSONObject("title").getString("US"));
        assertEquals("5", packData.getJSONArray("conditionList").getJSONObject(0).getString("value"));
        // Index 1 is the second pack; its rewards hold its own items, card first, then one with
        // num 20.
        JSONObject bigPack = packData.getJSONArray("packs").getJSONObject(1);
        assertEquals("pack_big", bigPack.getString("priceId"));
        JSONArray bigRewards = bigPack.getJSONArray("rewards");
        assertEquals("card", bigRewards.getJSONObject(0).getString("code"));
        assertEquals(20, bigRewards.getJSONObject(1).getIntValue("num"));
        JSONObject puzzle = data.getJSONObject(1);
        assertEquals("daily_puzzle", puzzle.getString("instanceID"));
        // A campaign without packs reads packData as null, while a missing levelType reads as an
        // empty string.
        assertNull(puzzle.get("packData"));
        assertEquals("", puzzle.getString("levelType"));

        // The filter is a comma-separated id list; an id with no matching campaign, such as
        // carnival, is left out instead of failing the request.
        OperationFunctionBridge.requestActivitysDataList("daily_puzzle,carnival");
        data = Sdk.await(UNITY, 25).getJSONArray("data");
        assertEquals(1, data.size());
        assertEquals("daily_puzzle", data.getJSONObject(0).getString("instanceID"));
    }

    @Test
    public void giftPackList() {
        Sdk.start();
        // Packs are looked up by campaign instance id and come back in order, with price as a
        // double and title per country.
        OperationFunctionBridge.getCampaignGiftPackList("spring_race");
        JSONArray packs = Sdk.await(UNITY, 29).getJSONArray("data");
        assertEquals(2, packs.size());
        JSONObject chest = packs.getJSONObject(1);
        assertEquals("race_gift_2", chest.getString("packId"));
        assertEquals("com.game.race.gift2", chest.getString("productId"));
        assertEquals(4.99, chest.getDoubleValue("price"), 0.001);
        assertEquals("Racer Chest", chest.getJSONObject("title").getString("US"));
        JSONObject hint = chest.getJSONArray("items").getJSONObject(1);
        assertEquals("hint", hint.getString("code"));
        assertEquals(5, hint.getIntValue("num"));
        assertEquals(1, packs.getJSONObject(0).getIntValue("limit"));

        // An unknown campaign id fails with 30, an int code 2001 and the errorMsg text.
        OperationFunctionBridge.getCampaignGiftPackList("no_such_campaign");
        JSONObject failed = Sdk.await(UNITY, 30);
        assertEquals(2001, failed.getIntValue("code"));
        assertEquals("unknown campaign", failed.getString("errorMsg"));
    }
}
