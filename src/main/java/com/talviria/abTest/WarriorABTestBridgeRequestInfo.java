/*
 * A plain mutable holder whose six public fields getInfo copies one by one into the abTest
 * request.
 */
package com.talviria.abTest;

/**
 * One experiment the game asks the game server about; sent as is.
 */
public class WarriorABTestBridgeRequestInfo {
    public String userId;
    public String variantLabel;
    public String experimentKey;
    public int experimentStatus;
    public String experimentType;
    public String firstVersion;
}
