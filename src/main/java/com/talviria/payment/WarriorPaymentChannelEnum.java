/*
 * Store channels that WarriorPayment.init checks; only Google builds a billing client.
 */
package com.talviria.payment;

/** The store channels WarriorPayment can serve. */
public enum WarriorPaymentChannelEnum {
    Google
}
