/*
 * Has no fields, so an instance carries meaning through its type alone.
 */
package com.dorrorio.model.event;

public class DiscoveryListEvent {

}
