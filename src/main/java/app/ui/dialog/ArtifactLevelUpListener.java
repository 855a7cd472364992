/*
 * Handles a click on an artifact upgrade button. It reads the Skill stored as the clicked actor's
 * user object and charges its level-up price in the currency the skill names. When the charge
 * succeeds it upgrades the artifact, refreshes the dialog's current tab, shows a success tip and
 * plays the upgrade sound. The only state kept is the MainDialog passed in, used for refreshing
 * and for reaching the game HUD.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.SkillTable2.Skill;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ArtifactLevelUpListener extends ClickListener
{
    final MainDialog panel;

    ArtifactLevelUpListener(MainDialog dialog)
    {
        panel = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y)
    {
        // The clicked actor must carry a Skill as its user object, or this cast throws
        // ClassCastException.
        Skill skill = (Skill) event.getListenerActor().getUserObject();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // A skill with no next level is ignored silently, before the click sound plays.
        if (!skill.hasNextLevel())
        {
            return;
        }
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        // A price of zero or less does nothing beyond the click sound.
        int cost = skill.getPrevLevelup();
        if (cost > 0)
        {
            int currency = skill.levelupCurrency;
            // Currency 4 is charged through spendMoney with a second argument of 1; if that
            // returns false nothing else happens.
            if (currency == 4)
            {
                if (profile.user.spendMoney((long) cost, 1))
                {
                    profile.user.upgradeArtifact(skill);
                    panel.refreshCurrentTab();
                    panel.context.getGame().getHud().showText(GameHelper.getTextSafe("tip_levelup_artifact_success"), Color.YELLOW);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
                }
            }
            else
            {
                if (currency == 3)
                {
                    // discounted price for currency 3
                    if (profile.user.hasDiscount())
                    {
                        // The extra discount is checked only when hasDiscount is true. Integer
                        // division truncates: a cost of 91 becomes 30 with the extra discount and
                        // 45 with the plain one.
                        if (profile.user.hasExtraDiscount())
                        {
                            cost /= 3;
                        }
                        else
                        {
                            cost /= 2;
                        }
                    }
                    // A failed diamond charge shows the shortage prompt and returns before any
                    // upgrade.
                    if (!profile.user.spendDiamonds(cost, 3))
                    {
                        panel.context.showDiamondShortage();
                        return;
                    }
                }
                else if (currency != 7 || !profile.user.spendTokens(cost))
                {
                    // Any currency other than 3, 4 or 7, or a failed token charge, ends the click
                    // with no feedback.
                    return;
                }
                profile.user.upgradeArtifact(skill);
                panel.refreshCurrentTab();
                panel.context.getGame().getHud().showText(GameHelper.getTextSafe("tip_levelup_artifact_success"), Color.YELLOW);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
                // The currency 3 and 7 paths post event 1016 with no payload after the upgrade.
                ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            }
        }
    }
}
