/*
 * Cell kinds in StackAdapter; their ordinals are used as RecyclerView view types.
 */
package com.dorrorio.adapters;

enum StackRowType {
    STACK, STRIPE_SPACER, PLAIN_SPACER
}
