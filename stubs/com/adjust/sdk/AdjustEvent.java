package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's AdjustEvent (attribution service; not served by a registry here,
 * so a small working replacement): an event token with an optional revenue, readable by tests.
 */
public class AdjustEvent {
    public final String eventToken;
    /** null until setRevenue. */
    public Double revenue;
    public String currency;

    /**
     * Any token is accepted; Adjust rejects a malformed one.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
