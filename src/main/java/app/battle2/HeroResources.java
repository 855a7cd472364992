/*
 * Tracks two land levels and two energy pools, one of each per land. applyDecay drains the pool of
 * whichever land the save's foreignLand flag selects, using that land's capacity table, while read
 * and write store the four values as plain JSON ints.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class HeroResources implements Json.Serializable {
	public ObfuscatedInt land1 = new ObfuscatedInt();
	public ObfuscatedInt land2 = new ObfuscatedInt();
	public ObfuscatedInt energy1 = new ObfuscatedInt();
	public ObfuscatedInt energy2 = new ObfuscatedInt();

	public void applyDecay() {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		final SaveData user = profile.user;
		if (user.foreignLand) {
			int current = energy1.getValue();
			// land1 is used directly as an index into the capacity table, so it must stay within
			// that array's bounds.
			final int max = profile.landEnergy.upgrade1.capacity[land1.getValue()].getValue();
			// Decay is 0.02% of capacity, truncated: a capacity of 10000 drains 2 per call, and
			// any capacity under 5000 drains nothing.
			int change = (int) (max * .0002f);
			// Energy at zero or below is left untouched.
			if (current > 0) {
				int newValue = current - change;
				if (newValue < 0)
					energy1.setValue(0);
				else if (newValue > max)
					energy1.setValue(max + change);
				else
					energy1.setValue(newValue);
			}
		} else {
			int current = energy2.getValue();
			final int max = profile.landEnergy.upgrade2.capacity[land2.getValue()].getValue();
			int change = (int) (max * .0002f);
			if (current > 0) {
				int newValue = current - change;
				if (newValue < 0)
					energy2.setValue(0);
				else if (newValue > max)
					energy2.setValue(max + change);
				else
					energy2.setValue(newValue);
			}
		}
	}

	public void addEnergy2(int value) {
		energy2.add(value);
	}

	public void addEnergy1(int value) {
		energy1.add(value);
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		// Every key must be present, as getInt without a default throws when a field is absent.
		land1.setValue(jsonData.getInt("land1"));
		land2.setValue(jsonData.getInt("land2"));
		energy1.setValue(jsonData.getInt("energy1"));
		energy2.setValue(jsonData.getInt("energy2"));
	}

	@Override
	public void write(Json json) {
		json.writeValue("land1", land1.getValue(), int.class);
		json.writeValue("land2", land2.getValue(), int.class);
		json.writeValue("energy1", energy1.getValue(), int.class);
		json.writeValue("energy2", energy2.getValue(), int.class);
	}
}
