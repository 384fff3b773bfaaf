/*
 * Two row kinds, channel and header, with no logic of their own.
 */
package com.dorrorio.adapters;

enum RowType {
	CHANNEL,
	HEADER
}
