/*
 * Click handler for the boss item dialog. When isAllOwned(2) holds for the user, it sends an
 * action request of type 5 carrying the reincarnation count and the hero level, with a
 * StatsRefreshCallback that keeps this listener. Otherwise it shows a red HUD message through the
 * owning dialog's game context.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.ServiceLocator;

class BossItemClickListener extends ClickListener {
    final BossItemDialog owner;

    BossItemClickListener(BossItemDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        final SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        // Nothing is sent to the server unless this check passes.
        if (profile.user.isAllOwned(2)) {
            final ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
            final ActionRequest request = new ActionRequest(5);
            request.param1 = profile.user.getReincarnationCount();
            request.param2 = profile.user.getHeroLevel();
            serverManager.connectServer(request, true, new StatsRefreshCallback(this));
        } else {
            owner.gameContext.getGame().getHud().showRedText("boss item is not full");
        }
    }
}
