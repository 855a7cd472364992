/*
 * Shows up to four talent icons in a row and rebuilds them from BattleState about twice a second.
 * Each refresh walks progressList in order and fills the next slot for each reached counter. The
 * slot gets a skill icon and stores the counter as its user object, and any unused slots are
 * hidden. ItemClickListener reads that user object when a slot is clicked.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.config.table.AttackSkillTable;
import app.config.table.PetTable2;
import app.game.ui.tutorial.BattleHud;
import app.battle2.BattleState;
import app.battle2.ProgressCounter;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.SnapshotArray;

public class TalentBar extends HorizontalGroup {
    ClickListener slotListener = new ItemClickListener(this);
    BattleHud model;
    Skin skin;

    public TalentBar(BattleHud model) {
        this.model = model;
        buildSlots();
    }

    private void buildSlots() {
        skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        space(15);
        // Slots are created once. refresh only reassigns them and shows or hides them, so the
        // order of creation here is the order they fill.
        for (int i = 0; i < 4; i++) {
            Actor e = new TalentSlot();
            e.addListener(slotListener);
            addActor(e);
        }
    }

    float elapsed;

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        // The check is strictly over 0.5 seconds. The counter then resets to zero, so any time
        // past 0.5 is dropped rather than carried over.
        if (elapsed > 0.5f) {
            elapsed = 0;
            refresh();
        }
    }

    public void refresh() {
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        SnapshotArray<Actor> slots = getChildren();
        int slotIndex = 0;
        // Reached counters take slots in list order. With six reached counters, the first four
        // fill slots 0 to 3 and the size check skips the last two.
        for (int i = 0; i < battleState.progressList.size; i++) {
            ProgressCounter pc = (ProgressCounter) battleState.progressList.get(i);
            boolean f = pc.isReached();
            if (!f) continue;

            if (slotIndex >= slots.size) continue;

            String iconName;
            // level 113 shows the talent skill of the current pet
            if (pc.level == 113) {
                // The pet is looked up by the battle's rank, and its talentSkill id picks the
                // skill whose icon is shown.
                PetTable2 table = saveProfile.petData;
                PetTable2.PetInfo petInfo = table.getPet(battleState.getRank());
                AttackSkillTable table2 = saveProfile.attackSkill;
                iconName = table2.getSkill(petInfo.talentSkill).icon;
            } else {
                AttackSkillTable table2 = saveProfile.attackSkill;
                iconName = table2.getSkill(pc.level).icon;
            }

            TalentSlot e = (TalentSlot) slots.get(slotIndex);
            e.setIcon(skin.getDrawable(iconName));
            e.setVisible(true);
            e.setFrameVisible(pc.level == 113);
            // This counter becomes the click payload that ItemClickListener reads.
            e.setUserObject(pc);
            slotIndex++;
        }

        for (int i = slotIndex; i < slots.size; i++) {
            Actor e = slots.get(i);
            // Clearing the user object keeps a stale counter from reaching ItemClickListener.
            e.setVisible(false);
            e.setUserObject(null);
        }
    }

    class TalentSlot extends Stack {
        Image icon;
        Image frameImage;

        public TalentSlot() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            icon = new Image();
            frameImage = new Image(assets.getSkin().getDrawable("ic_talent_frame"));
            // Stack sizes both images to its full bounds and draws them in the order added, so the
            // frame is drawn over the icon.
            add(icon);
            add(frameImage);
        }

        public void setIcon(Drawable d) {
            icon.setDrawable(d);
        }
        public void setFrameVisible(boolean f) {
            frameImage.setVisible(f);
        }
    }
}
