/*
 * Supplies the game's super properties; WarriorThinkingAnalytics calls getGameInfo whenever
 * ThinkingData asks for them.
 */
package com.talviria.warriorAnalytics;

import org.json.JSONObject;

/**
 * Gives the properties that go with every event tracked after it is set.
 */
public interface WarriorThinkingSetSuperPropertiesListener {
    JSONObject getGameInfo();
}
