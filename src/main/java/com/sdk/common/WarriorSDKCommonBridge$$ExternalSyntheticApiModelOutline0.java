/*
 * Declares an empty final class with no fields or methods.
 */
package com.sdk.common;

public final class WarriorSDKCommonBridge$$ExternalSyntheticApiModelOutline0 {}
