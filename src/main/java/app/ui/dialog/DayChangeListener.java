/*
 * Callback given to the server request sent by ProductClickListener. It carries the clicked day
 * cell and the save profile, so the reply can be checked against the day the user was last
 * rewarded.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.ServerManager.ConnectCallback;
import app.battle2.RecordEntry;
import app.ui.dialog.DailyRewardDialog.DayRewardCell;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

// on accept, grant the day's reward if the server day differs from the last reward day
class DayChangeListener implements ConnectCallback {
	DayChangeListener(ProductClickListener owner, SaveProfile profile, DayRewardCell cell) {
		this.owner = owner;
		this.profile = profile;
		this.cell = cell;
	}
	
	@Override
	public void onRejected(RecordEntry record) {
		
	}
	
	@Override
	public void onAccepted(RecordEntry record) {
		GregorianCalendar cal = new GregorianCalendar();
		// The zone is set before the time, so DAY_OF_YEAR is counted in GMT+8 rather than in the
		// device's default zone.
		cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		cal.setTimeInMillis(record.time);
		// Only the day of year is compared, so the same day number in a different year also counts
		// as already rewarded.
		if (profile.user.rewardDate != cal.get(Calendar.DAY_OF_YEAR)) {
			owner.dialog.grantReward(cell.dayIndex, cal);
		}
	}
	
	final ProductClickListener owner;
	final SaveProfile profile;
	final DayRewardCell cell;
}
