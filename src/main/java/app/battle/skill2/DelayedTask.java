/*
 * Runnable that defers one call to SkillDispatcher.launchFirebomb, using the engine, entity and
 * skill info captured when it was built.
 */
package app.battle.skill2;

import app.config.table.AttackSkillTable.AttackSkillInfo;
import ecs.Engine;
import ecs.Entity;

final class DelayedTask implements Runnable {
  final Engine game;
  final Entity tile;
  final AttackSkillInfo target;
  DelayedTask(Engine game, Entity tile, AttackSkillInfo target) {
    this.game = game;
    this.tile = tile;
    this.target = target;
  }
  @Override
  public void run() {
    SkillDispatcher.launchFirebomb(game, tile, target);
  }
}
