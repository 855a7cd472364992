/*
 * Manages a hero's battle skills, which are talents kept in the hero's ListState from
 * CacheRegistry.gadgetCache. applySkill adds a talent once, applies its self effect by id and
 * renumbers the hero's OrbitSkill effects. It then plays the skill's area effect on enemies
 * through playSkillEffect. castPendingSkills runs applySkill for every active id in BattleState,
 * and findSkill looks a talent up by id in the same list.
 */
package app.battle.skill2;

import app.action.ActionBase;
import app.action.Effect;
import app.battle.CacheRegistry;
import app.battle.ActorFactory;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill.EffectFactory;
import app.battle.skill.OrbitSkill;
import app.battle.state.EmptyState;
import app.battle.state.ListState;
import app.battle.state.PlayerState;
import app.battle2.BattleState;
import app.component.EffectManager;
import app.component.Size;
import app.config.table.TalentTable;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.game.skill.EntityFactory;
import app.director.ServiceLocator;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;

public class SkillCaster2
{
    /**
     * Linear search by talent id. It returns null when the hero has no skill list or no talent has
     * that id, and the first match when ids repeat.
     */
    public static TalentTable.TalentInfo findSkill(Entity hero, int skillId)
    {
        ListState skills = CacheRegistry.gadgetCache.getSafe(hero);
        if (skills != null)
        {
            int size = skills.items.size;
            for (int i = 0; i < size; i++)
            {
                TalentTable.TalentInfo talent = skills.items.get(i);
                if (talent.id == skillId)
                {
                    return talent;
                }
            }
        }

        return null;
    }

    // Gives every orbit skill of the hero a running slot number starting at 1
    public static void numberSkillSlots(Entity hero)
    {
        if (hero == null) return;

        EffectManager effectManager = EventChannels.effectManagerMapper.getSafe(hero);
        if (effectManager != null)
        {
            // Only OrbitSkill effects advance the counter. With effects [OrbitSkill, other,
            // OrbitSkill], the two orbit skills get modes 1 and 2.
            int index = 1;
            for (Effect fx : effectManager.getEffects())
            {
                if (fx instanceof OrbitSkill)
                {
                    ((OrbitSkill)fx).setMode(index);
                    index++;
                }
            }
        }
    }

    /**
     * Ids in activeIds that the profile's orbData cannot resolve are skipped. Ids already in the
     * hero's list are rejected inside applySkill.
     */
    public static void castPendingSkills(Engine engine, Entity anchor, SaveProfile profile)
    {
        BattleState state = ServiceLocator.get().getInstance(BattleState.class);
        for (int i = 0; i < state.activeIds.size; i++)
        {
            int skillId = state.activeIds.get(i);
            TalentTable.TalentInfo skillInfo = profile.orbData.getTalent(skillId);
            if (skillInfo != null)
            {
                applySkill(engine, anchor, skillInfo);
            }
        }
    }

    /**
     * Returns false when the hero has no skill list, when this exact TalentInfo is already in it,
     * or when the id is not 1 to 6. Otherwise it returns the effect helper's result.
     */
    public static boolean applySkill(Engine engine, Entity hero, TalentTable.TalentInfo info)
    {
        ListState skills = CacheRegistry.gadgetCache.getSafe(hero);
        if (skills == null) return false;

        // The check uses identity (true), so a different TalentInfo object with the same id is
        // still added a second time.
        if (skills.items.contains(info, true))
        {
            return false;
        }

        // The talent is recorded before the switch. An id outside 1 to 6 therefore stays in the
        // list and is still renumbered and played, although the result remains false.
        skills.items.add(info);
        boolean result = false;

        switch (info.id)
        {
            case 1:
                result = applyEffectOne(engine, hero, info);
                break;
            case 2:
                result = applyEffectTwo(engine, hero, info);
                break;
            case 3:
                result = applyEffectThree(engine, hero, info);
                break;
            case 4:
                // Skill 4 refreshes stats differently for GameState.hero than for any other
                // hero, before its effect is applied.
                if (hero == GameState.hero)
                {
                    GameHelper.refreshHeroDps();
                }
                else
                {
                    ServiceLocator.get().getInstance(game.track.TrackState.class).load();
                }

                result = applyEffectFour(engine, hero, info);
                break;
            case 5:
                result = applyEffectFive(engine, hero, info);
                break;
            case 6:
                result = applyEffectSix(engine, hero, info);
                break;
        }

        // Numbering runs after the new effect is applied, so a newly added orbit skill gets a slot
        // number.
        numberSkillSlots(hero);
        playSkillEffect(engine, hero, info);
        return result;
    }

    /**
     * Plays the visual, sound and area damage of a skill. Nothing plays for GameState.hero,
     * when battleHeld is set, when the hero has no player state, or while it has a shield.
     */
    public static void playSkillEffect(Engine engine, Entity hero, TalentTable.TalentInfo info)
    {
        // The effect only plays when the hero is not GameState.hero and battleHeld is not set.
        if (GameState.hero != hero && !GameState.battleHeld)
        {
            Entity effectActor;
            PlayerState playerState = CacheRegistry.heroCache.getSafe(hero);
            if (playerState != null && !playerState.hasShield)
            {
                int level = playerState.level;

                switch (info.id)
                {
                    case 1:
                        // Size.width and Size.height are read as the entity's x and y position
                        // here and in the other cases.
                        Size heroPos = EventChannels.sizeMapper.get(hero);
                        EntityBag<Entity> enemies = CacheRegistry.defender;
                        float paramI1 = info.getAttachParami1();
                        float paramF1 = info.getAttachParamf1();
                        // The integer parameter is the radius and is squared so it can be compared
                        // with dst2 without a square root. With paramI1 300 the limit is 90000, so
                        // an enemy 200 units away (40000) is hit.
                        float radius = paramI1 * paramI1;

                        for (int i = 0, size = enemies.size(); i < size; i++)
                        {
                            Entity enemy = enemies.get(i);
                            Size eTrans = EventChannels.sizeMapper.get(enemy);
                            float dst = Vector2.dst2(heroPos.width, heroPos.height, eTrans.width, eTrans.height);
                            if (dst < radius)
                            {
                                // Every enemy in range gets the same add-damage action, with 8.2
                                // and 1.0 fixed and the float parameter in the middle.
                                GameHelper.applyAction(engine, enemy, EffectFactory.createAddDamageSkill(8.2F, paramF1, 1.0F));
                            }
                        }

                        // The sprite appears at the hero's position. The EmptyState component and
                        // the "gp_spell" atlas link are added after creation.
                        effectActor = ActorFactory.createMovingSprite(engine, heroPos.width, heroPos.height, "charge102", 233, 221, 34, 0.2F, 0.4F, 0.3F, null);
                        effectActor.add(engine.obtain(EmptyState.class));
                        CacheRegistry.atlas.link(effectActor, "gp_spell");
                        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_healing.mp3");
                        break;
                    case 2:
                        // The Rectangle comes from the shared pool and must be freed after the
                        // loop, or the pool loses it.
                        Rectangle paramsFloat = Pools.obtain(Rectangle.class);
                        float duration = info.getAttachParamf1();
                        // The integer parameter is a percentage, so 30 becomes a slow factor of
                        // 0.3.
                        float debuff = (float)info.getAttachParami1() / 100.0F;

                        Size heroPos2 = EventChannels.sizeMapper.get(hero);						EntityBag<Entity> enemies2 = CacheRegistry.defender;
						// Width and height are set before setCenter because setCenter offsets x
						// and y by half the size. The result is a 300 by 300 box around the hero.
						paramsFloat.width = 300;
                        paramsFloat.height = 300;
                        paramsFloat.setCenter(heroPos2.width, heroPos2.height);

                        for (int i = 0, size = enemies2.size(); i < size; i++)
                        {
                            Entity enemy = enemies2.get(i);
                            Size eTrans = EventChannels.sizeMapper.get(enemy);
                            if (paramsFloat.contains(eTrans.width, eTrans.height))
                            {
                                GameHelper.applyAction(engine, enemy, EffectFactory.createSlowEffect(duration, debuff));
                            }
                        }

                        Pools.free(paramsFloat);
                        break;
                    case 3:
                        // getAttachParami1() / 2 is integer division done before the float
                        // conversion, so an odd 301 gives a half-width of 150.
                        float paramI = info.getAttachParami1() / 2;
                        float paramF = info.getAttachParamf1();
                        float heroX = EventChannels.sizeMapper.get(hero).width;
                        // The wall's timer value is BattleState.getRewardB() scaled by the float
                        // parameter and cut to a long.
                        long timer = (long)(ServiceLocator.get().getInstance(BattleState.class).getRewardB() * paramF);
                        // The wall spans the hero x plus or minus the half-width, shifted 50 to
                        // the right. With heroX 100 and half-width 200 it runs from -50 to 350.
                        ActionBase ball = EntityFactory.obtainFireWallSkill(heroX - paramI + 50, heroX + paramI + 50, 8.0F, timer, CacheRegistry.alien, false);
                        effectActor = UiUtils.spawn(engine, ball);
                        CacheRegistry.atlas.link(effectActor, "gp_spell");
                        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_bounce_monster.mp3");
                        break;
                    case 4:
                        Size heroPos3 = EventChannels.sizeMapper.get(hero);
                        // The target list depends on the hero's level, not on the shared defender
                        // list used by the other cases.
                        EntityBag<Entity> enemies3 = GameHelper.getTargetList(level);
                        int maxTargets = info.getAttachParami1();
                        float damageScale = info.getAttachParamf1();
                        float spawnX = heroPos3.width + 50;
                        float spawnY = heroPos3.height;
                        // The damage is one roll of the player's damage times the float parameter,
                        // truncated to a long. A roll of 1000 with scale 1.5 gives 1500.
                        long missileDamage = (long)(playerState.rollDamage() * damageScale);
                        // Stones spawn 50 to the right of the hero and 400 above it, and fall to
                        // the hero's y. The integer parameter caps the number of targets.
                        ActionBase missile = EntityFactory.obtainStoneSpawner(
                                spawnX,
                                spawnY + 400.0F,
                                spawnY,
                                200.0F,
                                0.2F,
                                maxTargets,
                                missileDamage,
                                enemies3);
                        effectActor = UiUtils.spawn(engine, missile);
                        CacheRegistry.atlas.link(effectActor, "gp_spell");
                        break;
                    case 5:
                        float paramI2 = info.getAttachParami1();
                        float paramF2 = info.getAttachParamf1();
                        Size heroPos4 = EventChannels.sizeMapper.get(hero);
                        ActionBase wave = EntityFactory.obtainSealShieldSkill(heroPos4.width, heroPos4.height, 586.5F, 264F, paramF2, paramI2, CacheRegistry.defender);
                        effectActor = UiUtils.spawn(engine, wave);
                        CacheRegistry.atlas.link(effectActor, "gp_spell");
                        ServiceLocator.get().getInstance(MusicManager.class).playSound("strange_wave.mp3");
                        break;
                    case 6:
                        Size heroPos5 = EventChannels.sizeMapper.get(hero);
                        // Percentage to factor as in case 2, so 50 becomes 0.5. The float
                        // parameter is the slow duration.
                        float paramI3 = (float)info.getAttachParami1() / 100.0F;
                        float duration2 = info.getAttachParamf1();
                        // 40000 is 200 squared, so enemies within 200 units of the hero are
                        // slowed.
                        float radiusSquared = 40000.0F;

                        EntityBag<Entity> allEnemies = CacheRegistry.defender;
                        for (int i = 0, size = allEnemies.size(); i < size; i++)
                        {
                            Entity enemy = allEnemies.get(i);
                            Size transform2 = EventChannels.sizeMapper.get(enemy);
                            if (Vector2.dst2(heroPos5.width, heroPos5.height, transform2.width, transform2.height) < radiusSquared)
                            {
                                GameHelper.applyAction(engine, enemy, EffectFactory.createSlowEffect(duration2, paramI3));
                            }
                        }

                        effectActor = ActorFactory.createMovingSprite(engine, heroPos5.width, heroPos5.height, "sprite_circle2", 246, 246, 34, 0.2F, 0.4F, 0.3F, null);
                        // The circle sprite is tinted red after creation through its sprite config
                        // component.
                        EventChannels.spriteConfigMapper.get(effectActor).setColor(Color.RED);
                        effectActor.add(engine.obtain(EmptyState.class));
                        CacheRegistry.atlas.link(effectActor, "gp_spell");
                        ServiceLocator.get().getInstance(MusicManager.class).playSound("strange_wave.mp3");
                        break;
                }
            }
        }
    }

    private static boolean applyEffectFour(Engine engine, Entity hero, TalentTable.TalentInfo info)
    {
        GameHelper.applyAction(engine, hero, EffectFactory.createOrbitTwinBoost(info));
        return true;
    }

    private static boolean applyEffectThree(Engine engine, Entity hero, TalentTable.TalentInfo info)
    {
        GameHelper.applyAction(engine, hero, EffectFactory.createOrbitRateBoost(info));
        return true;
    }

    private static boolean applyEffectSix(Engine engine, Entity hero, TalentTable.TalentInfo info)
    {
        GameHelper.applyAction(engine, hero, EffectFactory.createTalentAction(info));
        return true;
    }

    private static boolean applyEffectFive(Engine engine, Entity hero, TalentTable.TalentInfo info)
    {
        GameHelper.applyAction(engine, hero, EffectFactory.createOrbitLuckBoost(info));
        return true;
    }

    private static boolean applyEffectTwo(Engine engine, Entity hero, TalentTable.TalentInfo info)
    {
        GameHelper.applyAction(engine, hero, EffectFactory.createOrbitDamageBoost(info));
        return true;
    }

    /**
     * Each applyEffect helper, from One to Six, applies one EffectFactory action built from the
     * talent to the hero itself and returns true. Skill ids 1 to 6 therefore make applySkill
     * return true once the talent is newly added.
     */
    private static boolean applyEffectOne(Engine engine, Entity hero, TalentTable.TalentInfo info)
    {
        GameHelper.applyAction(engine, hero, EffectFactory.createNoOpOrbit(info));
        return true;
    }
}
