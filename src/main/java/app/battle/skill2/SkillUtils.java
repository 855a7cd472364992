/*
 * Declares an empty, package-private class with no members.
 */
package app.battle.skill2;

class SkillUtils
{
}
