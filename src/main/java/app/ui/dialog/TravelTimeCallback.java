/*
 * Applies the daily trip allowance when the server accepts a trip request, then shows the end
 * screen for the selected entry and hides the travel dialog.
 */
package app.ui.dialog;

import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.director.ServiceLocator;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class TravelTimeCallback implements ServerManager.ConnectCallback {
    final TravelClickListener owner;

    TravelTimeCallback(TravelClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onRejected(RecordEntry record) {
    }

    @Override
    public void onAccepted(RecordEntry record) {
        long currentTime = record.time;

        GregorianCalendar calendar = new GregorianCalendar();
        // The day is read from the server time in GMT+8, so the daily reset follows that zone's
        // calendar rather than the device's.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(currentTime);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        if(today != profile.user.travelDate) {
            profile.user.travelDate = today;
            // A new day refills the allowance minus the trip being taken now: with travelCount 3,
            // the stored count becomes 2.
            profile.user.setTravelCount(GameState.featureConfig.travelCount - 1);
        } else {
            int travelCount = profile.user.getTravelCount();
            if(travelCount <= 0) {
                // With no trips left, the player gets a confirmation tip with 100 in its text,
                // handled by PinkDiamondCheck; the return skips the end screen and leaves the
                // dialog open.
                owner.owner.host.showConfirmTip(GameHelper.getText("tip_travel_time_by_pink_diamond", 100),
                        new PinkDiamondCheck(this, profile));
                return;
            } else {
                profile.user.setTravelCount(travelCount - 1);
            }
        }
        owner.owner.host.getGame().getHud().showEndScreen(owner.owner.selected);
        owner.owner.hide();
    }
}
