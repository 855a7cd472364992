/*
 * Handles the date result of a pet card choice. A null calendar shows a connection error.
 * Otherwise it dispatches a message carrying the pet, the chosen item and the time in milliseconds
 * to the game loop, closes the owning dialog and the farm panel, and posts two bus events.
 */
package app.ui.dialog;

import app.battle2.BattleState;
import app.battle.CalendarListener;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import java.util.Calendar;

import app.battle.GameLoop;
class DatePickCallback implements CalendarListener {
    /**
     * owner.owner is the dialog that supplies the pet and is hidden on success.
     */
    final ToggleClickListener2 owner;
    final PetSelectDialog.PetCard source;

    DatePickCallback(ToggleClickListener2 owner, PetSelectDialog.PetCard source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void onDateChanged(Calendar calendar) {
        if (calendar == null) {
            GameHelper.showInternetError();
        } else {
            MessageEvent m = MessageEvent.obtain(23);
            m.obj1 = owner.owner.pet;
            m.obj2 = source.getItem();
            m.arg1 = calendar.getTimeInMillis();
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(m);
            owner.owner.hide();
            owner.owner.screen.dragonFarmPanel.hide();
            ServiceLocator.get().getInstance(EventBus.class).post(1030, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }
    }
}
