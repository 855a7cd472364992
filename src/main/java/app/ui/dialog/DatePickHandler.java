/*
 * Handles a fetched calendar time for StageClearDialog and clears its waiting flag. If a time
 * arrived and the battle state is not behind it, the handler refreshes the next button, applies
 * the stage result and stores the time as the state's start. A time the state is behind, or no
 * time at all, increments the looked-up profile's extraCount.
 */
package app.ui.dialog;

import app.battle.CalendarListener;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.director.EventBus;
import app.director.ServiceLocator;
import java.util.Calendar;

class DatePickHandler implements CalendarListener{
    final StageClearDialog owner;
    final BattleState state;
    DatePickHandler(StageClearDialog owner, BattleState state){
        this.owner=owner;
        this.state=state;
    }

    @Override
    public void onDateChanged(Calendar cal) {
        owner.waitingForTime=false;
        if(cal !=null){
            // The loading panel is hidden only when a time arrived; on null it stays as it was.
            owner.loadingPanel.setVisible(false);
            if(!state.isBehind(cal.getTimeInMillis())) {
                owner.updateNextButton();
                owner.applyStageResult();

                state.startTime = cal.getTimeInMillis();
            }else{
                ServiceLocator.get().getInstance(SaveProfile.class).user.extraCount++;
                // Only the behind case shows the illegal-sync notice; the null case counts
                // silently.
                owner.screen.showIllegalSyncTime();

            }
        }else{
            // no time could be obtained
            ServiceLocator.get().getInstance(SaveProfile.class).user.extraCount++;
        }

        // Event 1007 is posted on every path, whether or not a time arrived or was accepted.
        ServiceLocator.get().getInstance(EventBus.class).post(1007,null);
    }
}
