/*
 * Integer codes for the login types, Tourist 0 through VK 3.
 */
package com.talviria.common;

public class WarriorLoginType {
    public static final int Tourist = 0;
    public static final int Facebook = 1;
    public static final int Google = 2;
    public static final int VK = 3;
}
