/*
 * Logs the player into the game server over HTTPS and binds third-party accounts, keeping the
 * session identity in one shared instance. Each public entry point queues a Handler on HttpThread,
 * and that handler's action runs a private blocking method. That method POSTs a JSON body with app
 * id, name, version and channel headers, parses the JSON reply on HTTP 200, and stores uuid,
 * token, userId and the whole reply in the fields the getters read. Non-200 replies and thrown
 * exceptions are sent to an analytics call, and the callback receives onFailed("1003"); the
 * callback runs inside the queued action once the request ends.
 */
package com.talviria.gameServer.login;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talviria.core.WarriorGame;
import com.talviria.gameServer.core.WarriorGameServer;
import com.talviria.gameServer.login.bridge.WarriorLogin;
import com.talviria.gameServer.login.newBridge.WarriorBindAccountResult;
import com.talviria.gameServer.login.newBridge.WarriorBindThridAccountCallback;
import com.talviria.gameServer.login.newBridge.WarriorLoginBridge;
import com.talviria.thread.Handler;
import com.talviria.thread.HttpThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class WarriorGameServerLogin {
    private static final String TAG = "WarriorGameServerLogin";
    /**
     * Created by the first getInstance call and reused after that, so every caller shares the same
     * session fields.
     */
    private static WarriorGameServerLogin m_Inst = null;

    /**
     * These four fields are overwritten by each successful request of any of the three kinds. They
     * stay null until the first success, and a failed request does not clear earlier values.
     */
    private String m_Uuid = null;
    private String m_Token = null;
    private String m_UserId = null;
    private JSONObject m_LoginResult = null;

    /**
     * Set to true by every successful login or bind and never set back to false in this class.
     */
    private boolean m_IsLogin = false;

    public static WarriorGameServerLogin getInstance(){
        if(m_Inst == null){
            m_Inst = new WarriorGameServerLogin();
        }

        return m_Inst;
    }

    private String m_GoogleBind = "0";
    private String m_FacebookBind = "0";
    private String m_IsConflict = "0";
    //使用参数表登录
    public void login(final Map<String, Object> param, final WarriorGameServerLoginCallback callback){
        // The map is serialized inside the action, not at call time, so changes a caller makes to
        // it before the handler runs end up in the request body.
        HttpThread.getInstance().addHandler(new Handler() {
            @Override
            public void action() {
                String sParam = JSON.toJSONString(param);
                loginGameServer(sParam, callback);
            }
        });
    }

    //使用userId和deviceId登录
    public void loginWithUserId(final String userId, final String deviceId, final WarriorGameServerLoginCallback callback){
        // The caller's thread is not blocked; the request and the callback both happen later in
        // the queued action.
        HttpThread.getInstance().addHandler(new Handler() {
            @Override
            public void action() {
                loginGameServerByUserId(userId, deviceId, callback);
            }
        });
    }
    //绑定第三方账号
    public void bindThirdAccount(final String userId, final String deviceId, final String accountType, final String accountId, final WarriorBindThridAccountCallback<WarriorBindAccountResult> callback){
        // Queued in the same way as the logins; a successful bind also replaces the stored
        // session.
        HttpThread.getInstance().addHandler(new Handler() {
            @Override
            public void action() {
                bindWithThirdAccount(userId, deviceId, accountType, accountId, callback);
            }
        });
    }

    public String getUuid(){
        return m_Uuid;
    }

    public String getUserId(){
        return m_UserId;
    }

    public String getToken(){
        return m_Token;
    }

    /**
     * Returns true after a successful bind as well as after a login.
     */
    public boolean isLoginIn(){
        return m_IsLogin;
    }

    public JSONObject getLoginResult(){
        // Returns null before any success; the error is logged only when debug mode is on.
        if(m_LoginResult == null){
            if (WarriorGame.getInstance().getDebugMode()) {
                Log.e(TAG, "WarriorGameServerLogin not logged in");
            }
        }

        return m_LoginResult;
    }

    /**
     * Sends the caller's JSON unchanged to the login URL, then copies identity fields and bind
     * flags from the reply. The local defaults reach the callback only on success, so fields
     * missing from the reply surface as null strings or 0 numbers.
     */
    private void loginGameServer(String param, WarriorGameServerLoginCallback callback){
        URL url = null;
        boolean isSuccess = false;
        JSONObject loginResult = null;
        String uuid = "";
        String token = "";
        String uid = "";
        String loginTime = "";
        long points = 0;
        long aghanimPoints = 0;
        String payTotal = "0";
        try{
            // A malformed URL raises MalformedURLException, an IOException, so it is reported with
            // event code 22.
            url = new URL(WarriorGameServer.getInstance().getLoginUrl());
            Log.e(TAG, url.toString());

            // If the URL is not https this cast throws ClassCastException, which the general catch
            // also reports as code 22.
            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            // Connect and read each time out after 10000 ms, that is 10 seconds, and the timeout
            // is reported as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);

            connection.setRequestProperty("Content-Type","application/json");
            connection.setRequestProperty("X-WRE-APP-ID", WarriorGame.getInstance().getGameConfig("warrior_server_app_id"));
            connection.setRequestProperty("X-WRE-APP-NAME", WarriorGame.getInstance().getGameConfig("warrior_server_app_name"));
            connection.setRequestProperty("X-WRE-VERSION", WarriorGameServer.getInstance().getAppVersion());
            connection.setRequestProperty("X-WRE-CHANNEL", WarriorGame.getInstance().getGameConfig("warrior_server_app_channel"));
            OutputStream out = connection.getOutputStream();
            // getBytes uses the platform default charset, and the Content-Type header names no
            // charset.
            out.write(param.getBytes());

            // Sends the request and blocks until the status arrives. Only exactly 200 counts as
            // success, so 201 or 204 take the failure path.
            int code = connection.getResponseCode();
            if(code == 200){
                InputStream in = connection.getInputStream();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line breaks, which is harmless for JSON because raw newlines can
                // only sit between tokens.
                while ((line = bReader.readLine()) != null){
                    buffer.append(line);
                }

                // A body that is not a JSON object throws here or at the next getString, and the
                // general catch reports it.
                loginResult = JSON.parseObject(buffer.toString());
                uuid = loginResult.getString("uuid");
                token = loginResult.getString("token");
                uid = loginResult.getString("userId");

                // The identity fields are updated before the remaining fields are read. If a later
                // step throws, the new values stay stored while the callback gets onFailed.
                m_Uuid = uuid;
                m_Token = token;
                m_UserId = uid;

                loginTime = loginResult.getString("loginTime");
                // fastjson getLongValue yields 0 when the key is absent.
                points = loginResult.getLongValue("points");
                aghanimPoints = loginResult.getLongValue("aghanimPoints");
                payTotal = loginResult.getString("payTotal");
                // Passes the bind flags on to WarriorLogin; an absent key passes null.
                WarriorLogin.getInstance().setGoogleBind(loginResult.getString("googleBind"));
                WarriorLogin.getInstance().setFacebookBind(loginResult.getString("facebookBind"));
                WarriorLogin.getInstance().setVKBind(loginResult.getString("vkBind"));

                // Reached only after every read above has succeeded.
                m_IsLogin = true;
                m_LoginResult = loginResult;
                isSuccess = true;

                //日志中不输出token
                JSONObject logResult = (JSONObject) loginResult.clone();
                // The token is removed from a clone because m_LoginResult was just assigned the
                // original object, which must keep it.
                logResult.remove("token");
                String sLoginResult = JSON.toJSONString(logResult);
                if(WarriorGame.getInstance().getDebugMode()) {
                    Log.d(TAG, "\u6e38\u620f\u670d\u767b\u9646\u6210\u529f! \uff1a" + sLoginResult);
                }
            }
            else{
                String msg = "code:" + code;
                // The failure log is not gated by debug mode. The analytics message carries the
                // status, for example "code:500" with event 21.
                Log.d(TAG, "\u6e38\u620f\u670d\u767b\u9646\u5931\u8d25 " + msg);
                WarriorLogin.getInstance().event2WarriorAnalytics2(21, msg);
            }
        }catch (IOException e){
            // getMessage can be null, and it is passed on unchanged.
            String msg = e.getMessage();
            Log.d(TAG,"\u7f51\u7edcIO\u5f02\u5e38*" + e.getMessage());
            WarriorLogin.getInstance().event2WarriorAnalytics2(22, msg);
        }catch (Exception ex){
            String msg = ex.getMessage();
            Log.d(TAG,"\u5176\u4ed6\u5f02\u5e38" + ex.getMessage());
            WarriorLogin.getInstance().event2WarriorAnalytics2(22, msg);
        }

        // Called outside the try block, so an exception thrown by the callback is not caught here.
        // Each call ends in exactly one onSuccess or onFailed.
        if(isSuccess){
            callback.onSuccess(uid, uuid, loginTime, points, aghanimPoints, payTotal);
        } else {
            callback.onFailed("1003");
        }
    }

    /**
     * Same request flow as loginGameServer, with these differences: the body is built from userId
     * and deviceId, the new login URL is used, WarriorLogin bind flags are left alone, and
     * failures go to WarriorLoginBridge together with the userId.
     */
    private void loginGameServerByUserId(final String userId, final String deviceId, WarriorGameServerLoginCallback callback){
        URL url = null;
        boolean isSuccess = false;
        JSONObject loginResult = null;
        String uuid = "";
        String token = "";
        String uid = "";
        String loginTime = "";
        long aghanimPoints = 0;

        // fastjson leaves out null map values by default, so a null deviceId with userId "42"
        // sends {"userId":"42"}.
        Map<String,String> loginParam = new HashMap<String,String>();
        loginParam.put("userId", userId);
        loginParam.put("deviceId", deviceId);
        String sParam = JSON.toJSONString(loginParam);
        try{
            url = new URL(WarriorGameServer.getInstance().getNewLoginUrl());

            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);

            connection.setRequestProperty("Content-Type","application/json");
            connection.setRequestProperty("X-WRE-APP-ID", WarriorGame.getInstance().getGameConfig("warrior_server_app_id"));
            connection.setRequestProperty("X-WRE-APP-NAME", WarriorGame.getInstance().getGameConfig("warrior_server_app_name"));
            connection.setRequestProperty("X-WRE-VERSION", WarriorGameServer.getInstance().getAppVersion());
            connection.setRequestProperty("X-WRE-CHANNEL", WarriorGame.getInstance().getGameConfig("warrior_server_app_channel"));
            OutputStream out = connection.getOutputStream();
            out.write(sParam.getBytes());

            int code = connection.getResponseCode();
            if(code == 200){
                InputStream in = connection.getInputStream();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bReader.readLine()) != null){
                    buffer.append(line);
                }

                loginResult = JSON.parseObject(buffer.toString());
                uuid = loginResult.getString("uuid");
                token = loginResult.getString("token");
                uid = loginResult.getString("userId");

                m_Uuid = uuid;
                m_Token = token;
                m_UserId = uid;

                loginTime = loginResult.getString("loginTime");
                aghanimPoints = loginResult.getLongValue("aghanimPoints");

                m_IsLogin = true;
                m_LoginResult = loginResult;
                isSuccess = true;

                //日志中不输出token
                JSONObject logResult = (JSONObject) loginResult.clone();
                logResult.remove("token");
                String sLoginResult = JSON.toJSONString(logResult);
                if(WarriorGame.getInstance().getDebugMode()) {
                    Log.d(TAG, "\u6e38\u620f\u670d\u767b\u9646\u6210\u529f! \uff1a" + sLoginResult);
                }
            }
            else{
                // Unlike the first method, the message is the bare status, for example "500".
                String msg = "" + code;
                Log.d(TAG, "\u6e38\u620f\u670d\u767b\u9646\u5931\u8d25, code : " + msg);
                WarriorLoginBridge.getInstance().event2WarriorAnalytics(21, userId, msg, 0L);
            }
        }catch (IOException e){
            String msg = e.getMessage();
            Log.d(TAG,"\u7f51\u7edcIO\u5f02\u5e38" + e.getMessage());
            WarriorLoginBridge.getInstance().event2WarriorAnalytics(22, userId, msg, 0L);
        }catch (Exception ex){
            String msg = ex.getMessage();
            Log.d(TAG,"\u5176\u4ed6\u5f02\u5e38" + ex.getMessage());
            WarriorLoginBridge.getInstance().event2WarriorAnalytics(22, userId, msg, 0L);
        }

        if(isSuccess){
            // points and payTotal are not read from this reply, so fixed 0 and "0" are passed.
            callback.onSuccess(uid, uuid, loginTime, 0, aghanimPoints, "0");
        } else {
            callback.onFailed("1003");
        }
    }

    /**
     * Posts the third-party account to the bind URL. A success stores uuid, token and userId just
     * as a login does and also reads gameData from the reply.
     */
    private void bindWithThirdAccount(final String userId, final String deviceId, final String accountType, final String accountId, WarriorBindThridAccountCallback<WarriorBindAccountResult> callback){
        URL url = null;
        boolean isSuccess = false;
        JSONObject loginResult = null;
        String uuid = "";
        String token = "";
        String uid = "";
        String loginTime = "";
        String gameData = "";

        Map<String,String> loginParam = new HashMap<String,String>();
        loginParam.put("userId", userId);
        loginParam.put("deviceId", deviceId);
        // The type is suffixed before sending, so "abc" is sent as "abc_bind".
        loginParam.put("thirdAccountType", accountType + "_bind");
        loginParam.put("thirdAccountId", accountId);
        String sParam = JSON.toJSONString(loginParam);
        try{
            url = new URL(WarriorGameServer.getInstance().getBindAccountUrl());

            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);

            connection.setRequestProperty("Content-Type","application/json");
            connection.setRequestProperty("X-WRE-APP-ID", WarriorGame.getInstance().getGameConfig("warrior_server_app_id"));
            connection.setRequestProperty("X-WRE-APP-NAME", WarriorGame.getInstance().getGameConfig("warrior_server_app_name"));
            connection.setRequestProperty("X-WRE-VERSION", WarriorGameServer.getInstance().getAppVersion());
            connection.setRequestProperty("X-WRE-CHANNEL", WarriorGame.getInstance().getGameConfig("warrior_server_app_channel"));
            OutputStream out = connection.getOutputStream();
            out.write(sParam.getBytes());

            int code = connection.getResponseCode();
            if(code == 200){
                InputStream in = connection.getInputStream();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bReader.readLine()) != null){
                    buffer.append(line);
                }

                loginResult = JSON.parseObject(buffer.toString());
                uuid = loginResult.getString("uuid");
                token = loginResult.getString("token");
                uid = loginResult.getString("userId");

                m_Uuid = uuid;
                m_Token = token;
                m_UserId = uid;

                loginTime = loginResult.getString("loginTime");
                // If gameData is a nested object, fastjson getString returns its JSON text.
                gameData = loginResult.getString("gameData");

                m_IsLogin = true;
                m_LoginResult = loginResult;
                isSuccess = true;

                //日志中不输出token
                JSONObject logResult = (JSONObject) loginResult.clone();
                logResult.remove("token");
                String sLoginResult = JSON.toJSONString(logResult);
                if(WarriorGame.getInstance().getDebugMode()) {
                    Log.d(TAG, "\u7ed1\u5b9a\u6210\u529f! \uff1a" + sLoginResult);
                }
            }
            else{
                String msg = "" + code;
                Log.d(TAG, "\u7ed1\u5b9a\u5931\u8d25, code : " + msg);
                // This analytics call receives the account type and id, not the userId.
                WarriorLoginBridge.getInstance().eventBindAccount(21, accountType, accountId, msg);
            }
        }catch (IOException e){
            String msg = e.getMessage();
            Log.d(TAG,"\u7f51\u7edcIO\u5f02\u5e38" + e.getMessage());
            WarriorLoginBridge.getInstance().eventBindAccount(22, accountType, accountId, msg);
        }catch (Exception ex){
            String msg = ex.getMessage();
            Log.d(TAG,"\u5176\u4ed6\u5f02\u5e38" + ex.getMessage());
            WarriorLoginBridge.getInstance().eventBindAccount(22, accountType, accountId, msg);
        }

        if(isSuccess){
            // The result carries the unsuffixed accountType and the accountId from the arguments,
            // not from the reply.
            callback.onSuccess(
                new WarriorBindAccountResult(
                    uid, 
                    uuid, 
                    gameData,
                    loginTime, 
                    accountType,
                    accountId
                )
            );
        } else {
            callback.onFailed("1003");
        }
    }
}
