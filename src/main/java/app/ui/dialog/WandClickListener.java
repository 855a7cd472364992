/*
 * Chooses what the wand button opens from the owner's isCourageWand flag, read at click time, so
 * buying the wand changes the target without rebuilding the listener.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The courage wand button of the hero stats panel: with the wand owned it opens the wand stats,
 * otherwise the wand bundle offer.
 */
class WandClickListener extends ClickListener {
    final HeroStatsPanel owner;
    /**
     * The SaveProfile is passed in at construction rather than looked up on each click, so this
     * listener always reads that one instance.
     */
    final SaveProfile profile;

    WandClickListener(HeroStatsPanel owner, SaveProfile profile) {
        this.owner = owner;
        this.profile = profile;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The click sound plays before either panel opens.
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        if (profile.user.isCourageWand()) {
            owner.heroContext.showWandPanel();
        } else {
            owner.heroContext.showGiftBoxDialog();
        }
    }
}
