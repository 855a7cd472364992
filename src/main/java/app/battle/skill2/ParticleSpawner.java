/*
 * Builds the timed spawn list of a battle wave as Wave entries appended to a caller's Array.
 * spawnRewards splits a random unit count over time windows and passes each window to spawnBurst.
 * spawnBurst groups units, up to three per random instant, and creates each through createParticle
 * and buildUnit, whose stats grow with a MonsterInfo's levels. spawnStageUnits emits fixed-stat
 * units and a boss. The scratch fields are overwritten on each call, so calls on one instance must
 * not overlap.
 */
package app.battle.skill2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;
import app.battle.SaveProfile;
import app.config.table.EffectTable2;
import app.config.table.EventTable.EventSegment;
import app.config.table.MonsterTable.Monster;
import app.config.table.MonsterTable.Spawn;
import app.config.table.MonsterTable2.MonsterInfo;
import app.config.table.StageTable.Stage2;
import app.config.table.WaveTable2.Wave;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;

public class ParticleSpawner {
    /**
     * Scratch space for spawnBurst: the sorted instants and the number of units at each, cleared
     * on each call.
     */
    FloatArray times = new FloatArray();
    IntArray splits = new IntArray();
    int[] layerIndexes = new int[]{1, 2, 3};
    MonsterInfo scratchState = new MonsterInfo();
    /**
     * Parallel tiers for scoreOf: the modulus, the divisor and the points for each tier.
     */
    long[] thresholds = new long[]{10000L, 100000000L, 1000000000000L};
    long[] divisors = new long[]{1L, 10000L, 100000000L};
    int[] scores = new int[]{100, 500, 20000};
    /**
     * Fetched at construction, so SaveProfile must already be registered with the ServiceLocator.
     */
    SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);

    /**
     * Returns null for an unknown id. For example, ctHp {10,2,0,0,0,0} with hpLevel 5 and hpScale
     * 1.5 gives (10+2*5)*1.5 = 30 hp, or 120 when elite. Damage also scales by the random chance
     * drawn from ctCdRegion.
     */
    private Spawn buildUnit(MonsterInfo info, int monsterId, boolean elite) {
        Monster template = this.data.monsterData.getById(monsterId);
        if (template == null) {
            return null;
        }

        Spawn spec = new Spawn();
        spec.monsterId = monsterId;
        spec.level = 0;
        spec.chance = MathUtils.random(template.ctCdRegion[0], template.ctCdRegion[1]);
        float[] hpCurve = template.ctHp;
        float dmgScale = template.ctDmg[0];
        float multiplier = template.ctDmg[1];
        float multiplier2 = template.ctDmg[2];
        float multiplier3 = template.ctDmg[3];
        float multiplier4 = template.ctDmg[4];
        float multiplier5 = template.ctDmg[5];
        int hpStep = info.hpLevel;
        int attackStep = info.dmgLevel;
        // Fifth-degree polynomials of the level, scaled by the template and the elite factor
        spec.hp = (long) ((hpCurve[0] + hpCurve[1] * hpStep + hpCurve[2] * Math.pow(hpStep, 2.0d) + hpCurve[3] * Math.pow(hpStep, 3.0d) + hpCurve[4] * Math.pow(hpStep, 4.0d) + hpCurve[5] * Math.pow(hpStep, 5.0d)) * template.hpScale * (elite ? 4 : 1));
        spec.damage = (long) ((dmgScale + multiplier * attackStep + multiplier2 * Math.pow(attackStep, 2.0d) + multiplier3 * Math.pow(attackStep, 3.0d) + multiplier4 * Math.pow(attackStep, 4.0d) + multiplier5 * Math.pow(attackStep, 5.0d)) * spec.chance * template.dmgScale * (elite ? 3 : 1));
        spec.slot = (int) (template.ctSpeed * MathUtils.random(0.8f, 1.2f));
        spec.critRate = template.ctCriChance;
        // The bomb id switches to ctBombId2 while foreignLand is set.
        spec.bonus = this.data.user.foreignLand ? template.ctBombId2 : template.ctBombId;
        return spec;
    }

    /**
     * An alien id of 0 means pick one. If elite is allowed and giantCan is non-empty, a
     * giantChance roll picks a giant; otherwise canDrops supplies the id. Only giants get the
     * elite stats and spawnType 6.
     */
    private Wave createParticle(MonsterInfo info, int alienId, float tick, int spawnParam1, int wave, boolean elite) {
        Wave event = new Wave();
        int resolvedAlienId = alienId;
        boolean elite1 = false;
        if (resolvedAlienId == 0) {
            if (elite && info.giantCan.size > 0 && MathUtils.randomBoolean(info.giantChance)) {
                resolvedAlienId = info.giantCan.random();
                elite1 = true;
            } else {
                resolvedAlienId = info.canDrops.pollItem();
            }
        }

        event.alienId = resolvedAlienId;
        event.alienLevel = 0;
        event.pathInfo = buildUnit(info, resolvedAlienId, elite1);
        event.tick = tick;
        event.spawnParam1 = spawnParam1;
        event.wave = wave;
        event.spawnType = elite1 ? 6 : 1;
        return event;
    }

    /**
     * Appends one Wave per unit at random instants within [timeline, spawnTime], with at most
     * three units per instant. A count of 0 adds nothing.
     */
    private void spawnBurst(Array<Wave> out, MonsterInfo info, int alienId, float timeline, float spawnTime, int count, int wave) {
        if (timeline > spawnTime) {
            throw new IllegalArgumentException("startTime must be less than endTime. currentStart=" + timeline + " end=" + spawnTime);
        }

        // The random 1 to 6 instants grow until three per instant can hold count. For example,
        // count 7 with a roll of 2 becomes 3 instants.
        int slotCount = Math.min(count, MathUtils.random(1, 6));
        while (slotCount * 3 < count) {
            slotCount++;
        }

        this.times.clear();
        this.splits.clear();
        for (int i = 0; i < slotCount; i++) {
            this.times.add(MathUtils.random(timeline, spawnTime));
        }

        this.times.sort();
        int remaining;
        // Each slot gets the largest equal share that fits, so count 7 over 3 slots gives 2 each
        // with 1 left over.
        if (count >= slotCount * 3) {
            remaining = 0;
            for (int i1 = 0; i1 < slotCount; i1++) {
                this.splits.add(3);
            }
        } else if (count >= slotCount * 2) {
            remaining = count - (slotCount * 2);
            for (int i2 = 0; i2 < slotCount; i2++) {
                this.splits.add(2);
            }
        } else {
            remaining = count - slotCount;
            for (int i3 = 0; i3 < slotCount; i3++) {
                this.splits.add(1);
            }
        }

        // Spread the leftover count over random slots first, then over the slots in order
        int left = remaining;
        for (int j = 0; j < remaining; j++) {
            int index = MathUtils.random(this.splits.size - 1);
            int current = this.splits.get(index);
            if (current < 3) {
                this.splits.set(index, current + 1);
                left--;
            }
        }

        // The random pass skips slots that are already full, so this pass places the rest in
        // order. There is always room because slotCount*3 >= count.
        int n = 0;
        while (n < this.splits.size && left > 0) {
            int current = this.splits.get(n);
            if (current < 3) {
                this.splits.set(n, current + 1);
                left--;
            }
            n++;
        }

        // Only randomly picked aliens may become giants.
        boolean elite = alienId == 0;
        for (int m = 0; m < this.times.size; m++) {
            int current = this.splits.get(m);
            float splitTime = this.times.get(m);
            int spawnParam1;
            // Three units use spawnParam1 values 1, 2 and 3. Two units draw both values at random,
            // so the values may match. The last unit of each slot is added below.
            if (current == 3) {
                out.add(createParticle(info, alienId, splitTime, 1, wave, elite));
                out.add(createParticle(info, alienId, splitTime, 2, wave, elite));
                spawnParam1 = 3;
            } else if (current == 2) {
                int randomOneToThree = GameHelper.randomOneToThree();
                spawnParam1 = GameHelper.randomOneToThree();
                out.add(createParticle(info, alienId, splitTime, randomOneToThree, wave, elite));
            } else {
                spawnParam1 = GameHelper.randomOneToThree();
            }
            out.add(createParticle(info, alienId, splitTime, spawnParam1, wave, elite));
        }

    }

    /**
     * For each tier, adds (cursor % threshold / divisor, using integer division) / 9999, capped at
     * 3, times the tier's points, truncating each time. With total 25000 and bonus 0, tier 0 adds
     * 50, tier 1 adds 2/9999*500, which truncation drops, and tier 2 adds 0.
     */
    public int scoreOf(long total, long bonus, float multiplier) {
        long cursor = total + (2 * bonus);
        int score = 0;
        for (int i = 0; i < this.scores.length; i++) {
            score = (int) (score + Math.min(3.0f, cursor % this.thresholds[i] / this.divisors[i] / 9999.0f) * this.scores[i]);
        }

        return (int) (((float) score) * multiplier);
    }

    /**
     * Works like buildUnit, but takes hp and damage as given, applies no scaling and always uses
     * ctBombId.
     */
    public Spawn createUnitAt(int alienId, long totalHp, long attack) {
        Monster inst = this.data.monsterData.getById(alienId);
        if (inst == null) {
            return null;
        }

        Spawn spawn = new Spawn();
        spawn.monsterId = alienId;
        spawn.level = 0;
        spawn.chance = MathUtils.random(inst.ctCdRegion[0], inst.ctCdRegion[1]);
        spawn.hp = totalHp;
        spawn.damage = attack;
        spawn.slot = (int) (inst.ctSpeed * MathUtils.random(0.8f, 1.2f));
        spawn.critRate = inst.ctCriChance;
        spawn.bonus = inst.ctBombId;
        return spawn;
    }

    /**
     * Each pet with a Monster entry spawns at tick 0 with its stage hp and damage, and takes
     * spawnParam1 from its position. One boss entry follows at tick 2, carrying the Stage2.
     */
    public void spawnStageUnits(Array<Wave> out, MonsterInfo scratchState, Stage2 stage, int wave) {
        for (int i = 0; i < stage.pets.length; i++) {
            Monster t = this.data.monsterData.getById(stage.pets[i]);
            if (t != null) {
                long hp = stage.petHps[i];
                long dmg = stage.petDmgs[i];
                Wave w = new Wave();
                w.alienId = t.id;
                w.alienLevel = 0;
                w.pathInfo = createUnitAt(t.id, hp, dmg);
                w.tick = 0.0f;
                w.spawnType = 1;
                w.spawnParam1 = this.layerIndexes[i];
                w.wave = wave;
                out.add(w);
            }
        }
        Wave boss = new Wave();
        boss.alienId = stage.bossId;
        boss.alienLevel = 1;
        boss.tick = 2.0f;
        boss.spawnType = 10;
        boss.wave = wave;
        boss.bossSpec = stage;
        out.add(boss);
    }

    public void spawnRewards(Array<Wave> out, MonsterInfo scratchState, EventSegment evt, int wave) {
        int totalCount = MathUtils.random(evt.min, evt.max);
        int slotCount = evt.ratio.length;
        // The pooled array may hold old contents, hence the clear; it is freed at the end.
        IntArray slots = Pools.obtain(IntArray.class);
        slots.clear();
        if (slotCount == 1) {
            slots.add(totalCount);
        } else {
            int prev = 0;
            int limit = slotCount - 1;
            // Every slot but the last takes the truncated share, and the last takes any positive
            // remainder. A total of 10 with ratios {0.3,0.3,0.4} gives 3, 3 and 4.
            for (int i = 0; i < limit; i++) {
                int val = (int) (((float) totalCount) * evt.ratio[i]);
                prev += val;
                slots.add(val);
            }

            if (totalCount > prev) {
                slots.add(totalCount - prev);
            }
        }

        // Windows run end to end from time 0, so timeline {5,5,10} gives [0,5], [5,10] and
        // [10,20].
        float c = 0.0f;
        for (int i1 = 0; i1 < slots.size; i1++) {
            float e = c + evt.timeline[i1];
            spawnBurst(out, scratchState, 0, c, e, slots.get(i1), wave);
            c = e;
        }

        for (int i2 = 0; i2 < evt.eventTime.length; i2++) {
            float t = evt.eventTime[i2];
            int effectId = evt.eventIds[i2];
            EffectTable2.Effect def = this.data.templateEvent.get(effectId);
            if (def != null) {
                // Non-zero float params replace the copied levels, truncated to int.
                this.scratchState.copyFrom(scratchState);
                if (def.floatParam1 != 0.0f) {
                    this.scratchState.hpLevel = (int) def.floatParam1;
                }

                if (def.floatParam2 != 0.0f) {
                    this.scratchState.dmgLevel = (int) def.floatParam2;
                }

                // Type 1 puts param2 units of alien param1 all at instant t. Types other than 1
                // and 2 add nothing.
                if (def.type == 1) {
                    spawnBurst(out, this.scratchState, def.param1, t, t, def.param2, wave);
                } else if (def.type == 2) {
                    Wave e2 = new Wave();
                    e2.tick = t;
                    e2.wave = wave;
                    e2.spawnType = 7;
                    e2.spawnParam1 = def.param1;
                    out.add(e2);
                }
            }
        }

        Pools.free(slots);
    }

}
