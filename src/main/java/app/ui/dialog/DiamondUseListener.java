/*
 * Server callback that charges a once-per-day diamond use. When an accepted record falls on a
 * different day of the year than the stored rewardDay, it tries to spend 250 diamonds. Only if
 * that spend succeeds does it record the day, play an effect and a sound, post bus events and
 * refresh the current tab.
 */
package app.ui.dialog;

import app.battle.AnimationCache;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.sprite.AnimationSet;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class DiamondUseListener implements ServerManager.ConnectCallback {
    final ItemClickListener host;
    final SaveProfile data;

    DiamondUseListener(ItemClickListener host, SaveProfile data) {
        this.host = host;
        this.data = data;
    }

    @Override
    public void onRejected(RecordEntry record) {
    }

    @Override
    public void onAccepted(RecordEntry record) {
        // Example: with rewardDay 120, a record on day 121 charges once and sets rewardDay to 121,
        // so a second record on day 121 is skipped.
        int sinceYear = GameHelper.dayOfYear(record.time);
        if (sinceYear != data.user.rewardDay) {
            // If the spend fails, rewardDay stays unchanged and no effect plays.
            if (data.user.spendDiamonds(250, 19)) {
                data.user.rewardDay = sinceYear;
                data.user.addTraceS6Entry(50, 4);
                AnimationSet.AnimationData anim = data.spriteRes.findByName("diamondp_light");
                Animation<TextureRegion> animation = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(anim);
                host.owner.getContext().getGame().getHud().showEffect(animation, 50);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
                ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
                host.owner.refreshCurrentTab();
            }
        }
    }
}
