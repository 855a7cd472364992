/*
 * Declares an empty package-private class with no members.
 */
package app.game.skill;

class Sentinel {
}
