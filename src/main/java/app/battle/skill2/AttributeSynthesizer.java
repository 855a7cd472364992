/*
 * Computes the forge levels of gem attributes from their experience, using each attribute's cost
 * table. It also builds a preview of synthesizing a base gem with a material gem, and later
 * carries that synthesis out. synthesizeAll fills the shared SynthState with one row per base
 * attribute (experience to add, or empty) and one row per material attribute the base lacks (a
 * chance to attach), along with the running costs. synthesize then walks those rows, applies them
 * to the base, removes the material gem and posts two bus events. init must run first, because
 * every method that reads the profile relies on the field it sets.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.battle2.GemBag;
import app.battle2.GemBag.Gem;
import app.battle2.GemBag.GemAttribute;
import app.config.table.SpiritTable;
import app.config.table.ForgeTable;
import app.config.table.GemTable;
import app.config.table.PetTable2;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;
import app.util.ObfuscatedLong;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/** 精灵属性的合成 / 升级逻辑。 */
public class AttributeSynthesizer {
    /**
     * Set by init from the service locator and null until then.
     */
    SaveProfile profile;

    public AttributeSynthesizer() {
    }

    /**
     * 按经验值推算属性等级。
     *
     * @param expCap 经验值
     * @param property  属性
     */
    public int levelFromExp(long expCap, int property) {
        ForgeTable.ForgeInfo forge = profile.gemAttribute.getForge(property);
        // The loop returns the first level whose forge cost exceeds expCap, or 1 when expCap is
        // below the level-1 cost. Example with cost(n) = 100n and expCap 250: cost(21) = 2100 is
        // not below 250, so jumping stops. Stepping then passes cost(2) = 200 and stops at cost(3)
        // = 300, giving 3.
        long exp = forge.getForgeCost(1);
        boolean flag = false;
        int level = 1;
        // 先以 20 级为步长跳跃逼近，再逐级推进
        while (expCap >= exp) {
            if (flag) {
                exp = forge.getForgeCost(++level);
            } else {
                int level1 = level + 20;
                long t = forge.getForgeCost(level1);
                // A jump is taken only when expCap is strictly above the cost 20 levels ahead.
                // Equal or lower switches to single steps for good.
                if (expCap > t) {
                    level = level1;
                    exp = t;
                } else {
                    flag = true;
                }
            }
        }
        return level;
    }

    /**
     * Reads the cost of one level straight from the attribute's forge table, with no search.
     */
    public long expOfLevel(int lvl, int property) {
        ForgeTable.ForgeInfo forge = profile.gemAttribute.getForge(property);
        return forge.getForgeCost(lvl);
    }




    /**
     * The consumed attribute is worth its own exp plus a floor amount derived from fed's current
     * level, multiplied by consumed.level capped at 4. Example: consumed.exp 500, floor 100 and
     * level 6 give 500 + 100 * 4 = 900.
     */
    public long computeCost(GemBag.GemAttribute fed, GemBag.GemAttribute consumed) {
        long floorExm = floorExpToLevel(fed.exp, fed.attrId);
        return consumed.exp + floorExm * Math.min(4, consumed.level);
    }

    public long evaluate(Gem gem) {
        return profile.user.gemModel.calcGemPower(profile, gem);
    }

    /**
     * The new attribute starts with zero exp. Its level field starts at the forge's initial chance
     * total and nextExp at the level-1 cost.
     */
    public GemAttribute createEntry(ForgeTable.ForgeInfo forge) {
        GemAttribute attr = new GemAttribute();
        attr.attrId = forge.id;
        attr.exp = 0;
        attr.level = forge.getInitChanceTotal();
        attr.nextExp = forge.getForgeCost(1);
        return attr;
    }

    /**
     * A null gem loses to the other one, so two nulls give null. Otherwise the gem whose config
     * attr is higher wins. A tie falls to evaluate, and equal power keeps one.
     */
    public Gem pickBetter(Gem one, Gem other) {
        if (one == null) {
            return other;
        }
        if (other == null) {
            return one;
        }
        GemTable.Gem cfg1 = profile.gemName.getById(one.nameId);
        GemTable.Gem cfg2 = profile.gemName.getById(other.nameId);

        if (cfg1.attr > cfg2.attr) {
            return one;
        } else if (cfg1.attr < cfg2.attr) {
            return other;
        }
        return evaluate(one) >= evaluate(other) ? one : other;
    }

    /**
     * Fills the forge description text with the attribute's current rate from getRate. A null
     * attribute gives an empty string.
     */
    public String describe(GemAttribute attr) {
        if (attr == null) {
            return "";
        }
        ForgeTable.ForgeInfo forge = profile.gemAttribute.getForge(attr.attrId);
        float level = getRate(attr);
        return GameHelper.getText(forge.desc, level);
    }

    /**
     * Must be called before any method that uses profile. It binds profile and resets the gems of
     * the user's gem model.
     */
    public void init() {
        profile = ServiceLocator.get().getInstance(SaveProfile.class);
        profile.user.gemModel.resetGems();
    }

    /**
     * Applies a preview that synthesizeAll built on the same state. total becomes the material's
     * attribute count, at least 1, so getSuccessRate divides by a positive number. Random rows
     * count as a success only when the attach roll wins; existing rows always count; empty rows
     * are skipped. Afterwards the material is removed, the base is rescored, and events 1007 and
     * 2003 are posted.
     */
    public void synthesize(SynthState state) {
        state.total = Math.max(1, state.material.getAttrs().size);
        for (int i = 0; i < state.count; i++) {
            SynthAttrResult ret = state.attributes.get(i);
            GemAttribute attr = null;
            switch (ret.type) {
            case 1:
                attr = state.material.findAttr(ret.attributeId);
                if (tryRandomAddEntry(state.base, attr)) {
                    state.successCount++;
                }
                break;
            case 2:
                attr = state.material.findAttr(ret.attributeId);
                tryApply(state.base, attr);
                state.successCount++;
                break;
            default:
                break;
            }
        }
        profile.user.gemModel.removeGem(state.material);
        state.base.updateScore();
        
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        ServiceLocator.get().getInstance(EventBus.class).post(2003, null);
    }


    /**
     * True only when the pet exists and the gem carries every one of its talent elements. A
     * missing pet gives false, and a pet with no talent elements gives true.
     */
    public boolean hasAttributes(Gem gem, int monsterId) {
        PetTable2.PetInfo monster = profile.petData.getPet(monsterId);
        if (monster == null) {
            return false;
        }
        IntArray elements = monster.talentElements;
        for (int i = 0; i < elements.size; i++) {
            if (!gem.hasAttr(elements.get(i)))
                return false;
        }
        return true;
    }

    /**
     * Feeds other's experience into the target attribute with the same attrId, scaled by the
     * spiritScoreFactor of that attribute's slot index. A target without that attribute is left
     * unchanged. If addExp reports a level-up, a type-50 message carrying the gem id is queued on
     * the game loop.
     */
    public boolean tryApply(Gem target, GemAttribute other) {
        int attr = target.indexOfAttr(other.attrId);
        if (attr == -1) {
            return false;
        }
        GemAttribute myAttr = target.getAttrAt(attr);
        long cost = computeCost(myAttr, other);
        cost *= profile.gemConfig.spiritScoreFactor[attr];
        if (myAttr.addExp(cost)) {
            // 升级
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            MessageEvent msg = MessageEvent.obtain(50);
            msg.arg1 = target.id;
            loop.addHandler(msg);
        }
        return false;
    }

    /**
     * Sums the level derived from exp and the attribute's own level field, the same sum getRate
     * uses.
     */
    public int getLevel(GemAttribute attr) {
        return levelFromExp(attr.exp, attr.attrId) + attr.level;
    }

    /**
     * A null gem is worth 0. A gem with an extra attribute (nonzero extraAttrId) gets a 1.2
     * multiplier. Example: stats 2000, attr 2 and price 100 give coef 2.0, so the result is 2.0 *
     * 100 * 1.2 = 240.
     */
    public int calcPower(Gem gem) {
        if (gem == null)
            return 0;

        GemTable.Gem cfg = profile.gemName.getById(gem.nameId);
        int avg = gem.stats.getValue();
        // This is a float division, so the fraction is kept. Clamping then keeps the
        // coefficient within 1 to 3.
        float coef = avg / (cfg.attr * 500f);

        float extra = gem.extraAttrId == 0 ? 1 : 1.2f;
        return Math.round(MathUtils.clamp(coef, 1, 3) * cfg.appraisalPrice * extra);
    }

    public long floorExpToLevel(long exp, int attr) {
        ForgeTable.ForgeInfo forge = profile.gemAttribute.getForge(attr);
        // The level is divided by forgeMidLevel with integer division and clamped to at least 1.
        // Example: level 25 with forgeMidLevel 10 gives cost(2), and any level below 10 gives
        // cost(1).
        return forge.getForgeCost(Math.max(1, levelFromExp(exp, attr) / forge.forgeMidLevel));
    }

    /**
     * One row of a synthesis preview. ATTR_EMPTY means no change. ATTR_EXISTING adds experience to
     * an attribute the base already has, with addLevel as the rate gain. ATTR_RANDOM is an
     * attribute that may attach, with prob as its chance and addLevel as its level.
     */
    public static class SynthAttrResult {
        public static final int ATTR_RANDOM = 1;
        public static final int ATTR_EXISTING = 2;
        public static final int ATTR_EMPTY = 0;
        public int type = ATTR_EMPTY;
        public float prob;
        public float addLevel;
        public int attributeId;

        public void set(int type, float addLevel, float prop, int property) {
            this.type = type;
            this.addLevel = addLevel;
            this.prob = prop;
            this.attributeId = property;
        }

        @Override
        public String toString() {
            return "SynthesizeAttrResult [type=" + type + ", prob=" + prob + ", addLevel=" + addLevel
                    + ", attributeId=" + attributeId + "]";
        }

    }

    /**
     * Reusable preview and result of one synthesis. It holds a fixed pool of MAX_ATTRIBUTES rows,
     * of which the first count are in use, plus the two gems, the running cost totals and the
     * success counts.
     */
    public static class SynthState {
        public int successCount;
        public int total;

        public void addEmptyAttribute(int attrId) {
            addAttribute(SynthAttrResult.ATTR_EMPTY, 0, 0, attrId);
        }

        /**
         * Float division of successes by total. synthesize sets total to at least 1 before
         * counting.
         */
        public float getSuccessRate() {
            return (float) successCount / total;
        }

        public Gem base;
        public Gem material;

        /**
         * Rows are cleared only through count. The row objects stay and are overwritten by later
         * addAttribute calls.
         */
        public void reset() {
            this.count = 0;
            this.counter.setValue(0);
            this.expPool.setValue(0);
            this.levelPool.setValue(0);

            successCount = 0;
            total = 1;

            base = null;
            material = null;
        }

        /**
         * All MAX_ATTRIBUTES rows are allocated up front, so addAttribute only reuses them.
         */
        public SynthState() {
            for (int i = 0; i < MAX_ATTRIBUTES; ++i) {
                attributes.add(new SynthAttrResult());
            }
            count = 0;
        }

        public int getCounter() {
            return counter.getValue();
        }

        /**
         * Adds to the running counter rather than replacing it, so repeated calls from
         * synthesizeAll sum the per-row costs.
         */
        public void setCounter(int counter) {
            this.counter.add(counter);
        }

        public void setInputs(Gem base, Gem material) {
            this.base = base;
            this.material = material;
        }

        public static final int MAX_ATTRIBUTES = 10;
        public Array<SynthAttrResult> attributes = new Array<>();
        public int count;

        /**
         * Rows beyond the preallocated pool are dropped, so at most MAX_ATTRIBUTES rows are
         * recorded.
         */
        public void addAttribute(int type, float addLevel, float prob, int property) {
            if (count < attributes.size) {
                SynthAttrResult ret = attributes.get(count);
                ret.set(type, addLevel, prob, property);
                ++count;
            }
        }

        /**
         * Running totals that reset zeroes and the setter methods add to.
         */
        private ObfuscatedInt counter = new ObfuscatedInt(0);
        private ObfuscatedLong expPool = new ObfuscatedLong(0L);
        private ObfuscatedLong levelPool = new ObfuscatedLong(0L);

        /**
         * Each call adds to the pool, so the total covers every row of the preview.
         */
        public void setExp(long exp) {
            this.expPool.add(exp);
        }

        public long getExp() {
            return expPool.getValue();
        }
    }

    /**
     * Multiplies the total level by levelStep. Example: total level 5 with levelStep 0.5 gives
     * 2.5.
     */
    public float getRate(GemAttribute attr) {
        ForgeTable.ForgeInfo forge = profile.gemAttribute.getForge(attr.attrId);
        return (levelFromExp(attr.exp, attr.attrId) + attr.level) * forge.levelStep;
    }

    public long nextExpThreshold(long currentExp, int attr) {
        ForgeTable.ForgeInfo forge = profile.gemAttribute.getForge(attr);
        long exp = forge.getForgeCost(1);
        boolean flag = false;
        int level = 1;
        // Returns the forge cost of the first level above currentExp, which is the experience the
        // next level needs. Below the level-1 cost it returns that cost. With cost(n) = 100n and
        // currentExp 250 it returns 300.
        while (currentExp >= exp) {
            if (flag) {
                exp = forge.getForgeCost(level);
                ++level;
            } else {
                int level1 = level + 20;
                long t = forge.getForgeCost(level1);
                if (currentExp > t) {
                    level = level1;
                    exp = t;
                } else {
                    flag = true;
                }
            }
        }
        return exp;
    }

    /**
     *  移除宝石上的属性，成功后刷新评分
     * @param target 宝石
     * @param other 属性
     * @return true if succeed
     */
    public boolean commit(Gem target, GemAttribute other) {
        // The rescore runs only when removeAttr reports a removal.
        if (target.removeAttr(other)) {
            target.updateScore();
            return true;
        }
        return false;
    }

    /**
     * The single shared instance that synthesizeAll returns. Each call resets and refills it, so
     * an earlier preview is overwritten.
     */
    SynthState state = new SynthState();

    /**
     * 合成，属性设置 0 - 不改变，1 - 随机加入属性，2 - 等级累计
     * 
     * @param base      基础宝石
     * @param material  原料
     * @return 结果
     */
    public SynthState synthesizeAll(Gem base, Gem material) {

        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        Array<GemAttribute> attrs1 = base.getAttrs();
        Array<GemAttribute> attrs2 = material.getAttrs();
        SynthState state = this.state;
        state.reset();
        state.setInputs(base, material);

        // first apply level
        for (int i = 0; i < attrs1.size; i++) {
            GemAttribute attr1 = attrs1.get(i);
            GemAttribute attr2 = material.findAttr(attr1.attrId);
            // A base attribute that the material lacks still gets its own row, so each base
            // attribute yields one row, in order.
            if (attr2 == null) {
                state.addEmptyAttribute(attr1.attrId);
            } else {
                ForgeTable.ForgeInfo forge = profile.gemAttribute.getForge(attr1.attrId);
                // The factor is picked by the base attribute's slot index i, matching how tryApply
                // indexes spiritScoreFactor.
                float bonus = profile.gemConfig.spiritScoreFactor[i];
                // first apply exp
                long costNeeded = (long) (computeCost(attr1, attr2) * bonus);
                long exp = attr1.exp;
                int level = levelFromExp(exp, attr1.attrId) + attr1.level;
                float addition = level * forge.levelStep;

                int levelAfter = levelFromExp(exp + costNeeded, attr1.attrId) + attr1.level;
                float additionAfter = levelAfter * forge.levelStep;
                int levelIncrease = levelAfter - level;

                // The row records the rate gain and the cost of the levels gained. Example: level
                // 3 rising to 5 with levelStep 0.5 gives 1.5 to 2.5, an addLevel of 1.0, and a
                // cost of levelDiamondCost * 2.
                int diamondCost = Math.round(forge.levelDiamondCost * levelIncrease);

                state.addAttribute(SynthAttrResult.ATTR_EXISTING, additionAfter - addition, 0, attr1.attrId);
                // The experience pool grows by the added experience, scaled by the slot's
                // increaseCostScale.
                state.setExp((long) (costNeeded * profile.gemConfig.increaseCostScale[i]));
                state.setCounter(diamondCost);
            }
        }

        // then try to apply other attribute
        int offset = 0;
        // offset counts the material attributes that are new to the base, so attrs1.size + offset
        // is the slot the next one would take. It advances even when a row is skipped.
        for (int i = 0; i < attrs2.size; i++) {
            GemAttribute attr2 = attrs2.get(i);
            if (!base.hasAttr(attr2.attrId)) {
                // Only slots that have an attachChance entry get a row. Later slots are left out.
                if (attrs1.size + (offset) < profile.gemConfig.attachChance.length) {
                    // The attach chance for that slot plus the battle's extra chance bonus.
                    float prob = profile.gemConfig.attachChance[attrs1.size + (offset)] + battleState.bonusState.extraChance;
                    SpiritTable bal = profile.gemConfig;
                    long exp = (long) (bal.spiritScoreFactor[attrs1.size + (offset)] * attr2.exp);

                    // The preview level comes from the material exp scaled by the slot's factor
                    // and is reported as at least 1.
                    int level = levelFromExp(exp, attr2.attrId);
                    state.addAttribute(SynthAttrResult.ATTR_RANDOM, Math.max(1, level), prob, attr2.attrId);
                    // The slot's attachNewMoney is added to the experience pool and its
                    // attachNewDiamond to the counter.
                    long diamond = bal.attachNewMoney[attrs1.size + (offset)];
                    int gold = bal.attachNewDiamond[attrs1.size + (offset)];
                    state.setExp(diamond);
                    state.setCounter(gold);
                }
                ++offset;
            }
        }

        return state;

    }

    /**
     * 随机加属性
     *
     * @param target    宝石
     * @param attribute 属性
     */
    public boolean tryRandomAddEntry(Gem target, GemAttribute attribute) {
        SpiritTable odds = profile.gemConfig;
        int size = target.getAttrs().size;
        // A gem that already holds MAX_ATTRIBUTES attributes never gains another.
        if (size >= SynthState.MAX_ATTRIBUTES) {
            return false;
        }
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        // randomBoolean succeeds when a uniform draw in [0, 1) falls below the summed chance, so a
        // sum of 1 or more always succeeds.
        boolean success = MathUtils.randomBoolean(odds.attachChance[size] + battleState.bonusState.extraChance);
        if (success) {
            // On success a fresh entry is added first, then tryApply finds it by attrId and feeds
            // it the material attribute's experience.
            GemAttribute entry = createEntry(profile.gemAttribute.getForge(attribute.attrId));
            target.addAttr(entry);
            tryApply(target, attribute);
            return true;
        }
        return false;
    }

}
