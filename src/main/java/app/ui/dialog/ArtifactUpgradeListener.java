/*
 * Upgrades the artifact stored as the clicked actor's user object. It charges the level-up cost
 * through the player's profile and refreshes the owning dialog's current tab on success.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.CardTable.Card;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ArtifactUpgradeListener extends ClickListener {
    final MainDialog owner;

    ArtifactUpgradeListener(MainDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Card artifact = (Card)event.getListenerActor().getUserObject();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Maxed artifacts leave before the cost table is indexed.
        if(artifact.isMaxLevel()) { return; }
        int artifactLv = artifact.getLevel();
        // Negative levels are clamped to index 0, so a level of -1 reads the same cost as level 0.
        int cost = artifact.levelupCost[Math.max(0, artifactLv)].getValue();
        // Upgrade, refresh, tip and sound run only when spendLongyu reports the charge went
        // through; otherwise the click has no visible effect.
        if(profile.user.spendLongyu(cost, 2)) {
            GameHelper.upgradeArtifact(artifact);
            owner.refreshCurrentTab();
            owner.context.getGame().getHud().showText(
                    GameHelper.getTextSafe("tip_levelup_artifact_success"), Color.YELLOW);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
        }
    }
}
