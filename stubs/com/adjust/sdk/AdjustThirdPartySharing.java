package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Adjust SDK's AdjustThirdPartySharing (attribution service; not served by a
 * registry here, so a small working replacement): the sharing switch and granular options,
 * readable by tests.
 */
public class AdjustThirdPartySharing {
    /** null leaves sharing as it was. */
    public final Boolean isEnabled;
    /** partner -> (key -> value). */
    public final Map<String, Map<String, String>> granularOptions = new LinkedHashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        Map<String, String> options = granularOptions.get(partnerName);
        if (options == null) {
            options = new LinkedHashMap<>();
            granularOptions.put(partnerName, options);
        }
        options.put(key, value);
    }
}
