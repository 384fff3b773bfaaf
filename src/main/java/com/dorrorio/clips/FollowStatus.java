/*
 * Lists three follow states: Self, Following and Not_Following.
 */
package com.dorrorio.clips;

public enum FollowStatus {
  Self,
  Following,
  Not_Following
}
