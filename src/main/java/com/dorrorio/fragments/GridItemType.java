/*
 * View types for the profile grid; ordinals serve as RecyclerView view type ids.
 */
package com.dorrorio.fragments;

enum GridItemType {
    TOP_HEADER,
    STACK_GRID
}
