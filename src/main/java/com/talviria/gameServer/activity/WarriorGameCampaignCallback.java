/*
 * Implemented by callers of requestActivityDataList to receive the parsed campaign list or a
 * failure code.
 */
package com.talviria.gameServer.activity;

import java.util.List;

/**
 * Result of WarriorGameActivity.requestActivityDataList, called on the HttpThread worker.
 */
public interface WarriorGameCampaignCallback {
    void onSuccess(List<WarriorCampaignData> activitys);

    /**
     * @param errorCode the failure code as decimal text, "1003" when the server could not be reached
     */
    void onFailed(String errorCode);
}
