/*
 * Declares an empty final class with no members or behavior.
 */
package com.dorrorio;

public final class Beme {

}
