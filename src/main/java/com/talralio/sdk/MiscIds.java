/*
 * Holds one fixed integer constant, bb_shake, with no behavior.
 */
package com.talralio.sdk;

public final class MiscIds {
    public static final int bb_shake = 2130968586;
}
