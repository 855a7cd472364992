package app.ui.dialog;

import app.battle.CalendarListener;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import java.util.Calendar;

import app.battle.GameLoop;
/**
 * Receives the date chosen for a schedule entry. A null calendar means the date could not be
 * obtained, and nothing is sent.
 */
class DatePickCallback implements CalendarListener {
    final ResolverHolder owner;
    final ScheduleDialog.ScheduleOwner source;

    DatePickCallback(ResolverHolder owner, ScheduleDialog.ScheduleOwner source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void onDateChanged(Calendar calendar) {
        if (calendar == null) {
            GameHelper.showInternetError();
        } else {
            // The message carries the target, the character group and the chosen time in
            // milliseconds. Both dialogs are closed only after it is sent.
            MessageEvent m = MessageEvent.obtain(23);
            m.obj1 = owner.dialog.target;
            m.obj2 = source.getCharGroup();
            m.arg1 = calendar.getTimeInMillis();
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(m);
            owner.dialog.hide();
            owner.dialog.host.scheduleDialog.hide();
            ServiceLocator.get().getInstance(EventBus.class).postEvent(1030, null);
            ServiceLocator.get().getInstance(EventBus.class).postEvent(1007, null);
        }
    }
}
