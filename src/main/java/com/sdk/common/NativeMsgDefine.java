/*
 * Holds the integer codes placed in the msgType field of messages sent to the Unity side. Codes 1
 * to 30 cover login, binding, game data, SKU details, payment, orders, ads, activities, redeem
 * codes and gift packs, many of them as success/failed pairs. A separate block from 101 covers
 * country code, PRI label and A/B test info.
 */
package com.sdk.common;

public class NativeMsgDefine {
    public static final int LoginSuccess = 1;
    public static final int LoginFailed = 2;

    public static final int BindSuccess = 3;
    public static final int BindFailed = 4;

    public static final int UploadGameDataSuccess = 5;
    public static final int UploadGameDataFailed = 6;

    public static final int GetGameDataSuccess = 7;
    public static final int GetGameDataFailed = 8;

    public static final int DeleteGameDataSuccess = 9;
    public static final int DeleteGameDataFailed = 10;

    public static final int GetSkuDetailsSuccess = 11;
    public static final int GetSkuDetailsFailed = 12;

    public static final int PaySuccess = 13;
    public static final int PayFailed = 14;
    /**
     * Payment has four outcomes instead of a pair: success, failure, order still being queried,
     * and cancel.
     */
    public static final int PayOnQueryOrder = 15;
    public static final int PayCancel = 16;

    public static final int GetUnconsumeOrderSuccess = 17;
    public static final int GetUnconsumeOrderFailed = 18;
    public static final int ConsumeOrderSuccess = 19;
    public static final int ConsumeOrderFailed = 20;

    /**
     * Ad codes have no success member. The outcomes are display failure, not ready, rewarded and
     * cancel.
     */
    public static final int AdDisplayFailed = 21;
    public static final int AdNotReady = 22;
    public static final int AdRewarded = 23;
    public static final int AdCancel = 24;

    public static final int RequestActivitySuccess = 25;
    public static final int RequestActivityFailed = 26;

    public static final int RequestRedeemCodeRewardSuccess = 27;
    public static final int RequestRedeemCodeRewardFailed = 28;

    public static final int GetGiftPackListSuccess = 29;
    public static final int GetGiftPackListFailed = 30;

    /**
     * Numbering jumps from 30 to 101 here, so a receiver must not assume the codes are contiguous.
     */
    public static final int GetCountryCodeSuccess = 101;

    public static final int GetPRILabelInfoSuccess = 102;
    public static final int GetPRILabelInfoFailed = 103;
    public static final int GetWarriorAbTestInfoSuccess = 104;
}
