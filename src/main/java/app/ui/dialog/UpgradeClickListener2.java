/*
 * Upgrades the orb shown in the owning orb panel when its level-up button is clicked, provided the
 * button is enabled and the orb is below its maximum level. It spends the orb's level-up cost,
 * records the use, takes the orb's level from the stored orb count, announces the upgrade, posts
 * events 1007 and 1041 with the orb id, plays a sound, and re-applies the orb to the panel.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class UpgradeClickListener2 extends ClickListener {
    final OrbPanel owner;

    UpgradeClickListener2(OrbPanel owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Clicks on any actor other than the enabled level-up button are ignored.
        if (event.getListenerActor() == owner.levelUpButton && !owner.levelUpButton.isDisabled()) {
            SaveProfile myDargon = ServiceLocator.get().getInstance(SaveProfile.class);
            if (!owner.orb.isMaxLevel()) {
                // If the spend fails, nothing changes; a useOrb failure after a successful spend
                // also skips the level update, messages and refresh.
                if (myDargon.user.spendLongzhuDst(owner.orb.getLevelupCost(), 3)) {
                    if (myDargon.user.useOrb(owner.orb.id)) {
                        // The orb's level is set from getOrbCount rather than incremented, so it
                        // follows the saved count.
                        owner.orb.level.setValue(myDargon.user.getOrbCount(owner.orb.id));
                        owner.host.getGame().getHud().showText(
                                GameHelper.getText("tip_upgrade_orb_success", GameHelper.getTextSafe(owner.orb.name)), Color.YELLOW);
                        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
                        ServiceLocator.get().getInstance(EventBus.class).post(1041, owner.orb.id);
                        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
                        // 刷新界面
                        owner.setOrb(owner.orb);
                    }
                }
            }
        }
    }
}
