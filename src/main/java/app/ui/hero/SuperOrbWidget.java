/*
 * A super orb button drawn as a looping Spine animation over a background, with an optional glow
 * shader. OrbGestureListener drives it. startCharge switches to the charge clip, resets the
 * resolver's forge quantity and posts event 1047. While charging, act raises a charge level every
 * frame and sends it to the game loop. stopCharge returns to the idle clip and posts 1048. A tap
 * runs tryUnlock, which, for a locked orb, asks to spend 500 diamonds through UnlockOrbRunnable.
 */
package app.ui.hero;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.SuperOrbResolver;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.shader.Shaders;
import app.ui.dialog.MainDialog;
import app.ui2.HitTarget;
import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.battle.GameLoop;
/**
 * 超级龙珠按钮。
 * 长按蓄力，点击尝试解锁。
 */
public class SuperOrbWidget extends Table implements HitTarget {

    MainDialog screen;
    AnimatedActor orbActor;
    /**
     * Set by startCharge and cleared by stopCharge or by the gesture listener on touch-down; act
     * grows the charge only while it is true.
     */
    boolean charging;
    /**
     * Seconds charged so far, capped at 30 by act.
     */
    float chargeTime;
    /**
     * At least 1 while charging; recomputed from chargeTime every frame.
     */
    long chargeLevel;
    boolean shaderEnabled;

    public SuperOrbWidget(MainDialog screen) {
        this.screen = screen;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        setBackground(assets.getSkin().getDrawable("orb_skill_bg"));

        // 创建超级龙珠骨骼动画
        AnimationStateData anim = ServiceLocator.get().getInstance(SkeletonManager.class)
                .getAnimation("super_ball");
        AnimationState driver = new AnimationState(anim);
        driver.setAnimation(0, "idle", true);

        orbActor = new AnimatedActor(
                assets.renderer,
                new Skeleton(anim.getSkeletonData()),
                driver
        );
        add(orbActor).expand().center();

        // 注册为命中目标
        UiUtils.prepare(this);

        // 手势：短按 = 解锁，长按 = 蓄力
        OrbGestureListener listener = new OrbGestureListener(this);
        addListener(listener);
    }

    /** 开始蓄力 */
    final void startCharge() {
        // A long press while a charge is already running is ignored, so the time and level are not
        // reset.
        if (charging) return;
        charging = true;
        chargeTime = 0.0f;
        chargeLevel = 1L;
        orbActor.getAnimState().setAnimation(0, "charge", true);
        // forgeQuantity is zeroed at the start of every charge.
        ServiceLocator.get().getInstance(SuperOrbResolver.class)
                .forgeQuantity.setValue(0L);
        ServiceLocator.get().getInstance(EventBus.class).post(1047, null);
    }

    public void setShaderEnabled(boolean enabled) {
        shaderEnabled = enabled;
    }

    @Override
    public boolean consume(InputEvent event, int keycode) {
        // Always false, so this widget never consumes a key.
        return false;
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        if (charging) {
            // 蓄力时间指数增长：30 秒上限，底数 1.7
            chargeTime = Math.min(30f, chargeTime + deltaTime);
            // Example: after 2 s the level is floor(1.7^2) = 2, and after 5 s it is floor(14.2) =
            // 14; from 30 s on, the time stops growing and the level stays at floor(1.7^30), about
            // 8.2 million.
            chargeLevel = Math.max(1L, (long) Math.pow(1.7f, chargeTime));

            // A new message with code 57 carrying the level goes to the game loop on every frame
            // of a charge, and the screen's onShow also runs every frame.
            MessageEvent msg = MessageEvent.obtain(57);
            msg.arg1 = chargeLevel;
            ServiceLocator.get().getInstance(GameLoop.class).addHandler(msg);
            screen.onShow();
        }
    }

    @Override
    public Rectangle getHitBounds() {
        return UiUtils.getBounds(this);
    }

    protected void tryUnlock() {
        // The same price object serves the diamond check, the confirm text and the charge made in
        // UnlockOrbRunnable.
        ObfuscatedInt price = new ObfuscatedInt(500);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        // A locked orb asks to confirm when the diamonds cover the price and shows the
        // not-enough message when they do not. Tapping an unlocked orb does nothing.
        if (profile.user.isSuperOrbLocked() && profile.user.getDiamond() >= price.getValue()) {
            screen.getContext().showConfirmTip(
                    GameHelper.getText("tip_unlock_super_dragonball",
                            price.getValue()),
                    new UnlockOrbRunnable(this, profile, price));
        } else if (profile.user.isSuperOrbLocked()) {
            screen.getContext().showDiamondShortage();
        }
    }

    public void stopCharge() {
        // 1048 is posted only when a charge was running, so a release without a charge posts
        // nothing.
        if (charging) {
            charging = false;
            orbActor.getAnimState().setAnimation(0, "idle", true);
            ServiceLocator.get().getInstance(EventBus.class).post(1048, null);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shaderEnabled) {
            batch.setShader(Shaders.glow);
            super.draw(batch, parentAlpha);
            // Resetting to null restores the batch's default shader, so actors drawn afterwards do
            // not glow.
            batch.setShader(null);
        } else {
            super.draw(batch, parentAlpha);
        }
    }
}
