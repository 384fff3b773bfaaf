/*
 * Empty package-private class with no members or behavior.
 */
package com.dorrorio.clips;

class Placeholder {
}
