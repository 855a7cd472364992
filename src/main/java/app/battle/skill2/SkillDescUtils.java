package app.battle.skill2;

public final class SkillDescUtils {
}
