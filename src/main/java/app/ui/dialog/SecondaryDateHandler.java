/*
 * Handles a fetched calendar time for StageClearDialog in the same way as DatePickHandler, but it
 * uses the profile given at construction instead of looking one up. An accepted time refreshes the
 * next button, applies the stage result and becomes the state's start time. A time the state is
 * behind, or a null time, increments extraCount.
 */
package app.ui.dialog;

import app.battle.CalendarListener;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.director.EventBus;
import app.director.ServiceLocator;
import java.util.Calendar;

class SecondaryDateHandler implements CalendarListener{
    final StageClearDialog owner;
    final BattleState state;
    final SaveProfile player;

    SecondaryDateHandler(StageClearDialog owner, BattleState state, SaveProfile player){
        this.owner=owner;
        this.state=state;
        this.player=player;
    }

    @Override
    public void onDateChanged(Calendar cal) {
        owner.waitingForTime=false;
        if(cal !=null){
            // The loading panel is hidden only when a time arrived; a null time leaves it as it
            // was.
            owner.loadingPanel.setVisible(false);
            if(!state.isBehind(cal.getTimeInMillis())) {
                owner.updateNextButton();
                owner.applyStageResult();

                // startTime is overwritten only for an accepted time, so a rejected one keeps the
                // previous start.
                state.startTime = cal.getTimeInMillis();
            }else{
                player.user.extraCount++;
                // Only the behind case shows the illegal-sync notice; the null case just counts.
                owner.screen.showIllegalSyncTime();

            }
        }else{
            // no time could be obtained
            player.user.extraCount++;
        }

        // Event 1007 is posted on every path, accepted, rejected or null.
        ServiceLocator.get().getInstance(EventBus.class).post(1007,null);
    }
}
