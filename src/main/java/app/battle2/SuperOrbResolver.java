/*
 * Turns the player's super orb count into six step levels: hero and dragon damage, HP and crit
 * damage. Each step is worth 0.01, and each stat also gets a percent of progress toward its next
 * step. Every stat has a four-coefficient table; thresholdOf maps a step index to the orb count it
 * needs, and findStep finds the highest step reached. refresh loads SaveProfile and has to run
 * before computeSteps or updatePercents, since both read gameData. computeSteps records the lowest
 * next threshold across all six stats, so updatePercents recomputes steps and posts event 1049
 * only when some stat can have gained a step.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.util.ObfuscatedLong;
import app.director.EventBus;
import app.director.ServiceLocator;

public class SuperOrbResolver {
	public float heroDmg;
	public float heroHp;
	public float heroCriDmg;
	public float dragonDmg;
	public float dragonHp;
	public float dragonCriDmg;

	public SaveProfile gameData;

	/**
	 * This is the smallest orb count at which any of the six stats gains a step. It stays zero
	 * until computeSteps runs, so an earlier updatePercents always recomputes.
	 */
	private long nextThreshold;
	public int heroDmgStep;
	public int heroHpStep;
	public int heroCriDmgStep;
	public int dragonDmgStep;
	public int dragonHpStep;
	public int dragonCriDmgStep;

	public float heroDmgPercent;
	public float heroHpPercent;
	public float heroCriDmgPercent;
	public float dragonDmgPercent;
	public float dragonHpPercent;
	public float dragonCriDmgPercent;

	/**
	 * Each table holds coefficients a, b, c, d for a*n + b*n^1.2 + c*n^1.5 + d*n^3, where n is the
	 * step index.
	 */
	float[] heroDmgTable = { 5000F, 1000F, 500F, 50F };
	float[] heroHpTable = { 5000F, 1500F, 600F, 70F };
	float[] heroCriDmgTable = { 50000F, 2000F, 1000F, 60F };
	float[] dragonDmgTable = { 30000F, 1500F, 1000F, 70F };
	float[] dragonHpTable = { 60000F, 10000F, 1000F, 80F };
	float[] dragonCriDmgTable = { 10000F, 1000F, 100F, 30F };

	public ObfuscatedLong forgeQuantity = new ObfuscatedLong();

	// Highest step whose threshold the quantity reaches: jumps 100 steps at a time first, then walks one by one.
	private int findStep(float[] table, long quantity) {
		long base = thresholdOf(table, 1);
		if (quantity < base) {
			return 0;
		}
		int low = 1;
		boolean useStep = false;
		while (quantity >= base) {
			if (!useStep) {
				long nextVal = thresholdOf(table, low + 100);
				if (quantity > nextVal) {
					low += 100;
					base = nextVal;
				} else {
					useStep = true;
				}
			} else {
				low++;
				base = thresholdOf(table, low);
			}
		}
		// Example with heroDmgTable and quantity 10000: threshold(1) is 6550, so the search
		// starts; threshold(101) exceeds 10000, so the walk goes one by one; threshold(2) is
		// 14111, which ends the loop with low 2, so step 1 is returned.
		return low - 1;
	}

	/**
	 * Index 0 yields 0, and index 1 yields the sum of the four coefficients, for example 6550 for
	 * heroDmgTable; the result is rounded to a whole orb count.
	 */
	private long thresholdOf(float[] table, int index) {
		double val = table[0] * index + table[1] * Math.pow(index, 1.2F) + table[2] * Math.pow(index, 1.5F)
				+ table[3] * Math.pow(index, 3F);
		return Math.round(val);
	}

	public void refresh() {
		gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		// forgeQuantity keeps a copy of the count, but computeSteps and updatePercents read it
		// again from gameData.
		this.forgeQuantity.setValue(gameData.user.getSuperOrbCount());
		this.computeSteps();
		this.updatePercents();
	}

	public void computeSteps() {
		long forgeQuantity = gameData.user.getSuperOrbCount();
		heroDmgStep = findStep(heroDmgTable, forgeQuantity);
		// Each step adds 0.01; step 12 gives 0.12.
		heroDmg = heroDmgStep * 0.01F;
		// The running minimum of next-step thresholds starts from the hero damage value and is
		// narrowed by each following stat.
		float nextThreshold = Math.min(thresholdOf(heroDmgTable, heroDmgStep + 1), Float.MAX_VALUE);

		heroHpStep = findStep(heroHpTable, forgeQuantity);
		heroHp = heroHpStep * 0.01F;
		nextThreshold = Math.min(thresholdOf(heroHpTable, heroHpStep + 1), nextThreshold);

		heroCriDmgStep = findStep(heroCriDmgTable, forgeQuantity);
		heroCriDmg = heroCriDmgStep * 0.01F;
		nextThreshold = Math.min(thresholdOf(heroCriDmgTable, heroCriDmgStep + 1), nextThreshold);

		dragonDmgStep = findStep(dragonDmgTable, forgeQuantity);
		dragonDmg = dragonDmgStep * 0.01F;
		nextThreshold = Math.min(thresholdOf(dragonDmgTable, dragonDmgStep + 1), nextThreshold);

		dragonHpStep = findStep(dragonHpTable, forgeQuantity);
		dragonHp = dragonHpStep * 0.01F;
		nextThreshold = Math.min(thresholdOf(dragonHpTable, dragonHpStep + 1), nextThreshold);

		dragonCriDmgStep = findStep(dragonCriDmgTable, forgeQuantity);
		dragonCriDmg = dragonCriDmgStep * 0.01F;
		this.nextThreshold = (long) Math.min(thresholdOf(dragonCriDmgTable, dragonCriDmgStep + 1), nextThreshold);
	}

	public void updatePercents() {
		long val = gameData.user.getSuperOrbCount();
		// Steps are recomputed only once the count reaches the nearest next threshold; the event
		// is posted with a null payload.
		if (val >= nextThreshold) {
			this.computeSteps();
			ServiceLocator.get().getInstance(EventBus.class).post(1049, null);
		}

		long threshold = thresholdOf(heroDmgTable, heroDmgStep);
		// Example for heroDmgTable at step 1 with 10000 orbs: (10000 - 6550) * 100 / (14111 -
		// 6550) ≈ 45.6 percent. At step 0 the lower threshold is 0, so the percent is the count
		// over threshold(1).
		heroDmgPercent = (val - threshold) * 100F / (thresholdOf(heroDmgTable, heroDmgStep + 1) - threshold);
		threshold = thresholdOf(heroHpTable, heroHpStep);
		heroHpPercent = (val - threshold) * 100F / (thresholdOf(heroHpTable, heroHpStep + 1) - threshold);
		threshold = thresholdOf(heroCriDmgTable, heroCriDmgStep);
		heroCriDmgPercent = (val - threshold) * 100F / (thresholdOf(heroCriDmgTable, heroCriDmgStep + 1) - threshold);

		threshold = thresholdOf(dragonDmgTable, dragonDmgStep);
		dragonDmgPercent = (val - threshold) * 100F / (thresholdOf(dragonDmgTable, dragonDmgStep + 1) - threshold);
		threshold = thresholdOf(dragonHpTable, dragonHpStep);
		dragonHpPercent = (val - threshold) * 100F / (thresholdOf(dragonHpTable, dragonHpStep + 1) - threshold);
		threshold = thresholdOf(dragonCriDmgTable, dragonCriDmgStep);
		dragonCriDmgPercent = (val - threshold) * 100F / (thresholdOf(dragonCriDmgTable, dragonCriDmgStep + 1) - threshold);

	}

	@Override
	public String toString() {
		return "SuperOrbResolver [heroDmg=" + heroDmg + ", heroHp=" + heroHp + ", heroCriDmg=" + heroCriDmg
				+ ", dragonDmg=" + dragonDmg + ", dragonHp=" + dragonHp + ", dragonCriDmg=" + dragonCriDmg
				+ ", nextThreshold=" + nextThreshold + ", heroDmgStep=" + heroDmgStep + ", heroHpStep=" + heroHpStep
				+ ", heroCriDmgStep=" + heroCriDmgStep + ", dragonDmgStep=" + dragonDmgStep + ", dragonHpStep="
				+ dragonHpStep + ", dragonCriDmgStep=" + dragonCriDmgStep + ", heroDmgPercent=" + heroDmgPercent
				+ ", heroHpPercent=" + heroHpPercent + ", heroCriDmgPercent=" + heroCriDmgPercent + ", dragonDmgPercent="
				+ dragonDmgPercent + ", dragonHpPercent=" + dragonHpPercent + ", dragonCriDmgPercent="
				+ dragonCriDmgPercent + ", forgeQuantity=" + forgeQuantity + "]";
	}

}
