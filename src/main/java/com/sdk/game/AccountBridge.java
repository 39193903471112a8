/*
 * Forwards account and cloud-save requests from the Unity game to the native SDK singletons, and
 * reports each callback back to Unity as a JSON message. Each public static method starts one
 * asynchronous SDK call and registers an anonymous callback. That callback builds a fastjson
 * object whose msgType comes from NativeMsgDefine and adds either the result fields or a failure
 * code. It then sends the text to the OnMsgResponse method of the GameObject named by ClassName.
 * The only shared state is the Activity stored by initSDK. login, bindAccount and deleteGameData
 * hand that Activity to the SDK, so initSDK has to run before those three.
 */
package com.sdk.game;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sdk.common.NativeMsgDefine;
import com.unity3d.player.UnityPlayer;
import com.talviria.countryCode.WarriorCountryCode;
import com.talviria.countryCode.WarriorCountryCodeCallback;
import com.talviria.gameServer.gameData.WarriorGameServerData;
import com.talviria.gameServer.gameData.WarriorGameServerDataDeleteCallback;
import com.talviria.gameServer.gameData.WarriorGameServerDataRequestCallback;
import com.talviria.gameServer.gameData.WarriorGameServerDataUploadCallback;
import com.talviria.gameServer.login.bridge.WarriorLoginUnifyResult;
import com.talviria.gameServer.login.newBridge.WarriorBindAccountResult;
import com.talviria.gameServer.login.newBridge.WarriorBindThridAccountCallback;
import com.talviria.gameServer.login.newBridge.WarriorLoginBridge;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorLoginCallBack;

public class AccountBridge {
    private static String TAG = "WreAccountBridge";
    /**
     * Name of the Unity GameObject that receives every message below. If it no longer matches a
     * GameObject in the scene, UnitySendMessage finds no receiver and the messages are lost.
     */
    private static String ClassName = "WarriorAccountBridge";

    /**
     * Activity handed to the SDK by the calls that need one; it stays null until initSDK runs.
     */
    private static Activity m_BindAct = null;

    public static void initSDK(Activity act) {
        m_BindAct = act;
    }


    /**
     * Starts the SDK login flow. The result arrives later on the callback, not as a return value,
     * so Unity has to wait for a LoginSuccess or LoginFailed message.
     */
    public static void login() {
        WarriorLoginBridge.getInstance().login(m_BindAct, new WarriorLoginCallBack<WarriorLoginUnifyResult>() {
            @Override
            public void onSuccess(WarriorLoginUnifyResult response) {
                String userId = response.getServerUserId();
                String userServerUuid = response.getServerUuid();
                String loginTime = response.getLoginTime();
                // The SDK's server user id, server uuid and login time are sent under the keys
                // userId, uuid and serverTime.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.LoginSuccess);
                jsonObject.put("userId", userId);
                jsonObject.put("uuid", userServerUuid);
                jsonObject.put("serverTime", loginTime);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(String errorCode) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.LoginFailed);
                // The failure code stays a string here, as in every other failure message of this
                // class.
                jsonObject.put("code", errorCode);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }

    /**
     * Binds a third-party account of the given type to the current user; the type string is passed
     * to the SDK as given.
     */
    public static void bindAccount(String accountType) {
        WarriorLoginBridge.getInstance().bindThirdAccount(m_BindAct, accountType, new WarriorBindThridAccountCallback<WarriorBindAccountResult>() {
            @Override
            public void onSuccess(WarriorBindAccountResult response) {
                String userId = response.getServerUserId();
                String uuid = response.getServerUuId();
                // This local shadows the parameter, so the message reports the account type the
                // SDK returns, not the one requested.
                String accountType = response.getAccountType();
                String gamedata = response.getGameData();
                String accountId = response.getAccountId();
                String loginTime = response.getLoginTime();

                JSONObject jsonBindAccountResponse = new JSONObject();
                jsonBindAccountResponse.put("msgType", NativeMsgDefine.BindSuccess);
                jsonBindAccountResponse.put("userId", userId);
                jsonBindAccountResponse.put("uuid", uuid);
                jsonBindAccountResponse.put("accountType", accountType);
                // Putting a String into the JSONObject writes it as a JSON string value. If the
                // saved game data is itself JSON text, Unity receives it escaped and must parse it
                // a second time.
                jsonBindAccountResponse.put("gameData", gamedata);
                jsonBindAccountResponse.put("accountId", accountId);
                jsonBindAccountResponse.put("serverTime", loginTime);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonBindAccountResponse.toJSONString());
            }

            @Override
            public void onFailed(String errorCode) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.BindFailed);
                jsonObject.put("code", errorCode);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }


    /**
     * Uploads the game data string as given. Success carries no payload beyond msgType.
     */
    public static void uploadGameData(String gameData) {
        WarriorGameServerData.getInstance().uploadGameData(gameData, new WarriorGameServerDataUploadCallback() {
            @Override
            public void onSuccess() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.UploadGameDataSuccess);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(String code) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.UploadGameDataFailed);
                jsonObject.put("code", code);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());

            }
        });
    }

    /**
     * Requests the saved game data. Unlike deleteGameData, this call does not pass the stored
     * Activity.
     */
    public static void getGameData() {
        WarriorGameServerData.getInstance().requestGameData(new WarriorGameServerDataRequestCallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.GetGameDataSuccess);
                jsonObject.put("gameData", data);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(String code) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.GetGameDataFailed);
                jsonObject.put("code", code);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }

    /**
     * Deletes the server-side game data, passing the stored Activity, which is still null if
     * initSDK has not run.
     */
    public static void deleteGameData() {
        WarriorGameServerData.getInstance().deleteGameData(m_BindAct, new WarriorGameServerDataDeleteCallback() {
            @Override
            public void onSuccess() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.DeleteGameDataSuccess);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(String code) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.DeleteGameDataFailed);
                jsonObject.put("code", code);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }

    /**
     * Only onSuccess is overridden here, so this method sends Unity a message only when a country
     * code is delivered.
     */
    public static void getCountryCode() {
        WarriorCountryCode.getInstance().getCountryCode(new WarriorCountryCodeCallback() {
            @Override
            public void onSuccess(String code) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.GetCountryCodeSuccess);
                // The country code goes under the key code, the same key that failure messages use
                // for error codes, so the receiver has to check msgType before reading it.
                jsonObject.put("code", code);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }
}
