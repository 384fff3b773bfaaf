/*
 * Three item kinds of a stack strip, whose ordinals StackListAdapter uses as view types.
 */
package com.dorrorio.adapters;

enum  ItemViewType {
	STACK,
	STRIPE_SPACER,
	PLAIN_SPACER
}
