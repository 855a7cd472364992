/*
 * Flies a spinning blade from its start point to its end point over `totalTime`, with cosine
 * easing, while it grows in size. Then it restarts its timer and accelerates toward the hero
 * entity's current position, shrinking over the last 20% of that time. It is destroyed when the
 * time runs out or the hero is gone. Every 0.03 s, in both phases, a square hit area follows the
 * blade and sends a damage event type 4 for each entity whose position lies inside it. A cut sound
 * plays at most once per 0.1 s.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.SpriteConfig;
import app.component.Size;
import app.battle.GameState;
import app.battle.MusicManager;
import app.event.MessageEvent;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.math.Easing;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

/**
 * SlashAction.java - Spinning blade that flies to a target point, then homes in on the hero
 * entity, damaging everything it passes
 */
public class SlashAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Size.width and Size.height hold the blade's position. startX and startY are overwritten with
     * the end point when the return phase starts.
     */
    public float startX, startY, endX, endY;
    /**
     * totalTime is the length of each phase in seconds. width is the side of the square hit area.
     */
    public float totalTime, width;
    /**
     * Passed with every damage event and, for team 2, added as currency for each hit.
     */
    public long hitMask;
    /**
     * Chooses the target list. Team 2 also earns currency, and team 3 also checks the hero entity.
     */
    public int team;
    /**
     * pulseTimer counts toward the next damage check. lastSoundTime is the elapsed value when the
     * cut sound last played.
     */
    private float elapsed, pulseTimer, lastSoundTime;
    private int phase;
    private Rectangle hitRect = new Rectangle();

    public SlashAction() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        Size sz = EventChannels.sizeMapper.get(self);
        elapsed = 0;
        pulseTimer = 0;
        lastSoundTime = 0;
        sz.width = startX;
        sz.height = startY;
        phase = 1;
        // Rectangle.setSize with one value sets both sides, so the hit area is a square.
        hitRect.setSize(width);
        hitRect.setCenter(startX, startY);
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        pulseTimer += dt;
        float t = elapsed / totalTime;
        SpriteConfig icon = EventChannels.spriteConfigMapper.get(self);
        Size sz = EventChannels.sizeMapper.get(self);
        // 1080 degrees per second is three full turns each second.
        icon.rotation += 1080 * dt;

        Entity eTarget;
        switch (phase) {
            case 1: // Fly to target
                if (t < 1) {
                    // Grows from 0 to full size over the first 20% of the flight. At t = 0.1 the
                    // scale is 0.5.
                    float scale = Math.min(t / 0.2f, 1);
                    icon.scaleX = icon.scaleY = scale;
                    float ratio = Easing.cosineEase(t);
                    sz.width = startX + (endX - startX) * ratio;
                    sz.height = startY + (endY - startY) * ratio;
                } else {
                    sz.width = endX;
                    sz.height = endY;
                    startX = sz.width;
                    startY = sz.height;
                    // elapsed restarts, so phase 2 also lasts totalTime.
                    elapsed = 0;
                    phase = 2;

                }
                break;
            case 2: // Return to the hero
                eTarget = GameState.hero;
                // If the hero entity is gone or the time runs out, the blade is removed; the
                // damage pulse below still runs once on this frame.
                if (eTarget != null && eTarget.id != -1 && t < 1) {
                    Size tSz = EventChannels.sizeMapper.get(eTarget);
                    // Scale stays 1 until t = 0.8, then falls to 0 at t = 1. At t = 0.9 it is 0.5.
                    float scale = MathUtils.clamp(1 - (t - 0.8f) / 0.2f, 0, 1);
                    icon.scaleX = icon.scaleY = scale;
                    float ratio = Interpolation.pow2In.apply(t);
                    // The hero is read every frame, so the blade follows a moving hero. pow2In
                    // makes it start slowly and speed up.
                    sz.width = startX + (tSz.width - startX) * ratio;
                    sz.height = startY + (tSz.height - startY) * ratio;
                } else {
                    self.destroy();
                }
                break;
        }

        // Damage pulse
        if (pulseTimer >= 0.03f) {
            // Only one 0.03 s step is subtracted per frame, so at most one damage check runs per
            // frame.
            pulseTimer -= 0.03f;
            hitRect.setCenter(sz.width, sz.height);
            EventDispatchSystem pubSys = engine.getSystem(EventDispatchSystem.class);
            EntityBag<Entity> targets = GameHelper.getTargetList(team);
            boolean isHero = (team == 2);
            boolean hit = false;
            for (int i = 0; i < targets.size(); i++) {
                eTarget = targets.get(i);
                Size tSz2 = EventChannels.sizeMapper.get(eTarget);
                // Only the target's position point is tested against the square, not its full
                // body.
                if (hitRect.contains(tSz2.width, tSz2.height)) {
                    // Currency is added once per target hit on each pulse, so one target inside
                    // for several pulses pays out several times.
                    if (isHero) GameHelper.addCurrency(hitMask);

                    MessageEvent evt = MessageEvent.obtain(4);
                    evt.setObjects(self, eTarget, hitMask, 2);
                    pubSys.enqueue(evt);
                    hit = true;
                }
            }
            // Team 3 also hits the hero entity, which is not part of the target list.
            if (team == 3) {
                eTarget = GameState.hero;
                if (eTarget != null && eTarget.id != -1) {
                    Size tSz2 = EventChannels.sizeMapper.get(eTarget);
                    if (hitRect.contains(tSz2.width, tSz2.height)) {

                        MessageEvent evt = MessageEvent.obtain(4);
                        evt.setObjects(self, eTarget, hitMask, 2);
                        pubSys.enqueue(evt);
                        hit = true;
                    }
                }
            }
            // Hits within 0.1 s of the last sound play no sound, so rapid pulses give one cut
            // sound.
            if (hit && elapsed - lastSoundTime > 0.1f) {
                lastSoundTime = elapsed;
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_blade_cut.mp3");
            }
        }
    }
}
