/*
 * Declares a package-private class with no members.
 */
package game.util;

class EmptyHolder {
}
