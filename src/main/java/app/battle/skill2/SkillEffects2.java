/*
 * Runs hero skill effects, choosing the handler by the type of the effect row found in the
 * profile's heroSkillData table. Most handlers pick an anchor entity from a CacheRegistry bag and
 * spawn a sprite at its position. They then centre a Rectangle there and heal, buff or seal each
 * pool entity whose position falls inside it. Others spawn a self-running spell entity and link it
 * into the "gp_spell" group. Positions come from the Size component, whose width and height fields
 * serve as x and y throughout.
 */
package app.battle.skill2;

import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.action.Effect;
import app.battle.skill.EffectFactory;
import app.battle.state.EmptyState;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.config.table.EffectTable;
import app.config.table.StageTable;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.game.skill.DamageTextAction;
import app.game.skill.EntityFactory;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;
import app.util.UiUtils;

public class SkillEffects2
{
    /**
     * An unknown skillID returns at once, and a type with no case falls to default and does
     * nothing. The case labels are effect types, not skill ids.
     */
    public static void applySkillEffect(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState component, int skillID, StageTable.Stage2 stage) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        EffectTable skillTable = profile.heroSkillData;

        EffectTable.Effect effectInfo = skillTable.getById(skillID);
        if (effectInfo == null) return;

        switch (effectInfo.type) {
            case 9: {
                cloneHero(engine, heroTarget, activeTarget, component, effectInfo, stage);
                break;
            }
            case 18: {
                shieldNearby(engine, heroTarget, activeTarget, component, effectInfo, stage);
                break;
            }
            case 8: {
                reduceDamageArea(engine, heroTarget, activeTarget, component, effectInfo);
                break;
            }
            case 6: {
                castSlowdown(engine, heroTarget, activeTarget, component, effectInfo);
                break;
            }
            case 20: {
                castStorm(engine, heroTarget, activeTarget, component, effectInfo, stage);
                break;
            }
            case 17: {
                launchBulletStorm(engine, heroTarget, activeTarget, component, effectInfo, stage);
                break;
            }
            case 7: {
                healAllAllies(engine, heroTarget, activeTarget, component, effectInfo);
                break;
            }
            case 14:
            {
                launchDeepDamage(engine, heroTarget, activeTarget, component, effectInfo, stage);
                break;
            }
            case 4:
            {
                healArea(engine, heroTarget, activeTarget, component, effectInfo);
                break;
            }
            case 19:
            {
                castSpellAt(engine, heroTarget, activeTarget, component, effectInfo, stage);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The anchor is the entity closest in the list for compState.level. When that list is empty,
     * the whole alien bag is used instead, and nothing happens if no anchor is found.
     */
    private static void healArea(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState compState, EffectTable.Effect effectInfo) {
        Entity targ = null;

        // pick a target from the hero's lane, falling back to the whole ally pool
        EntityBag<Entity> pool = GameHelper.getTargetList(compState.level);
        if (pool.size() == 0) pool = CacheRegistry.alien;
        targ = GameHelper.findClosestToTarget(pool, null);
        if (targ == null) return;

        Size boundComp = EventChannels.sizeMapper.get(targ);
        final float x = boundComp.width;
        final float y = boundComp.height;

        final int imgWidth = 200;
        final int imgHeight = 200;
        Entity target = ActorFactory.createMovingSprite(engine, x, y, "magic_cure2", imgWidth, imgHeight, 34, 0.1f, 0.4f, 0.4f, Interpolation.pow2Out);
        target.add(engine.obtain(EmptyState.class));

        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_healing.mp3");

        // The healing area is 188 by 244.4, centred on the anchor, and is tested against each
        // ally's position.
        Rectangle area = new Rectangle();
        final float boundWidth = 188.0f;
        final float boundHeight = 244.4f;
        area.setSize(boundWidth, boundHeight);
        area.setCenter(x, y);

        // heal each ally inside the area
        EntityBag<Entity> floorPool = CacheRegistry.alien;

        // rollDamage is called once, so every ally in the area gets the same amount. For example,
        // a roll of 300 with paramInt1 50 heals 150, with the fraction truncated to long.
        long price = (long) (compState.rollDamage() * (effectInfo.paramInt1 / 100.0F));
        final int size = floorPool.size();
        for (int i = 0; i < size; i++) {
            Entity entity = floorPool.get(i);
            Size floorBound = EventChannels.sizeMapper.get(entity);
            final float entityX = floorBound.width;
            final float entityY = floorBound.height;

            if (area.contains(entityX, entityY)) {
                GameHelper.applyHeal(engine, entity, price);
            }
        }
    }

    /**
     * Keeps at most three clones: with three or more it returns, otherwise it places a new clone
     * in a random lane from 1 to 3 that no existing clone occupies.
     */
    private static void cloneHero(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState comp2, EffectTable.Effect effect, StageTable.Stage2 stage) {
        EntityBag<Entity> clones = CacheRegistry.mirClone;
        if (clones.size() > 2) return;

        // The pooled IntArray may still hold values from an earlier use, so it is cleared first.
        // It is freed at the end whether or not a clone was made.
        IntArray availableLanes = Pools.obtain(IntArray.class);
        availableLanes.clear();
        availableLanes.add(1);
        availableLanes.add(2);
        availableLanes.add(3);

        int cloneCount = clones.size();
        for (int i = 0; i < cloneCount; i++) {
            Entity clone = clones.get(i);
            // Each existing clone's lane is read from its DamageTextAction and removed from the
            // candidates. With one clone in lane 2, the candidates become {1, 3}.
            DamageTextAction damageAction = (DamageTextAction) GameHelper.getSkillTarget(clone, DamageTextAction.typeId);
            int lane = damageAction.lane;
            availableLanes.removeValue(lane);
        }

        final int laneCount = availableLanes.size;

        if (laneCount > 0) {
            int availableLaneCount = laneCount - 1;
            // MathUtils.random(int) includes its upper bound, so laneCount - 1 gives a valid
            // index; with {1, 3}, random(1) returns 0 or 1.
            int idx = MathUtils.random(availableLaneCount);
            int laneFinal = availableLanes.get(idx);

            MusicManager manager = ServiceLocator.get().getInstance(MusicManager.class);
            manager.playSound("sfx_clone_hero.mp3");

            // The clone takes the hero's resId, the stage's bullet, paramInt1, paramFloat2 and the
            // hero's attack truncated to long.
            Entity clone = ActorFactory.createMirrorClone(engine, laneFinal, comp2.skillInfo.resId, stage.heroBullet, effect.paramInt1, effect.paramFloat2, (long) comp2.getAttack());

            Size cloneSize = EventChannels.sizeMapper.get(clone);
            Entity tint = ActorFactory.createNamedParticle(engine, cloneSize.width + 10, cloneSize.height, "fx_clone");
        }
        Pools.free(availableLanes);
    }

    /**
     * Anchors on findLowestTarget in the defender bag and returns if the bag is empty or nothing
     * is found. The sound plays only after the effect is applied.
     */
    private static void reduceDamageArea(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState component, EffectTable.Effect effectInfo) {

        EntityBag<Entity> pool = CacheRegistry.defender;
        if (pool.size() == 0) return;
        Entity targ = GameHelper.findLowestTarget(pool);
        if (targ == null) return;

        Size boundComp = EventChannels.sizeMapper.get(targ);
        final float x = boundComp.width;
        final float y = boundComp.height;

        final int imgWidth = 227;
        final int imgHeight = 273;
        Entity target = ActorFactory.createMovingSprite(engine, x, y, "magic_reduce_dmg", imgWidth, imgHeight, 34, 0.1f, 0.4f, 0.3f, Interpolation.pow2Out);
        target.add(engine.obtain(EmptyState.class));

        // The buff area is 272.4 by 327.6, centred on the anchor.
        Rectangle area = new Rectangle();
        final float boundWidth = 272.40002f;
        final float boundHeight = 327.6f;
        area.setSize(boundWidth, boundHeight);
        area.setCenter(x, y);

        // apply effect to each hero inside the area
        float duration = effectInfo.paramInt1;
        final float modifier = effectInfo.paramFloat1;

        final int size = pool.size();
        for (int i = 0; i < size; i++) {
            Entity corner = pool.get(i);

            final Size floorBound = EventChannels.sizeMapper.get(corner);
            final float cornerX = floorBound.width;
            final float cornerY = floorBound.height;

            // Each defender inside the area, the anchor included, gets its own splash effect
            // instance.
            if (area.contains(cornerX, cornerY)) {
                Effect logo = EffectFactory.createSplashEffect(modifier, duration, "buff_reduce_dmg");
                GameHelper.applyAction(engine, corner, logo);
            }
        }

        MusicManager manager = ServiceLocator.get().getInstance(MusicManager.class);
        manager.playSound("sfx_magic_reduce_dmg.mp3");
    }

    /**
     * Raises the base attack by 4 percent of its current value: 500 becomes 520.
     */
    private static void launchDeepDamage(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState compState, EffectTable.Effect effectInfo, StageTable.Stage2 stage) {
        final float time = compState.baseAttack.getValue();

        // The increase is truncated to long, so small attacks gain nothing: 24 times 0.04 is 0.96,
        // which adds 0.
        compState.baseAttack.add((long) (time * 0.04f));

        Effect weapon = EffectFactory.createTextEffect("fx_damage_deep",
                                                   181, 229,
                                                   10, 20,
                                                   0.4f, 0.4f);

        // The text effect is applied to the hero entity, not to any target.
        GameHelper.applyAction(engine, heroTarget, weapon);

        MusicManager manager = ServiceLocator.get().getInstance(MusicManager.class);
        manager.playSound("sfx_launch_deep_dmg.mp3");

    }

    /**
     * Runs over every entity in the alien bag with no range check. rollDamage is called once, so
     * all allies share the same base value.
     */
    private static void healAllAllies(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState component, EffectTable.Effect effectInfo) {
        EntityBag<Entity> pool = CacheRegistry.alien;
        GameHelper.findClosestToTarget(pool, null);

        float originalDamage = component.rollDamage();

        final int size = pool.size();
        for (int i = 0; i < size; i++) {
            Entity hero = pool.get(i);

            Size comp = EventChannels.sizeMapper.get(hero);

            // create particle
            final int imgWidth = 211;
            final int imgHeight = 266;
            Entity target = ActorFactory.createMovingSprite(engine, comp.width, comp.height, "magic_cure", imgWidth, imgHeight, 34, 0.1f, 0.4f, 0.4f, Interpolation.pow2Out);
            target.add(engine.obtain(EmptyState.class));

            final float boost = effectInfo.paramFloat1;
            final float time = effectInfo.paramFloat2;

            // The bonus is the shared damage times paramFloat1; a damage of 200 with paramFloat1
            // 1.5 gives 300.
            long bonus = (long) (originalDamage * boost * 1);

            PlayerState state = CacheRegistry.heroCache.get(hero);

            // lastTime only grows: if it was already 400, a bonus of 300 leaves it at 400. hitStun
            // is always reset to paramFloat2.
            bonus = Math.max(state.lastTime, bonus);
            state.lastTime = bonus;
            state.hitStun = time;

            RenderState renderState = CacheRegistry.keyCache.get(hero);

            // The banner value grows with the ally's alpha; an alpha of 40 gives 10 + 20 = 30.
            float bonus2 = 10 + (renderState.alpha / 2.0f);
            Effect shield = EffectFactory.createBannerEffect(effectInfo.paramInt1, "buff_shield", 0, bonus2);

            GameHelper.applyAction(engine, hero, shield);
            // The pushback is applied after the shield, once for each ally.
            GameHelper.applyPushback(hero, 0.3f);
        }
    }

    /**
     * Anchors on the first entity of the alien bag and returns if that entity is the casting hero.
     * It then seals defenders around the anchor.
     */
    private static void shieldNearby(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState component, EffectTable.Effect effectInfo, StageTable.Stage2 stage) {
        Entity targ  = null;
        EntityBag<Entity> pool = CacheRegistry.alien;

        targ  = GameHelper.findFirstTarget(pool);
        if (targ == heroTarget) return;

        Size boundComp = EventChannels.sizeMapper.get(targ);
        final float x = boundComp.width;
        final float y = boundComp.height;

        final int imgWidth = 200;
        final int imgHeight = 200;
        Entity target = ActorFactory.createMovingSprite(engine, x, y, "sprite_seal_red", imgWidth, imgHeight, 34, 0.1f, 0.4f, 0.4f, Interpolation.pow2Out);
        target.add(engine.obtain(EmptyState.class));

        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_healing.mp3");

        // The seal area is 188 wide (94 doubled) and 244.4 tall, the same size as healArea's.
        Rectangle area = new Rectangle();
        final float boundWidth = 94 * 2.0f;
        final float boundHeight = 244.4f;
        area.setSize(boundWidth, boundHeight);
        area.setCenter(x, y);

        // apply the seal effect to each defender inside the area

        EntityBag<Entity> floorPool = CacheRegistry.defender;
        final int size = floorPool.size();

        // paramInt1 becomes the seal duration and paramFloat1 the modifier; the third seal
        // argument is fixed at 50.
        float duration = effectInfo.paramInt1;
        final float modifier = effectInfo.paramFloat1;
        final float cutoffChance = 50.0f;

        for (int i = 0; i < size; i++) {
            Entity floor = floorPool.get(i);

            final Size floorBound = EventChannels.sizeMapper.get(floor);
            final float floorX = floorBound.width;
            final float floorY = floorBound.height;

            if (area.contains(floorX, floorY)) {
                PlayerState player = CacheRegistry.heroCache.get(floor);

                // The boost depends on the attack of each sealed defender, not of the hero: an
                // attack of 100 with paramFloat2 0.5 gives 50.
                final float boost = player.getAttack() * effectInfo.paramFloat2;
                Effect trap = EffectFactory.createSealSkill(duration, 0.0f, cutoffChance, modifier, boost, 0);
                GameHelper.applyAction(engine, floor, trap);
            }
        }


    }


    /**
     * Casts only while the hole bag holds three or fewer entities, and only if activeTarget exists
     * with an id other than -1.
     */
    private static void castSlowdown(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState component, EffectTable.Effect effectInfo) {
        EntityBag<Entity> pool = CacheRegistry.hole;
        if (pool.size() > 3) return;

        Entity fieldHole = activeTarget;
        if (fieldHole == null ||fieldHole.id == -1) return;
        Size target = EventChannels.sizeMapper.get(fieldHole);
        Size activeHole = EventChannels.sizeMapper.get(heroTarget);
        // The aura's x is taken from activeTarget plus 50, while its y is taken from the hero.
        float originX = target.width + 50;
        float originY = activeHole.height;

        // Create a visible instance of the spell
        final String name = "magic_slowdown";
        final int imgWidth = 295;
        final int imgHeight = 289;
        Entity spell  = UiUtils.spawn(engine, EntityFactory.obtainSlowdownAura(name, effectInfo.paramInt1, effectInfo.paramFloat1, effectInfo.paramFloat2, originX, originY, imgWidth, imgHeight, CacheRegistry.defender));
        // The aura is linked into both the "gp_spell" and "gp_hole" groups.
        CacheRegistry.atlas.link(spell, "gp_spell");
        CacheRegistry.atlas.link(spell, "gp_hole");

    }

    /**
     * The storm starts at the fixed point (1030, 560) whatever the caster's position.
     */
    private static void castStorm(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState compState, EffectTable.Effect effect, StageTable.Stage2 stage) {
        Entity spell;
        // paramInt1 is read as a percentage, so 150 becomes 1.5; the third argument is paramFloat2
        // negated.
        final float bonus = effect.paramInt1/100.0F;
        final float bonus2 = effect.paramFloat1;
        final float bonus3 = -effect.paramFloat2;
        final float originX = 1030.0f;
        final float originY = 560.0F;

        EntityBag<Entity> targets = CacheRegistry.defender;
        spell = UiUtils.spawn(engine, EntityFactory.obtainFireRainEffect(originX, originY, bonus, bonus2, bonus3, targets));
        spell = UiUtils.spawn(engine, spell);
        CacheRegistry.atlas.link(spell, "gp_spell");



    }


    /**
     * The storm starts 30 to the right of the hero and runs to y = -1500 with no start delay, in
     * white, against the defender bag.
     */
    private static void launchBulletStorm(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState compState, EffectTable.Effect effectInfo, StageTable.Stage2 stage) {

        Size bound = EventChannels.sizeMapper.get(heroTarget);
        // Each hit's damage is the hero's attack scaled by paramInt1 percent; an attack of 400
        // with paramInt1 75 gives 300.
        long price = (long) (compState.getAttack() * (effectInfo.paramInt1/100.0F));

        final float originX = bound.width + 30;
        final float originY = bound.height;
        final float startDelay = 0;
        final float finishY = -1500;

        EntityBag<Entity> defenders = CacheRegistry.defender;
        final Color baseColor = Color.WHITE;

        ActorFactory.createBulletStorm(engine, startDelay, originX, originY, price, finishY, baseColor, defenders);

        MusicManager manager = ServiceLocator.get().getInstance(MusicManager.class);
        manager.playSound("launch_bullet_storm.mp3");
    }

    /**
     * Spawns a missile from the hero's position aimed at the defender bag, with damage equal to
     * attack times paramInt1 percent, truncated to long.
     */
    private static void castSpellAt(Engine engine, Entity heroTarget, Entity activeTarget, PlayerState component2, EffectTable.Effect effect, StageTable.Stage2 stage) {
        Size bound = EventChannels.sizeMapper.get(heroTarget);
        long bombAmount = (long) (component2.getAttack() * (effect.paramInt1/100.0F)) ;

        final float originX = bound.width;
        final float originY = bound.height;

        EntityBag<Entity> pool = CacheRegistry.defender;

        Entity spell = UiUtils.spawn(engine, EntityFactory.obtainMissileBehavior(originX, originY, pool, bombAmount));
        spell = UiUtils.spawn(engine, spell);
        CacheRegistry.atlas.link(spell, "gp_spell");


    }
}
