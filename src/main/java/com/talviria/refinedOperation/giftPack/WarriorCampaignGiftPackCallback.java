/*
 * Delivers a campaign's gift packs, or a failure code and message. onFailed has the same shape as
 * the game server client's failure handler, which passes it straight through.
 */
package com.talviria.refinedOperation.giftPack;

import java.util.List;

/**
 * Result of WarriorOperationGiftPack.getGiftPackDataList, called on the HttpThread worker.
 */
public interface WarriorCampaignGiftPackCallback {
    void onSuccess(List<WarriorCampaignGiftPackData> data);

    /**
     * @param code the server's failure code, 1003 when the server could not be reached
     */
    void onFailed(int code, String codeMessage);
}
