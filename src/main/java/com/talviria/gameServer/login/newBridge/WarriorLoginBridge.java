/*
 * Runs game-server login and third-party account binding through one shared instance. login()
 * reads the device's Android ID and the server user ID cached in SharedPreferences, then
 * loginGameServer sends both and, on success, caches the returned ID and reports it to analytics.
 * bindThirdAccount() first signs in with Facebook, Google or VK, then bindAccount sends that
 * provider's account ID with the cached user ID and device ID to the server. The callbacks and the
 * Activity sit in fields set by the public entry points, so async handlers use whatever those
 * fields hold when they fire. Analytics events are logged at each step.
 */
package com.talviria.gameServer.login.newBridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talviria.gameServer.core.WarriorGameServer;
import com.talviria.gameServer.login.WarriorGameServerLogin;
import com.talviria.gameServer.login.WarriorGameServerLoginCallback;
import com.talviria.gameServer.login.bridge.WarriorLoginUnifyResult;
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

public class WarriorLoginBridge {
    private static final String TAG = "WarriorLoginBridge";
    /**
     * Set by login() and cleared after each server reply; loginGameServer copies it first so the
     * reply reaches the caller that started that request.
     */
    private WarriorLoginCallBack<WarriorLoginUnifyResult> m_WarriorLoginCallback = null;
    private WarriorBindThridAccountCallback<WarriorBindAccountResult> m_WarriorBindCallback = null;
    /**
     * Activity used for SharedPreferences access in both flows; login() and bindThirdAccount()
     * both overwrite it, so the success handlers save through the most recently stored one.
     */
    private Activity m_BindActivity = null;

    private static WarriorLoginBridge m_Inst = null;

    /**
     * 获取类的实例
     * @return 类的实例
     */
    public static WarriorLoginBridge getInstance() {
        if (null == m_Inst) {
            m_Inst = new WarriorLoginBridge();
        }
        return m_Inst;
    }

    /**
     * 使用userID进行登录
     * @param userID 用户ID
     * @param deviceId 设备ID
     */
    private void loginGameServer(final String userID, final String deviceId) {
        // Start time for login_deltatime, measured up to the moment the server replies.
        final long _curTime = System.currentTimeMillis();
        // Each request answers the callback of the login() call that sent it.
        final WarriorLoginCallBack<WarriorLoginUnifyResult> _loginCallback = m_WarriorLoginCallback;
        WarriorGameServerLogin.getInstance().loginWithUserId(userID, deviceId, new WarriorGameServerLoginCallback() {
            @Override
            public void onSuccess(String userId, String uuid, String loginTime, long rechargePoints, long aghanimPoints, String payTotal) {
                // Success logs result 1 with an empty reason and the elapsed milliseconds; a start
                // at 1000 and a reply at 1350 gives 350.
                event2WarriorAnalytics(1, userId, "", System.currentTimeMillis() - _curTime);
                // Caching the server-returned ID makes the next login() send it instead of an
                // empty string.
                saveUserIdToLocalCache(m_BindActivity, userId);
                WarriorLoginUnifyResult _ret = new WarriorLoginUnifyResult(userId, uuid, loginTime, rechargePoints, aghanimPoints, payTotal);
                _loginCallback.onSuccess(_ret);
                eventUserId2ThinkingData(userId);
                m_WarriorLoginCallback = null;
            }
            @Override
            public void onFailed(String error) {
                // Failure logs the ID that was sent, not one from the server, with the error text
                // as the reason.
                event2WarriorAnalytics(0, userID, error, System.currentTimeMillis() - _curTime);
                Log.e(TAG, "登录失败:" + error);
                _loginCallback.onFailed(error);
                m_WarriorLoginCallback = null;
            }
        });
    }

    /**
     * 绑定第三方平台的账号
     * @param userID 用户ID
     * @param deviceId 设备ID
     * @param thridPartyType 第三方平台的账号类型
     * @param accountId 第三方平台的账号ID
     */
    private void bindAccount(final String userID, final String deviceId, final String thridPartyType, final String accountId) {
        // On success the server's user ID replaces the local cache, even if it differs from the
        // userID that was sent.
        WarriorGameServerLogin.getInstance().bindThirdAccount(userID, deviceId, thridPartyType, accountId, new WarriorBindThridAccountCallback<WarriorBindAccountResult>() {
            @Override
            public void onSuccess(WarriorBindAccountResult ret) {
                saveUserIdToLocalCache(m_BindActivity, ret.getServerUserId());
                eventBindAccount(1, thridPartyType, accountId, "");
                // The field is read when the reply arrives, so the result goes to the callback
                // stored by the latest bindThirdAccount call.
                m_WarriorBindCallback.onSuccess(ret);
            }

            @Override
            public void onFailed(String ret) {
                eventBindAccount(0, thridPartyType, accountId, ret);
                m_WarriorBindCallback.onFailed(ret);
            }
        });
    }

    /*event登录相关的一些数据到WA内*/
    /**
     * 登录事件
     * @param loginRet 事件结果：0失败1成功
     * @param loginUserId 事件的用户ID
     * @param reason 如果失败：给出失败的原因
     * @param deltatime 整个流程的完成耗时
     */
    public void event2WarriorAnalytics(int loginRet, String loginUserId, String reason, long deltatime) {
        // Callers pass 1 or 0 for the server reply, and 11 before a request starts.
        Map<String, Object> m = new HashMap<>();
        /*事件参数*/
        //登录结果：1成功0失败
        m.put("login_result", loginRet);
        //用户ID
        m.put("login_user_id", loginUserId);
        //登录失败原因
        m.put("login_reason", reason);
        //登录耗时
        m.put("login_deltatime", deltatime);

        //事件名称
        WarriorAnalytics.getInstance().event("login", m);
    }

    /**
     * 将游戏服务器的userID信息上报到TA上
     * @param _userID : 游戏服务器返回回来的userID
     */
    public void eventUserId2ThinkingData(String _userID) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("warrior_game_server_user_id", _userID);
            // "set" is passed as the property operation; if put throws, the error is only logged
            // and no property is sent.
            WarriorThinkingAnalytics.getInstance().setUserProperties("set", properties);
        } catch (JSONException e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 将FB返回回来的userID上报到TA
     * @param _userID : FB返回回来的userID
     */
    public void eventFacebookId2ThinkingData(String _userID) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("warrior_facebook_user_id", _userID);
            WarriorThinkingAnalytics.getInstance().setUserProperties("set", properties);
        } catch (JSONException e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 绑定账号事件
     * @param ret 绑定结果
     * @param type 绑定的账号类型
     * @param id 绑定的账号
     * @param other 其他失败原因，如果有
     */
    public void eventBindAccount(int ret, String type, String id, String other) {
        // Result codes used in this class: 11 before sign-in, 12 after a provider sign-in
        // succeeds, 13 when it fails, -1 for an unknown type, then 1 or 0 for the server bind.
        Map<String, Object> m = new HashMap<>();
        //绑定账号的结果
        m.put("result", ret);
        //失败时的补充说明
        m.put("other_info", other);
        //账号类型
        m.put("account_type", type);
        //账号Id
        m.put("account_id", id);
        WarriorAnalytics.getInstance().event("bind_account", m);
    }

    private void saveUserIdToLocalCache(Activity hAct, final String UserID) {
        // File and key must match getLocalCacheUserId. apply() writes asynchronously.
        SharedPreferences pref = hAct.getSharedPreferences("WarriorLoginPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("warrior_server_user_id", UserID);
        editor.apply();
    }

    private String getLocalCacheUserId(Activity hAct) {
        SharedPreferences pref = hAct.getSharedPreferences("WarriorLoginPref", Context.MODE_PRIVATE);
        // Returns an empty string when no ID has been cached yet, and that empty ID is what the
        // first login sends.
        return pref.getString("warrior_server_user_id", "");
    }

    /**
     * 登录
     * @param hAct 当前的Activity
     * @param loginCallback 回调接口
     */
    public void login(final Activity hAct, final WarriorLoginCallBack<WarriorLoginUnifyResult> loginCallback) {
        // Only one bind can be pending. A new call replaces the stored Activity; each pending
        // login still gets its own result.
        m_WarriorLoginCallback = loginCallback;
        m_BindActivity = hAct;

        //获取设备号
        String _deviceID = WarriorTouristLogin.getInstance().getAndroidId(hAct);
        //获取本地缓存
        String _userID = getLocalCacheUserId(hAct);
        // Code 11 logs the attempt with the cached ID before any reply, with zero elapsed time.
        event2WarriorAnalytics(11, _userID, "", 0);

        loginGameServer(_userID, _deviceID);
    }

    /**
     * 绑定第三方平台的账号
     * @param hAct 当前的Activity
     * @param thridAccountType 第三方平台的账号类型
     * @param bindThirdAccountResult 回调接口
     */
    public void bindThirdAccount(Activity hAct, final String thridAccountType, final WarriorBindThridAccountCallback<WarriorBindAccountResult> bindThirdAccountResult) {
        m_BindActivity = hAct;
        m_WarriorBindCallback = bindThirdAccountResult;
        // Binding fails with code "1000" until the game server reports its dynamic request as
        // finished; the Activity and callback are already stored by then.
        if (false == WarriorGameServer.getInstance().isRequestDynamicFinish()) {
            m_WarriorBindCallback.onFailed("1000");
            return;
        }
        final String _deviceID = WarriorTouristLogin.getInstance().getAndroidId(hAct);
        // Device and user IDs are captured now, so a cache update made by a login during provider
        // sign-in is not seen by this bind.
        final String _userID = getLocalCacheUserId(hAct);
        eventBindAccount(11, thridAccountType, "", "");

        // thridAccountType must be non-null; each supported type signs in with its provider and,
        // on success, hands the provider's user ID to bindAccount.
        if (thridAccountType.equals("facebook")) {
            WarriorFacebookLogin.getInstance().login(hAct, new WarriorLoginCallBack<WarriorFBLoginResult>() {
                @Override
                public void onSuccess(WarriorFBLoginResult response) {
                    final String accountId = response.getUserId();
                    // Only the Facebook branch also reports the provider ID to ThinkingData.
                    eventFacebookId2ThinkingData(accountId);
                    eventBindAccount(12, "facebook", accountId, "");
                    bindAccount(_userID, _deviceID, thridAccountType, accountId);
                }

                @Override
                public void onFailed(String error) {
                    eventBindAccount(13, "facebook", "", error);
                    m_WarriorBindCallback.onFailed(error);
                }
            });
        } else if (thridAccountType.equals("google")) {
            WarriorGoogleLogin.getInstance().login(hAct, new WarriorLoginCallBack<String>() {
                @Override
                public void onSuccess(final String accountId) {
                    // For Google the other_info field carries the provider's mail info instead of
                    // a failure reason.
                    eventBindAccount(12, "google", accountId, WarriorGoogleLogin.getInstance().getMailInfo());
                    bindAccount(_userID, _deviceID, thridAccountType, accountId);
                }

                @Override
                public void onFailed(String ret) {
                    eventBindAccount(13, "google", "", ret);
                    m_WarriorBindCallback.onFailed(ret);
                }
            });
        } else if (thridAccountType.equals("vk")) {
            // VK sign-in takes no Activity here.
            WarriorVKLogin.getInstance().login(new WarriorLoginCallBack<WarriorVKLoginResult>() {
                @Override
                public void onSuccess(WarriorVKLoginResult response) {
                    final String accountId = response.getUserId();
                    eventBindAccount(12, "vk", accountId, "");
                    bindAccount(_userID, _deviceID, thridAccountType, accountId);
                }

                @Override
                public void onFailed(String ret) {
                    eventBindAccount(13, "vk", "", ret);
                    m_WarriorBindCallback.onFailed(ret);
                }
            });

        } else {
            // Any other type fails at once with code "1001" without contacting the server.
            eventBindAccount(-1, thridAccountType, "", "非法账号类型");
            m_WarriorBindCallback.onFailed("1001");
        }
    }
}
