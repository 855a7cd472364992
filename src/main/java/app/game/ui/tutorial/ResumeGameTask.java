/*
 * Runnable that resets the promotion effect, calls prestige() on the saved user profile, hides the
 * effect's spine and refreshes the pause menu's panel when the host has one.
 */
package app.game.ui.tutorial;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import app.ui.intro.MenuScreen;

class ResumeGameTask implements Runnable
{
    final PromotionEffect effect;

    ResumeGameTask(final PromotionEffect effect)
    {
        super();
        this.effect = effect;
    }

    @Override
    public void run()
    {
        this.effect.resetEffects();
        ServiceLocator.get().getInstance(SaveProfile.class).user.prestige();
        this.effect.spine.setVisible(false);
        MenuScreen menuPanel = this.effect.owner.getHost().getPauseMenu();
        // The host may have no pause menu, and in that case only the refresh is skipped.
        if (menuPanel != null)
        {
            menuPanel.getPanel().refreshAll();
        }
    }
}
