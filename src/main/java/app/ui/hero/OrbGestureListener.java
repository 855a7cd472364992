/*
 * Turns touches on the super orb widget into its actions. A press shrinks the widget, a release
 * restores it and ends any charge, a tap tries to unlock, and a long press starts charging when
 * that is allowed.
 */
package app.ui.hero;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class OrbGestureListener extends ActorGestureListener {

    final SuperOrbWidget orb;

    OrbGestureListener(SuperOrbWidget owner) {
        orb = owner;
    }

    @Override
    public boolean longPress(Actor actor, float x, float y) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // With the orb locked or none owned, the long press is declined and no charge starts; the
        // release still calls stopCharge, which does nothing when no charge is running.
        if (profile.user.isSuperOrbLocked() || profile.user.getSuperOrbCount() == 0L) {
            return false;   // 未解锁或数量为 0 时不响应长按
        }
        orb.startCharge();
        return true;
    }

    @Override
    public void tap(InputEvent event, float x, float y, int count, int button) {
        orb.tryUnlock();   // 点按尝试解锁超级龙珠
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Transform must be on for the scale to be drawn, and the origin is set to the center so
        // the 0.9 shrink stays centered; touchUp turns transform off again.
        orb.setTransform(true);
        orb.charging = false;
        orb.setOrigin(orb.getWidth() / 2f, orb.getHeight() / 2f);
        orb.setScale(0.9f);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        orb.setScale(1f);
        orb.setTransform(false);
        orb.stopCharge();
    }
}
