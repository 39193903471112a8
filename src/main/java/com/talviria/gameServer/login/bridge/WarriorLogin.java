/*
 * Drives sign-in to the game server as a guest, or with a Facebook, Google or VK account, and can
 * turn a sign-in into an account-binding flow that also fetches game data. A single shared
 * instance holds the caller's callbacks, the current login type and a binding flag; the analytics
 * helpers read those fields to label every event. A third-party login first reuses a provider
 * account id cached in shared preferences, and otherwise asks the provider SDK and caches what it
 * returns. Both paths end in loginGameServer, which reports the result to the caller once and then
 * clears the stored callback.
 */
package com.talviria.gameServer.login.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talviria.common.WarriorLoginType;
import com.talviria.deepLink.rewardLink.WarriorRewardLink;
import com.talviria.gameServer.core.WarriorGameServer;
import com.talviria.gameServer.gameData.WarriorGameServerData;
import com.talviria.gameServer.gameData.WarriorGameServerDataRequestCallback;
import com.talviria.gameServer.login.WarriorGameServerLogin;
import com.talviria.gameServer.login.WarriorGameServerLoginCallback;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorBindAccountCallback;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorFBLoginResult;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorFacebookLogin;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorGoogleLogin;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorLoginCallBack;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorTouristLogin;
import com.talviria.gameServer.login.thirdPartyLogin.vk.WarriorVKLogin;
import com.talviria.gameServer.login.thirdPartyLogin.vk.WarriorVKLoginResult;
import com.talviria.warriorAnalytics.WarriorAnalytics;
import com.talviria.warriorAnalytics.WarriorThinkingAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WarriorLogin
{
    private static final String TAG = "WarriorLogin";

    /**
     * Created on the first getInstance call; later calls return that same object, so all login
     * state below is shared by every caller.
     */
    private static WarriorLogin m_Inst = null;
    public static WarriorLogin getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorLogin();
        }
        return m_Inst;
    }

    /**
     * Holds the pending caller of login; it is set to null once a result is delivered, so each
     * login call reports at most once.
     */
    private WarriorLoginCallBack<WarriorLoginUnifyResult> m_WarriorLoginCallBack;
    /**
     * Holds the pending caller of bindThirdAccount until the bind flow ends in success or final
     * failure.
     */
    private WarriorBindAccountCallback<WarriorBindAccountResult> m_WarriorBindCallback;
    /**
     * Counts game-data retries during a bind; bindThirdAccount resets it to 0 before each bind.
     */
    private int m_CurrentBindRetryNum = 0;
    /**
     * Set by both login and bindThirdAccount; the analytics helpers map it to a type label, so it
     * must be set before any event is sent.
     */
    private int m_CurrentLoginType; // 当前登录类型
    /**
     * Copied into every login event as login_bindAccount; it is 1 only while a bind flow is
     * running and goes back to 0 when the bind ends.
     */
    private int m_BindAccountOperation = 0; // 是否是绑定账号操作
    private boolean m_IsBindGoogle = false;
    private boolean m_IsBindFacebook = false;
    private boolean m_IsBindVK = false;
    /**
     * Last provider account id used for a third-party login, whether it came from the cache or
     * from the SDK.
     */
    private String m_TempAccountId = "";

    // 第三方登录
    public void login(final Activity act, int loginType, final WarriorLoginCallBack<WarriorLoginUnifyResult> callBack) {
        // The type and callback are stored before the readiness check, so even the early "1000"
        // failure below goes to this caller.
        m_CurrentLoginType = loginType;
        m_WarriorLoginCallBack = callBack;
        if (!WarriorGameServer.getInstance().isRequestDynamicFinish()) {
            m_WarriorLoginCallBack.onFailed("1000");
            return;
        }
        // Sends a login event with result 11 when a login attempt starts, before any account id is
        // known.
        event2WarriorAnalytics(11,0);
        try {
            // 获取本机deviceId
            final String _deviceId = WarriorTouristLogin.getInstance().getAndroidId(act);

            // A guest login sends empty login type and account id strings, so the server gets only
            // the device id.
            if (loginType == WarriorLoginType.Tourist) {
                event2WarriorAnalytics3(12, _deviceId, "");
                // 游客登录
                loginGameServer("", "", _deviceId);
            } else if (loginType == WarriorLoginType.Facebook) {
                // facebook登录
                String tempAccountId = getLocalCacheAccountId(act, "facebook_bind");
                if (!tempAccountId.equals("")) {
                    m_TempAccountId = tempAccountId;
                    event2WarriorAnalytics3(12, tempAccountId, "");
                    loginGameServer("facebook_bind", tempAccountId, _deviceId);
                    return;
                }
                // The cache is written before the server login, so the next Facebook login skips
                // the SDK even if this server login fails.
                WarriorFacebookLogin.getInstance().login(act, new WarriorLoginCallBack<WarriorFBLoginResult>() {
                    @Override
                    public void onSuccess(final WarriorFBLoginResult warriorLoginResult) {
                        m_TempAccountId = warriorLoginResult.getUserId();
                        event2WarriorAnalytics3(12, m_TempAccountId, "");
                        saveAccountIdToLocalCache(act, "facebook_bind", warriorLoginResult.getUserId());
                        loginGameServer("facebook_bind", warriorLoginResult.getUserId(), _deviceId);
                    }

                    @Override
                    public void onFailed(String code) {
                        // Provider failure code "1004" is reported as event 14 and every other
                        // code as event 13; the VK branch below always reports 13.
                        if (code.equals("1004")) {
                            event2WarriorAnalytics(14, 0);
                        } else {
                            event2WarriorAnalytics(13, 0);
                        }
                        // The null check keeps a late or repeated SDK callback from reporting to a
                        // caller that has already been answered.
                        if (m_WarriorLoginCallBack == null) return;
                        m_WarriorLoginCallBack.onFailed(code);
                        m_WarriorLoginCallBack = null;
                    }
                });
            } else if (loginType == WarriorLoginType.Google) {
                // google登录
                String tempAccountId = getLocalCacheAccountId(act, "google_bind");
                if (!tempAccountId.equals("")) {
                    m_TempAccountId = tempAccountId;
                    event2WarriorAnalytics3(12, tempAccountId, "");
                    loginGameServer("google_bind", tempAccountId, _deviceId);
                    return;
                }
                WarriorGoogleLogin.getInstance().login(act, new WarriorLoginCallBack<String>() {
                    @Override
                    public void onSuccess(String ret) {
                        // Only the fresh Google path adds the mail address to the event, read from
                        // the Google login instance after it succeeds.
                        event2WarriorAnalytics3(12, ret, WarriorGoogleLogin.getInstance().getMailInfo());
                        m_TempAccountId = ret;
                        saveAccountIdToLocalCache(act, "google_bind", ret);
                        loginGameServer("google_bind", ret, _deviceId);
                    }

                    @Override
                    public void onFailed(String code) {
                        if (code.equals("1004")) {
                            event2WarriorAnalytics(14, 0);
                        } else {
                            event2WarriorAnalytics(13, 0);
                        }
                        if (m_WarriorLoginCallBack == null) return;
                        m_WarriorLoginCallBack.onFailed(code);
                        m_WarriorLoginCallBack = null;
                    }
                });
            } else if (loginType == WarriorLoginType.VK) {
                // VK登录
                String tempAccountId = getLocalCacheAccountId(act, "vk_bind");
                if (!tempAccountId.equals("")) {
                    m_TempAccountId = tempAccountId;
                    event2WarriorAnalytics3(12, tempAccountId, "");
                    loginGameServer("vk_bind", tempAccountId, _deviceId);
                    return;
                }
                // Unlike the other providers, the VK SDK login takes no Activity here; the
                // Activity is used only to write the cache.
                WarriorVKLogin.getInstance().login(new WarriorLoginCallBack<WarriorVKLoginResult>() {
                    @Override
                    public void onSuccess(WarriorVKLoginResult ret) {

                        event2WarriorAnalytics3(12, ret.getUserId(), "");
                        m_TempAccountId = ret.getUserId();
                        saveAccountIdToLocalCache(act, "vk_bind", m_TempAccountId);
                        loginGameServer("vk_bind", m_TempAccountId, _deviceId);
                    }

                    @Override
                    public void onFailed(String code) {
                        event2WarriorAnalytics(13,0);
                        if (m_WarriorLoginCallBack == null) return;
                        m_WarriorLoginCallBack.onFailed(code);
                        m_WarriorLoginCallBack = null;
                    }
                });
            } else {
                // Any login type other than guest, Facebook, Google or VK fails at once with
                // "1001" and never contacts a server.
                m_WarriorLoginCallBack.onFailed("1001");
            }
        } catch (Exception e) {
            Log.e(TAG, "login error -> " + e.getMessage());
        }
    }

    // 绑定第三方账号
    public void bindThirdAccount(final Activity act, int loginType, final WarriorBindAccountCallback<WarriorBindAccountResult> callback){
        // Resets the retry count so each bind gets its own full set of game-data retries.
        m_CurrentBindRetryNum = 0;
        m_WarriorBindCallback = callback;
        m_CurrentLoginType = loginType;

        m_BindAccountOperation = 1;
        eventBindAccount(1, "");
        // Passing its own callback replaces m_WarriorLoginCallBack, so a bind and a plain login
        // can't run at the same time without one losing its result.
        login(act, loginType, new WarriorLoginCallBack<WarriorLoginUnifyResult>() {
            @Override
            public void onSuccess(WarriorLoginUnifyResult ret) {
                eventBindAccount(10, "");
                requestGameData();
            }
            @Override
            public void onFailed(String code) {
                eventBindAccount(11, code);
                m_BindAccountOperation = 0;
                // Failure stage 1 tells the caller that the login step failed; stage 2, used in
                // requestGameData, means the game-data step failed.
                m_WarriorBindCallback.onFailed(1,code);
            }
        });
    }

    // 获取游戏数据
    private void requestGameData() {
        // Called only after a successful bind login, and again by itself on each failure until the
        // retry limit is passed.
        WarriorGameServerData.getInstance().requestGameData(new WarriorGameServerDataRequestCallback() {
            @Override
            public void onSuccess(String data) {
                if (m_WarriorBindCallback == null) return;
                // The ids come from the game-server login instance rather than from the login
                // result, since this callback does not receive that result.
                String user_id = WarriorGameServerLogin.getInstance().getUserId();
                String uuid = WarriorGameServerLogin.getInstance().getUuid();
                eventBindAccount(20, "");
                m_BindAccountOperation = 0;
                m_WarriorBindCallback.onSuccess(new WarriorBindAccountResult(user_id, uuid, data, m_CurrentLoginType));
                m_WarriorBindCallback = null;
            }
            @Override
            public void onFailed(String errorCode) {
                // The count is checked before it is raised, so one bind makes up to seven
                // requests: failures at counts 0 to 5 each retry, and the failure at count 6 ends
                // the bind with stage 2.
                if (m_CurrentBindRetryNum > 5) {
                    if (m_WarriorBindCallback == null) return;
                    m_BindAccountOperation = 0;
                    m_WarriorBindCallback.onFailed(2,errorCode);
                    eventBindAccount(21, errorCode);
                    m_WarriorBindCallback = null;
                    return;
                }
                m_CurrentBindRetryNum ++;
                // Retries start right away with no delay between requests.
                requestGameData();
            }
        });
    }

    // 登录游戏服务
    private void loginGameServer(String loginType, String accountId, String deviceId) {
        // These three keys are the whole request sent to the game-server login; for a guest login
        // both loginType and accountId are empty strings.
        Map<String, Object> loginInfo = new HashMap<String, Object>();
        loginInfo.put("loginType", loginType);
        loginInfo.put("accountId", accountId);
        loginInfo.put("deviceId", deviceId);

        // Start time in milliseconds; both results report the elapsed time, for example 1 500 ms
        // if the server answers 1.5 s later.
        final long _curTime = System.currentTimeMillis();
        WarriorGameServerLogin.getInstance().login(loginInfo, new WarriorGameServerLoginCallback() {
            @Override
            public void onSuccess(String user_id, String uuid, String loginTime, long points, long aghanimPoints, String payTotal) {
                event2WarriorAnalytics(1, System.currentTimeMillis() - _curTime);
                WarriorLoginUnifyResult result = new WarriorLoginUnifyResult(user_id, uuid, loginTime, points, aghanimPoints, payTotal);
                // The caller gets the result before user properties are set and before the reward
                // request, so its handler runs first.
                m_WarriorLoginCallBack.onSuccess(result);
                eventUserId2ThinkingData(user_id, uuid);
                m_WarriorLoginCallBack = null;

                // A reward request is made only after a successful server login, never after a
                // failure.
                WarriorRewardLink.getInstance().requstReward();
            }

            @Override
            public void onFailed(String code) {
                event2WarriorAnalytics(0, System.currentTimeMillis() - _curTime);
                Log.e(TAG,""+code);
                m_WarriorLoginCallBack.onFailed(code);
                m_WarriorLoginCallBack = null;
            }
        });
    }

    // 保存账户信息到本地缓存
    private void saveAccountIdToLocalCache(Activity act, String type, String accountId) {
        // Every provider writes the same two keys, so caching a Google id replaces any cached
        // Facebook or VK id.
        SharedPreferences prefs = act.getSharedPreferences("WarriorLoginPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("warrior_third_account_id", accountId);
        editor.putString("warrior_third_account_type", type);
        editor.apply();
    }

    // 获取保存在本地缓存的账户信息
    private String getLocalCacheAccountId(Activity act, String type) {
        SharedPreferences prefs = act.getSharedPreferences("WarriorLoginPref", Context.MODE_PRIVATE);
        String _type = prefs.getString("warrior_third_account_type", "");
        String _accountId = prefs.getString("warrior_third_account_id", "");
        // Returns "" when nothing is cached or the cached type differs; login treats "" as a cache
        // miss and asks the provider SDK.
        if (type.equals(_type)) return _accountId;
        return "";
    }

    /**
     * Only the exact string "1" marks the account as bound; any other value clears the flag, and a
     * null argument throws from equals.
     */
    public void setGoogleBind(String state) {
       if (state.equals("1")) {
           m_IsBindGoogle = true;
       } else {
           m_IsBindGoogle = false;
       }
    }
    public boolean getGoogleBindState() {
        return m_IsBindGoogle;
    }

    /**
     * Same rule as setGoogleBind: "1" sets the flag and anything else clears it.
     */
    public void setFacebookBind(String state) {
       if (state.equals("1")) {
           m_IsBindFacebook = true;
       } else {
           m_IsBindFacebook = false;
       }
    }
    public boolean getFacebookBindState() {
        return m_IsBindFacebook;
    }

    /**
     * Same rule as setGoogleBind, for the VK flag.
     */
    public void setVKBind(String state) {
        if (state.equals("1")) {
            m_IsBindVK = true;
        } else {
            m_IsBindVK = false;
        }
    }
    public boolean getVKBindState() {
        return m_IsBindVK;
    }

    // 登录上报
    private void event2WarriorAnalytics(final int loginResult, final long deltaTime) {
        // 获取登录类型
        String _loginType = "";
        if (m_CurrentLoginType == WarriorLoginType.Facebook) {
            _loginType = "facebook";
        } else if (m_CurrentLoginType == WarriorLoginType.Google) {
            _loginType = "google";
        } else if (m_CurrentLoginType == WarriorLoginType.VK) {
            _loginType = "vk";
        } else {
            _loginType = "游客";
        }

        Map<String, Object> info = new HashMap<String, Object>();
        // The user id and uuid are added only for result 1, which loginGameServer sends after a
        // server login succeeds; they are read from the game-server login instance.
        if (loginResult == 1) {
            info.put("login_userId", WarriorGameServerLogin.getInstance().getUserId());
            info.put("login_uuid", WarriorGameServerLogin.getInstance().getUuid());
        }
        info.put("login_type", _loginType);
        info.put("login_result", loginResult); // 0，登录失败 1，登录成功
        info.put("login_bindAccount", m_BindAccountOperation); // 0， 普通登录 1，绑定账号操作
        info.put("login_deltatime", deltaTime); // 登录游戏服务器耗时
        WarriorAnalytics.getInstance().event("login", info);
    }

    // 登录上报（附带失败原因）
    public void event2WarriorAnalytics2(final int loginResult, final String error) {
        // 获取登录类型
        String _loginType = "";
        if (m_CurrentLoginType == WarriorLoginType.Facebook) {
            _loginType = "facebook";
        } else if (m_CurrentLoginType == WarriorLoginType.Google) {
            _loginType = "google";
        } else if (m_CurrentLoginType == WarriorLoginType.VK) {
            _loginType = "vk";
        } else {
            _loginType = "游客";
        }

        Map<String, Object> info = new HashMap<String, Object>();
        info.put("login_type", _loginType);
        info.put("login_result", loginResult);
        info.put("error_reason", error); // 失败原因
        info.put("login_bindAccount", m_BindAccountOperation); // 0， 普通登录 1，绑定账号操作
        WarriorAnalytics.getInstance().event("login", info);
    }

    // 登录上报
    public void event2WarriorAnalytics3(final int loginResult, final String otherInfo, final String otherInfo2) {
        // 获取登录类型
        String _loginType = "";

        Map<String, Object> info = new HashMap<String, Object>();
        if (m_CurrentLoginType == WarriorLoginType.Tourist) {
            _loginType = "游客";
            info.put("login_account_id", otherInfo); // 游客 deviceId
        } else if (m_CurrentLoginType == WarriorLoginType.Facebook) {
            _loginType = "facebook";
            info.put("login_account_id", otherInfo); // facebook 用户id
        } else if (m_CurrentLoginType == WarriorLoginType.Google) {
            _loginType = "google";
            info.put("login_account_mail", otherInfo2); // google 用户邮箱
            info.put("login_account_id", otherInfo); // google 用户id
        } else if (m_CurrentLoginType == WarriorLoginType.VK) {
            _loginType = "vk";
            info.put("login_account_id", otherInfo); // vk 用户id
        } else {
            _loginType = "游客";
        }
        info.put("login_type", _loginType);
        info.put("login_result", loginResult);
        info.put("login_bindAccount", m_BindAccountOperation); // 0， 普通登录 1，绑定账号操作
        // The elapsed time is always 0 here because no server request has been made yet.
        info.put("login_deltatime", 0); // 登录游戏服务器耗时
        WarriorAnalytics.getInstance().event("login", info);
    }

    /**
     * Called after each successful server login, so the analytics user profile holds the latest
     * game-server ids.
     */
    public void eventUserId2ThinkingData(final String user_id, final String uuid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("warrior_game_server_user_id", user_id);
            properties.put("warrior_game_server_uuid", uuid);
            WarriorThinkingAnalytics.getInstance().setUserProperties("set", properties);
        }catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sets the Facebook user id as a user property, using the same "set" call as
     * eventUserId2ThinkingData; nothing in this class calls it.
     */
    public void eventFacebookId2ThinkingData(final String user_id) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("warrior_facebook_user_id", user_id);
            WarriorThinkingAnalytics.getInstance().setUserProperties("set", properties);
        }catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    // 绑定账户上报
    public void eventBindAccount(final int result, final String otherInfo) {
        // bindThirdAccount sends 1 at start, 10 or 11 after the login step, and requestGameData
        // sends 20 or 21; other_info holds the failure code, or "" otherwise.
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("result", result); // 1，绑定账号操作开始 10，登录成功 11，登录失败 20，绑定成功 21，绑定失败
        info.put("other_info", otherInfo); // 失败原因
        WarriorAnalytics.getInstance().event("bind_account", info);
    }
}
