/*
 * Reacts to a fetched internet date: a null date shows a localized tip that the time could not be
 * obtained, and any non-null date makes the owning stage-clear dialog settle.
 */
package app.ui.dialog;

import app.battle.CalendarListener;
import app.battle.skill2.GameHelper;

import java.util.Calendar;

class InternetTimeCallback implements CalendarListener {
    final StageClearDialog owner;

    InternetTimeCallback(StageClearDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(Calendar date) {
        if (date == null) {
            GameHelper.showTip(GameHelper.getTextSafe("tip_cannot_get_internet_time"));
        } else {
            owner.settle();
        }
    }
}
