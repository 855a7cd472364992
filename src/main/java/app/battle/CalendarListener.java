/*
 * Callback that receives a Calendar on each date change.
 */
package app.battle;

import java.util.Calendar;

public interface CalendarListener {
    void onDateChanged(Calendar calendar);
}
