/*
 * A central singleton that other classes read the settings, the Activity and the debug flag from.
 * init must run first: it stores the Activity, loads the name and value of every param element in
 * the given XML resource into a map, and then starts WarriorGameServer, whose own init reads the
 * server address from that map.
 */
package com.talviria.core;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.talviria.gameServer.core.WarriorGameServer;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the game's settings, read from the settings XML (one param element a setting), and starts
 * the game server connection.
 */
public class WarriorGame {
    private static final String TAG = "WarriorGame";
    private static WarriorGame m_Inst = null;

    private boolean m_DebugMode = false;
    private Activity m_Activity = null;
    private final Map<String, String> m_GameConfig = new HashMap<>();

    public static WarriorGame getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorGame();
        }
        return m_Inst;
    }

    public void setDebugMode(boolean debugMode) {
        m_DebugMode = debugMode;
    }

    public boolean getDebugMode() {
        return m_DebugMode;
    }

    public Activity getActivity() {
        return m_Activity;
    }

    public void init(Activity act, int xmlRes) {
        m_Activity = act;
        // try-with-resources closes the parser even when parsing throws.
        try (XmlResourceParser parser = act.getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "param".equals(parser.getName())) {
                    // A repeated name keeps the later value; a param without a value attribute
                    // stores null, which getGameConfig turns into "".
                    m_GameConfig.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            // A parse failure keeps the params read before it, and init still goes on to start the
            // server.
            Log.e(TAG, "settings not read: " + e.getMessage());
        }
        // Must come after the settings load, because the server's init reads
        // warrior_game_server_url from them.
        WarriorGameServer.getInstance().init(act);
    }

    /**
     * The value of a setting; "" for a key the settings file does not hold.
     */
    public String getGameConfig(String key) {
        String value = m_GameConfig.get(key);
        return value == null ? "" : value;
    }
}
