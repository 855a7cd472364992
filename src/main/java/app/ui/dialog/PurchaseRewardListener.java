/*
 * Server-confirmation callback that pays out a dragon's farming session. After the server accepts,
 * onAccepted measures elapsed time from the server record against the farm's start time, caps it
 * at the dragon's farming time, and computes a currency reward and a bonus count. It credits them
 * according to the foreignLand flag and shows a HUD text and an effect. It then removes the
 * farming entry, refreshes the panels reached through owner.owner, and posts four EventBus events.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.battle.AnimationCache;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.PetDpsRecord;
import app.battle2.RecordEntry;
import app.config.table.PetTable2;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.sprite.AnimationSet;

class PurchaseRewardListener implements ServerManager.ConnectCallback {
    final ClaimClickListener owner;
    final SaveProfile profile;
    final PetTable2.PetInfo pet;

    PurchaseRewardListener(ClaimClickListener owner, SaveProfile profile, PetTable2.PetInfo pet) {
        this.owner = owner;
        this.profile = profile;
        this.pet = pet;
    }

    @Override
    public void onAccepted(RecordEntry record) {
        PetDpsRecord farm = profile.user.getFarming(pet.id);
        // Without a farming record nothing is paid, removed or refreshed.
        if (farm == null) {
            return;
        }
        // Elapsed milliseconds are divided in long arithmetic and then cast, and a start time
        // later than the server time clamps to 0.
        int seconds = (int) Math.max(0, ((record.time - farm.startTime) / 1000));
        // Despite its name, this holds seconds capped at farmingTime; for example, 7,500,000 ms
        // elapsed gives 7500, capped to 3600 when farmingTime is 3600.
        int minutes = Math.min(seconds, owner.owner.dragonData.farmingTime);
        long reward = GameHelper.calcOfflineGain(owner.owner.dragonData, pet, minutes/60);
        // Bonus count is based on whole minutes divided by 120; a full farming period adds one more.
        int stars = Math.round(minutes / 60 / 120);
        if (minutes == owner.owner.dragonData.farmingTime) {
            stars++;
        }
        // A reward of zero or less skips crediting and the effect, but the farming entry is still
        // removed and the events are still posted.
        if (reward > 0) {
            AnimationSet.AnimationData anim;
            // Foreign-land players get coins plus a trace entry and the "diamondp_light" sprite;
            // others get money plus stars diamonds and the "diamond_light" sprite.
            if (profile.user.foreignLand) {
                profile.user.addCoinSrc(reward, 5);
                profile.user.addTraceS6Entry(stars, 7);

                owner.owner.parent.getGame().getHud().showText(GameHelper.getText("tip_get_farming_revenues", GameHelper.formatCurrency(reward)), Color.WHITE);
                anim = profile.spriteRes.findByName("diamondp_light");
            } else {
                profile.user.addMoneySrc(reward, 5);
                profile.user.addDiamondSrc(stars, 5);

                owner.owner.parent.getGame().getHud().showText(GameHelper.getText("tip_get_farming_revenues", GameHelper.formatCurrency(reward)), Color.WHITE);
                anim = profile.spriteRes.findByName("diamond_light");
            }
            Animation<TextureRegion> animation2 = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(anim);
            ServiceLocator.get().getInstance(GameLoop.class).screen.getHud().showEffect(animation2, stars);
        }
        // Removal comes after crediting, so refreshStats and setDragon show the dragon as no
        // longer farming.
        profile.user.removeFarming(pet.id);
        owner.owner.refreshStats();
        owner.owner.parent.dragonFarmPanel.setDragon(owner.owner.dragonData);
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_coin.mp3");
        ServiceLocator.get().getInstance(EventBus.class).post(1030, null);
        ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        ServiceLocator.get().getInstance(EventBus.class).post(2003, null);
    }

    /**
     * A rejection leaves the farming entry in place and shows nothing.
     */
    @Override
    public void onRejected(RecordEntry record) {
    }
}
