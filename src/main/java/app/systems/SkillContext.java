package app.systems;

public class SkillContext {
}
