package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ThinkingData's TDAnalytics (analytics service; not served by a registry here, so a
 * small working replacement): it keeps each tracked event with the dynamic super properties merged
 * in (the event's own properties win), and one user profile where set overwrites, setOnce keeps the
 * first value and add sums numbers. Tests read the static members below.
 */
public class TDAnalytics {
    public interface DynamicSuperPropertiesProvider {
        JSONObject getDynamicSuperProperties();
    }

    /** Names and properties of every tracked event, in matching places. */
    public static final List<String> eventNames = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> eventProperties = new CopyOnWriteArrayList<>();
    /** The user profile so far. */
    public static final JSONObject userProfile = new JSONObject();

    private static final String DISTINCT_ID = UUID.randomUUID().toString();
    private static DynamicSuperPropertiesProvider m_Provider = null;

    public static void setDynamicSuperProperties(DynamicSuperPropertiesProvider provider) {
        m_Provider = provider;
    }

    /**
     * Kept in memory and printed only; ThinkingData's SDK queues events, uploads them to its
     * server and needs init before tracking.
     */
    public static synchronized void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            if (m_Provider != null) {
                copy(m_Provider.getDynamicSuperProperties(), all);
            }
            copy(properties, all);
        } catch (JSONException e) {
            System.out.println("TDAnalytics bad properties: " + e.getMessage());
        }
        System.out.println("TDAnalytics track " + eventName + " " + all);
        eventNames.add(eventName);
        eventProperties.add(all);
    }

    public static synchronized void userSet(JSONObject properties) {
        try {
            copy(properties, userProfile);
        } catch (JSONException e) {
            System.out.println("TDAnalytics bad properties: " + e.getMessage());
        }
    }

    /**
     * Decided here against the local profile; ThinkingData applies setOnce and add on its server.
     */
    public static synchronized void userSetOnce(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!userProfile.has(key)) {
                try {
                    userProfile.put(key, properties.get(key));
                } catch (JSONException e) {
                    System.out.println("TDAnalytics bad property " + key);
                }
            }
        }
    }

    public static synchronized void userAdd(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                double sum = userProfile.optDouble(key, 0) + properties.getDouble(key);
                if (sum == Math.rint(sum) && Math.abs(sum) < Long.MAX_VALUE) {
                    userProfile.put(key, (long) sum);
                } else {
                    userProfile.put(key, sum);
                }
            } catch (JSONException e) {
                System.out.println("TDAnalytics add needs a number: " + key);
            }
        }
    }

    /**
     * A new random id for each process; ThinkingData's SDK keeps the distinct id across launches.
     */
    public static String getDistinctId() {
        return DISTINCT_ID;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
