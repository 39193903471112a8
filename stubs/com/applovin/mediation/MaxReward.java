/** Stand-in for AppLovin MAX's MaxReward (ad service, not rebuilt here): what a watched rewarded ad grants. */
package com.applovin.mediation;

public class MaxReward {
    private final String m_Label;
    private final int m_Amount;

    public MaxReward(String label, int amount) {
        m_Label = label;
        m_Amount = amount;
    }

    public String getLabel() {
        return m_Label;
    }

    public int getAmount() {
        return m_Amount;
    }
}
