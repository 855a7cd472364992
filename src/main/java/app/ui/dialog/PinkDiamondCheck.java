/*
 * Runs the pink diamond payment step of a travel callback. It tries to spend the currency and then
 * posts exactly one EventBus event: 1016 with no message after a paid start, or 1031 carrying the
 * not-enough tip text otherwise.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;

class PinkDiamondCheck implements Runnable
{
    final SaveProfile profile;
    final TravelTimeCallback owner;

    PinkDiamondCheck(TravelTimeCallback callback, SaveProfile saveProfile)
    {
        owner = callback;
        profile = saveProfile;
    }

    @Override
    public void run()
    {
        EventBus eventBus;
        int eventId;
        String message;
        // The call is given 100 and 12; on success the travel starts as in the free path and the
        // dialog hides.
        if (profile.user.spendPinkDiamond(100, 12))
        {
            // The owner chain goes three levels up to the dialog. Its host game's HUD receives the
            // selected value, and the dialog is hidden before the event posts.
            owner.owner.owner.host.getGame().getHud().showEndScreen(owner.owner.owner.selected);
            owner.owner.owner.hide();
            eventBus = ServiceLocator.get().getInstance(EventBus.class);
            eventId = 1016;
            message = null;
        }
        else
        {
            eventBus = ServiceLocator.get().getInstance(EventBus.class);
            eventId = 1031;
            message = GameHelper.getTextSafe("tip_pink_diamond_no_enough");
        }
        eventBus.post(eventId, message);
    }
}
