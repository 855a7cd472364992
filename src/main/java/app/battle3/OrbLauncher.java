/*
 * Runs the hero's charge-and-release aiming, either for a skill with a chant time (castSkill) or
 * for a plain charge (beginAiming). Both reset the same fields, fill the hero's ColorBar from 0
 * toward 1, hold attacks and start the drain sound. execute then advances phaseTime each frame:
 * phase 1 fills the bar, phase 2 cycles a displayed orb through the hero's gadget list, and phase
 * 0 does nothing. finishAiming fires whatever the charge produced, while cancelAiming fires
 * nothing. Both release the attack hold and destroy the orb entity.
 */
package app.battle3;

import app.battle.ActorFactory;
import app.battle.AnimationCache;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.state.CharacterComponent;
import app.battle.state.ListState;
import app.config.table.SkillTable;
import app.config.table.TalentTable;
import app.event.MessageEvent;
import app.event.ObjectEvent;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle.skill2.GameHelper;
import com.kusoman.game.core.EventChannels;
import ecs.Entity;
import app.timing.OneShotAction;
import app.timing.pool.BaseComponent;
import app.component.ColorBar;
import app.component.Size;
import app.component.SpriteConfig;
import app.systems.EventDispatchSystem;
import app.director.ServiceLocator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class OrbLauncher extends OneShotAction {
    /**
     * progress is the charge fraction, duration the charge length, and phaseTime the time spent in
     * the current phase. All times are in engine.deltaTime units.
     */
    private float progress, duration, phaseTime;
    private TalentTable.TalentInfo currentOrb;
    private Entity orbEntity;
    /**
     * pendingOrbType holds the skill id from castSkill, or 0 for a plain charge. phase is 0 when
     * idle, 1 while charging and 2 while cycling orbs.
     */
    private int pendingOrbType, orbIndex, phase;
    public boolean aiming;

    private void spawnOrb(float x, float y, String sprite) {
        // Creates the orb sprite once and afterwards only swaps its sprite name, so at most one
        // orb entity exists at a time.
        if (orbEntity == null) {
            orbEntity = ActorFactory.createSimpleSprite(engine, x, y, sprite, 58, 58, 34);
        } else {
            EventChannels.spriteConfigMapper.get(orbEntity).name = sprite;
            ServiceLocator.get().<AnimationCache>getInstance(AnimationCache.class).applySprite(engine, orbEntity);
        }
    }

    private void fireOrb(TalentTable.TalentInfo info) {
        if (orbEntity != null && GameState.hero != null) {
            CharacterComponent sc = CacheRegistry.coinCache.get(GameState.hero);
            Size size = EventChannels.sizeMapper.get(orbEntity);
            // Launches using the orb sprite's width and height and the hero's lane. It does
            // nothing if the orb or the hero is gone.
            ActorFactory.createEnemyAtLine(engine, size.width, size.height, info, sc.lane);
            ServiceLocator.get().<MusicManager>getInstance(MusicManager.class).playSound("sfx_launch_orb.mp3");
        }
    }

    private void setOrbSprite(String sprite) {
        if (orbEntity != null) {
            EventChannels.spriteConfigMapper.get(orbEntity).name = sprite;
            ServiceLocator.get().<AnimationCache>getInstance(AnimationCache.class).applySprite(engine, orbEntity);
        }
    }

    private void resetAim() {
        destroyOrb();
        // Setting the bar target back to 0 undoes the -1 set when aiming starts.
        if (GameState.hero != null && GameState.hero.id != -1)
            EventChannels.colorBarMapper.get(GameState.hero).target = 0;
    }

    public void castSkill(SkillTable.SkillInfo info) {
        if (GameState.hero == null || GameState.hero.id == -1)
            return;

        // A skill with no chant time fires at once as ObjectEvent 2 and skips aiming entirely.
        if (info.chantDuration == 0) {
            EventDispatchSystem ds = engine.getSystem(EventDispatchSystem.class);
            ObjectEvent oe = ObjectEvent.obtain(2);
            oe.arg1 = info.id;
            ds.dispatch(oe);
            return;
        }
        ArtifactStateResolver ar = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
        aiming = true;
        progress = 0;
        pendingOrbType = info.id;
        // Chant time shrinks with the artifact bonus: 2 with a bonus of 0.25 becomes 2 * 0.75 =
        // 1.5.
        this.duration = info.chantDuration * (1 - ar.skillCooldownBonus);
        ColorBar bar = EventChannels.colorBarMapper.get(GameState.hero);
        bar.currentValue = 0;
        bar.maxValue = 1;
        bar.target = -1;
        phaseTime = 0;
        orbIndex = 0;
        currentOrb = null;
        phase = 1;
        GameHelper.playAnimWithScale(GameState.hero, "prepare", 0, true, 1f);
        ServiceLocator.get().<MusicManager>getInstance(MusicManager.class).playMagicDrain();
        ServiceLocator.get().<BattleState>getInstance(BattleState.class).holdAttack();
    }

    @Override
    protected void execute() {
        // Nothing advances unless aiming is on and the hero exists with an id other than -1.
        if (!aiming || GameState.hero == null || GameState.hero.id == -1)
            return;
        CharacterComponent sc = CacheRegistry.coinCache.get(GameState.hero);
        phaseTime += engine.deltaTime;

        switch (phase) {
            case 1:
                // With duration 1.5 and phaseTime 0.75, progress is 0.5. The bar value is capped
                // at 1, while progress itself keeps growing.
                progress = phaseTime / duration;
                EventChannels.colorBarMapper.get(GameState.hero).currentValue = Math.min(1, progress);

                if (progress >= 1) {
                    // A chanted skill fires as soon as the charge is full.
                    if (pendingOrbType != 0) {
                        finishAiming();
                        break;
                    }
                    Entity targetLine = GameHelper.getSideTarget(sc.lane);
                    // The orb display starts only when the hero's side target is missing or holds
                    // no gadgets. Otherwise the charge stays full in phase 1 until finishAiming is
                    // called.
                    if (targetLine == null || CacheRegistry.gadgetCache.get(targetLine).items.size == 0) {
                        phaseTime = 0;
                        ListState list = CacheRegistry.gadgetCache.get(GameState.hero);
                        if (list.items.size > 0) {
                            Size size = EventChannels.sizeMapper.get(GameState.hero);
                            orbIndex = 0;
                            currentOrb = list.items.get(orbIndex);
                            spawnOrb(size.width + 91, size.height + 4, currentOrb.spriteName);
                            phase = 2;
                        } else {
                            // With no gadgets of its own the hero gets no orb and the phase drops
                            // to 0. Aiming stays on, so a later finishAiming still sends event 36.
                            destroyOrb();
                            phase = 0;
                        }
                    }
                }
                break;
            case 2:
                ListState list = CacheRegistry.gadgetCache.get(GameState.hero);
                // With a single gadget the orb never switches. With more, it switches every
                // second, so three orbs show in the order 0, 1, 2, 0.
                if (list.items.size > 1) {
                    float switchDuration = 1;
                    float t = phaseTime / switchDuration;
                    // The orb pulses once per switch: the scale is 1 at t = 0 and at t = 1 and
                    // follows sin of the swingOut-eased t times PI in between.
                    if (orbEntity != null) {
                        SpriteConfig sprite = EventChannels.spriteConfigMapper.getSafe(orbEntity);
                        if (sprite != null)
                            sprite.scaleY = sprite.scaleX = 0.5f * MathUtils.sin(Interpolation.swingOut.apply(t) * MathUtils.PI) + 1;
                    }
                    if (t >= 1) {
                        phaseTime = 0;
                        orbIndex = (orbIndex + 1) % list.items.size;
                        currentOrb = list.items.get(orbIndex);
                        setOrbSprite(currentOrb.spriteName);
                    }
                }
                break;
        }
    }

    public void finishAiming() {
        // If aiming is off, only resetAim runs, so the orb is still destroyed and the bar target
        // is cleared.
        if (aiming) {
            ServiceLocator.get().<BattleState>getInstance(BattleState.class).releaseAttack();
            // A shown orb is launched first. Failing that, a full charge sends the skill event, or
            // event 36 for a plain charge. A charge released early fires nothing.
            if (currentOrb != null) {
                fireOrb(currentOrb);
            } else if (progress >= 1) {
                BaseComponent bc;
                if (pendingOrbType != 0) {
                    ObjectEvent oe = ObjectEvent.obtain(2);
                    oe.arg1 = pendingOrbType;
                    bc = oe;
                } else {
                    bc = MessageEvent.obtain(36);
                }
                EventDispatchSystem ds = engine.getSystem(EventDispatchSystem.class);
                ds.dispatch(bc);
            }
            ServiceLocator.get().<MusicManager>getInstance(MusicManager.class).stopMagicDrain();
            GameHelper.refreshSelectedAnim();
            aiming = false;
        }
        resetAim();
    }

    private void destroyOrb() {
        if (orbEntity != null) {
            orbEntity.destroy();
            orbEntity = null;
        }
    }

    public void cancelAiming() {
        // Stops without firing anything and releases the attack hold even when aiming was already
        // off.
        aiming = false;
        resetAim();
        phase = 0;
        ServiceLocator.get().<BattleState>getInstance(BattleState.class).releaseAttack();
        ServiceLocator.get().<MusicManager>getInstance(MusicManager.class).stopMagicDrain();
    }

    public void beginAiming() {
        // Ignored while already aiming, so a second call cannot restart the charge; castSkill has
        // no such check.
        if (aiming || GameState.hero == null || GameState.hero.id == -1)
            return;

        aiming = true;
        progress = 0;
        pendingOrbType = 0;
        ColorBar bar = EventChannels.colorBarMapper.get(GameState.hero);
        ArtifactStateResolver ar = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
        bar.currentValue = 0;
        bar.maxValue = 1;
        bar.target = -1;
        phaseTime = 0;
        orbIndex = 0;
        currentOrb = null;
        // A plain charge lasts one time unit scaled by the reduction, so a reduction of 0.3 gives
        // 0.7.
        duration = 1 * (1 - ar.skillCooldownReduction);
        phase = 1;
        GameHelper.playAnimWithScale(GameState.hero, "prepare", 0, true, 1f);
        ServiceLocator.get().<MusicManager>getInstance(MusicManager.class).playMagicDrain();
        ServiceLocator.get().<BattleState>getInstance(BattleState.class).holdAttack();
    }
}
