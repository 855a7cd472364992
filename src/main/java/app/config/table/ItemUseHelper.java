/*
 * Applies an attack skill taken from the saved profile. It looks the skill up, fires a moving
 * bullet from x = ScreenConfig.width on line offset 2, and posts the skill's description on the
 * event bus. An unknown skill id returns before anything is spawned or posted.
 */
package app.config.table;

import app.battle.ActorFactory;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.battle.state.PlayerState;
import com.kusoman.game.core.ScreenConfig;
import ecs.Engine;
import ecs.Entity;
import app.director.EventBus;
import app.director.ServiceLocator;

public class ItemUseHelper {

    public static void useItem(Engine engine, Entity target, PlayerState player, int skillId) {
        AttackSkillTable.AttackSkillInfo skill = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill.getSkill(skillId);
        if (skill == null) {
            return;
        }

        ActorFactory.createMoveBullet(engine, ScreenConfig.width, GameHelper.getLineOffset(2), skillId);
        String desc = SkillDescUtils.describe(skill);
        // Event 1031 carries the description text, and it is not posted when describe returns
        // null.
        if (desc != null) {
            ServiceLocator.get().getInstance(EventBus.class).post(1031, desc);
        }
    }
}
