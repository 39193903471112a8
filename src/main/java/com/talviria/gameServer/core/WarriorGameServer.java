/*
 * The single gateway to the game server. init stores the app version and queues a POST to the
 * configured base address plus "/dynamic"; the data object of a code-0 reply becomes m_Dynamic,
 * which holds the login, bind and api addresses. request queues each api call on HttpThread, fails
 * it with 1003 until m_Dynamic exists, and otherwise posts the params through post, which adds the
 * app and session headers. WarriorGame.init must load the settings before init runs, since the
 * base address and header values come from them.
 */
package com.talviria.gameServer.core;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talviria.common.WarriorUtil;
import com.talviria.core.WarriorGame;
import com.talviria.gameServer.login.WarriorGameServerLogin;
import com.talviria.thread.HttpThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * The game server's addresses and the one way to call it. At init it asks the server at
 * warrior_game_server_url for its dynamic settings, the addresses of its endpoints.
 */
public class WarriorGameServer {
    private static final String TAG = "WarriorGameServer";
    private static WarriorGameServer m_Inst = null;

    private String m_AppVersion = "";
    /**
     * volatile because the queued task writes it while other threads read it through
     * isRequestDynamicFinish and the address getters.
     */
    private volatile JSONObject m_Dynamic = null;

    public static WarriorGameServer getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorGameServer();
        }
        return m_Inst;
    }

    public void init(Context context) {
        m_AppVersion = WarriorUtil.GetAppVersionName(context);
        // An unset setting gives "", so the address becomes just "/dynamic" and new URL throws
        // MalformedURLException, an IOException that is caught below.
        final String dynamicUrl = WarriorGame.getInstance().getGameConfig("warrior_game_server_url") + "/dynamic";
        HttpThread.getInstance().addHandler(() -> {
            try {
                JSONObject reply = post(dynamicUrl, new HashMap<>());
                if (reply.getIntValue("code") == 0) {
                    m_Dynamic = reply.getJSONObject("data");
                } else {
                    Log.e(TAG, "dynamic settings refused: " + reply.getIntValue("code"));
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "dynamic settings failed: " + e.getMessage());
            }
        });
    }

    public boolean isRequestDynamicFinish() {
        return m_Dynamic != null;
    }

    public String getAppVersion() {
        return m_AppVersion;
    }

    private String getDynamic(String key) {
        // Before the settings arrive, every address getter returns ""; a key absent from them
        // yields null.
        return m_Dynamic == null ? "" : m_Dynamic.getString(key);
    }

    public String getLoginUrl() {
        return getDynamic("loginUrl");
    }

    public String getNewLoginUrl() {
        return getDynamic("newLoginUrl");
    }

    public String getBindAccountUrl() {
        return getDynamic("bindAccountUrl");
    }

    /**
     * The address of one of the server's api endpoints, e.g. "gameData/upload".
     */
    public String getUrl(String api) {
        // The api name is appended directly, so apiUrl must already end with the separator; for
        // example, ".../api/" plus "gameData/upload".
        return getDynamic("apiUrl") + api;
    }

    /**
     * Calls one api endpoint on the http thread with the logged-in session. There, succeeded hears
     * the reply (its "data" is the payload), or failed hears the reply's code and msg, or 1003 when
     * the server could not be reached.
     */
    public void request(final String api, final Map<String, Object> params, final Consumer<JSONObject> succeeded, final BiConsumer<Integer, String> failed) {
        HttpThread.getInstance().addHandler(() -> {
            JSONObject reply;
            try {
                // Checked when the task runs, not when it is queued; without the endpoint
                // addresses the call is reported as unreachable.
                if (!isRequestDynamicFinish()) {
                    throw new IOException("dynamic settings not arrived");
                }
                reply = post(getUrl(api), params);
            } catch (IOException e) {
                Log.e(TAG, api + " failed: " + e.getMessage());
                failed.accept(1003, String.valueOf(e.getMessage()));
                return;
            }
            // fastjson's getIntValue yields 0 when "code" is missing, so such a reply counts as a
            // success; any other code is passed on together with msg.
            int code = reply.getIntValue("code");
            if (code == 0) {
                succeeded.accept(reply);
            } else {
                Log.e(TAG, api + " refused: " + code + " " + reply.getString("msg"));
                failed.accept(code, reply.getString("msg"));
            }
        });
    }

    private JSONObject post(String address, Map<String, Object> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("POST");
        // Each limit is 10000 ms; exceeding either throws SocketTimeoutException, which is an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The app identity headers come from the settings and are "" when a setting is missing.
        connection.setRequestProperty("X-WRE-APP-ID", WarriorGame.getInstance().getGameConfig("warrior_server_app_id"));
        connection.setRequestProperty("X-WRE-APP-NAME", WarriorGame.getInstance().getGameConfig("warrior_server_app_name"));
        connection.setRequestProperty("X-WRE-VERSION", m_AppVersion);
        connection.setRequestProperty("X-WRE-CHANNEL", WarriorGame.getInstance().getGameConfig("warrior_server_app_channel"));
        WarriorGameServerLogin login = WarriorGameServerLogin.getInstance();
        // Calls made while nobody is logged in carry no uuid or token header.
        if (login.isLoginIn()) {
            connection.setRequestProperty("X-WRE-UUID", login.getUuid());
            connection.setRequestProperty("X-WRE-TOKEN", login.getToken());
        }
        try (OutputStream out = connection.getOutputStream()) {
            // The params go out as one UTF-8 JSON object; an empty map sends {}.
            out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // Any other status, even another 2xx, becomes an IOException, which request reports as
        // 1003.
        if (code != 200) {
            throw new IOException("code:" + code);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return JSON.parseObject(body.toString(StandardCharsets.UTF_8.name()));
        }
    }
}
