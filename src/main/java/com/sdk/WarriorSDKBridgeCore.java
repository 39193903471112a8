/*
 * Starts the game's native SDKs from one activity in a fixed order. The core WarriorGame instance
 * is configured first, with debug mode off and parameters read from an XML resource. Then the
 * common, analytics, account and operation bridges start, followed by ads, purchases and A/B
 * testing.
 */
package com.sdk;

import android.app.Activity;

import com.sdk.ad.MaxBridge;
import com.sdk.analytics.WarriorAnalyticsBridge;
import com.sdk.common.WarriorSDKCommonBridge;
import com.sdk.game.AccountBridge;
import com.sdk.game.OperationFunctionBridge;
import com.sdk.purchase.PurchaseBridge;
import com.unity3d.player.R;
import com.talviria.abTest.WarriorABTestBridge;
import com.talviria.core.WarriorGame;

public class WarriorSDKBridgeCore {
    public static void initSDK(Activity act) {
        WarriorGame.getInstance().setDebugMode(false);
        WarriorGame.getInstance().init(act, R.xml.warrior_sdk_params);

        WarriorSDKCommonBridge.initSDK(act);
        WarriorAnalyticsBridge.initSDK();
        AccountBridge.initSDK(act);
        OperationFunctionBridge.initSDK(act);

        MaxBridge.initSDK(act);
        PurchaseBridge.initSDK(act);

        WarriorABTestBridge.getInstance().initSDK(act);

    }

}
