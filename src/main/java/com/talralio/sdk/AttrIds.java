/*
 * Declares an empty final class with no members.
 */
package com.talralio.sdk;

public final class AttrIds {
}
