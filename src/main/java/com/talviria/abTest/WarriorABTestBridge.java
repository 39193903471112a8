/*
 * Forwards one experiment's fields to the game server's "abTest" endpoint through
 * WarriorGameServer.request and hands the reply's "data" object to the caller's callback. A lazily
 * created singleton also keeps the Activity given to initSDK.
 */
package com.talviria.abTest;

import android.app.Activity;
import android.util.Log;

import com.talviria.gameServer.core.WarriorGameServer;

import java.util.HashMap;
import java.util.Map;

/**
 * The game server's own A/B tests: which variant a player is in for an experiment.
 */
public class WarriorABTestBridge {
    private static final String TAG = "WarriorABTestBridge";
    private static WarriorABTestBridge m_Inst = null;
    private Activity m_BindAct = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static WarriorABTestBridge getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorABTestBridge();
        }
        return m_Inst;
    }

    public void initSDK(Activity act) {
        m_BindAct = act;
        // Reads act.getLocalClassName, so a null act throws here.
        Log.d(TAG, "initSDK " + m_BindAct.getLocalClassName());
    }

    /**
     * Asks the game server for the variant; the callback hears only a success, a failure is logged.
     */
    public void getInfo(final WarriorABTestBridgeRequestInfo info, final WarriorAbTestBridgeCallback callback) {
        // The keys mirror the request info's six fields one to one and go out as one JSON body.
        final Map<String, Object> params = new HashMap<>();
        params.put("userId", info.userId);
        params.put("variantLabel", info.variantLabel);
        params.put("experimentKey", info.experimentKey);
        params.put("experimentStatus", info.experimentStatus);
        params.put("experimentType", info.experimentType);
        params.put("firstVersion", info.firstVersion);
        // request calls the first lambda only for a reply code of 0, so callback.onSuccess gets
        // reply.data; a refusal or the unreachable-server code 1003 reaches only the logging
        // lambda.
        WarriorGameServer.getInstance().request("abTest", params, reply -> callback.onSuccess(reply.getJSONObject("data")),
                (code, msg) -> Log.e(TAG, "getInfo failed: " + code + " " + msg));
    }
}
