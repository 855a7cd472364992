/*
 * Shows the player's forge row: an avatar view beside three ForgeSlot cells whose state comes from
 * the saved profile's gem bag. Adding a gem goes through the bag's forgeGem. Only when that
 * succeeds, refreshSlots redraws every slot from the bag's forgeSlots ids and locks those at or
 * beyond maxForge. highlightSlots and clearHighlight swap slot backgrounds to mark where a given
 * gem sits, leaving locked slots on the plain background. One SlotClickListener instance is
 * attached to the avatar and to all three slots.
 */
package app.gem.ui;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle2.GemBag;
import app.config.table.GemTable;
import app.battle.skill2.GameHelper;
import app.ui2.HitTarget;
import app.util.UiUtils;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class GemForgePanel extends Table {
    GemWindow window;

    Table slotTable;
    GemSlotView avatar;
    Label title;

    ClickListener clickListener = new SlotClickListener(this);

    public GemForgePanel(GemWindow window) {
        this.window = window;
        buildUi();
    }

    private void buildUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable background = skin.newDrawable("bg1");
        UiUtils.prepareDrawable(background);
        setBackground(background);

        avatar = new GemSlotView();
        avatar.setAvatar(skin.getDrawable("avatar_player"));
        avatar.addListener(clickListener);

        slotTable = new Table();
        // Every cell is 60 by 60 with 6 pixels between, so the three slots span 192 pixels.
        slotTable.defaults().size(60).space(6);

        Table right = new Table();

        right.add(title = new Label(GameHelper.getTextSafe("text_gem_forge_slot"), assets.getLabelStyle()))
                .colspan(3).left();
        title.setFontScale(0.8f);

        right.row();
        right.add(slotTable).padTop(7);
        // Three slots are built here, and refreshSlots, highlightSlots and clearHighlight all walk
        // these cells and cast each actor to ForgeSlot, so slotTable may hold nothing else.
        for (int i = 0; i < 3; i++) {
            Actor slot = new ForgeSlot();
            slot.addListener(clickListener);
            slotTable.add(slot);
        }
        add(avatar).padLeft(15).padRight(6);
        add(right).expand().fill();
    }

    /**
     * Returns true only when the bag accepted the gem; the slots are redrawn then and left
     * untouched on refusal.
     */
    public boolean tryAdd(GemBag.Gem gem) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (profile.user.gemModel.forgeGem(gem)) {
            refreshSlots();
            return true;
        }
        return false;
    }

    /**
     * Matches by reference, not id: a slot lights up only when it is unlocked and holds this very
     * Gem object, and every other slot gets the plain forge background. A null gem clears instead.
     */
    public void highlightSlots(GemBag.Gem gem) {
        if (gem == null) {
            clearHighlight();
        } else {
            Array<Cell> cells = slotTable.getCells();
            for (int i = 0; i < cells.size; i++) {
                ForgeSlot slot = (ForgeSlot) cells.get(i).getActor();
                if (slot.locked || slot.getGem() != gem) {
                    slot.setBackground(slot.forgeBg);
                } else {
                    slot.setBackground(slot.highlightBg);
                }
            }
        }
    }
    /**
     * Locked slots keep whatever background they already have.
     */
    public void clearHighlight() {
        Array<Cell> cells = slotTable.getCells();
        for (int i = 0; i < cells.size; i++) {
            ForgeSlot slot = (ForgeSlot) cells.get(i).getActor();
            if (!slot.locked) {
                slot.setBackground(slot.forgeBg);
            }
        }
    }

    /**
     * Slot i is open when i < maxForge. With maxForge 2, slots 0 and 1 show the gems whose ids are
     * in forgeSlots[0] and forgeSlots[1], and slot 2 shows the lock.
     */
    public void refreshSlots() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        GemBag gemBag = profile.user.gemModel;
        Array<Cell> cells = slotTable.getCells();
        for (int i = 0; i < cells.size; i++) {
            ForgeSlot slot = (ForgeSlot) cells.get(i).getActor();
            if (i < gemBag.maxForge) {
                // Unlocking shows nothing by itself; the setGem right after is what makes the icon
                // and level label visible again, so this order must stay.
                slot.setLocked(false);
                GemBag.Gem gem = gemBag.getGem(gemBag.forgeSlots[i]);
                slot.setGem(gem);
            } else {
                slot.setLocked(true);
            }
        }
        avatar.showEquipped();
    }

    /**
     * One forge cell: a background, a gem icon, a level caption pinned near the bottom, and a lock
     * sprite drawn over everything while locked. As a HitTarget its consume always returns false,
     * and its hit bounds come from UiUtils.getBounds.
     */
    class ForgeSlot extends Table implements HitTarget {
        Image icon;
        Sprite lockIcon;
        Label levelLabel;
        Drawable forgeBg;
        Drawable highlightBg; // 选中
        boolean locked;

        GemBag.Gem gem;

        public ForgeSlot() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            int arc = 4;
            forgeBg = skin.newDrawable("slot_forging");
            forgeBg.setTopHeight(arc);
            forgeBg.setBottomHeight(arc);
            forgeBg.setLeftWidth(arc);
            forgeBg.setRightWidth(arc);

            highlightBg = skin.newDrawable("bag_cell_bg2");
            highlightBg.setTopHeight(arc);
            highlightBg.setBottomHeight(arc);
            highlightBg.setLeftWidth(arc);
            highlightBg.setRightWidth(arc);

            setBackground(forgeBg);
            add(icon = new Image()).center();

            levelLabel = new Label("", assets.getLabelStyle());
            levelLabel.setFontScale(0.6f);
            addActor(levelLabel);

            UiUtils.prepare(this);
        }

        /**
         * A null gem resets the background to forgeBg, but a real gem leaves the current
         * background alone, so a highlight stays until highlightSlots or clearHighlight changes
         * it.
         */
        public void setGem(GemBag.Gem gem) {
            this.gem = gem;
            if (gem == null) {
                icon.setVisible(false);
                levelLabel.setVisible(false);
                setBackground(forgeBg);
            } else {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                Assets assets = ServiceLocator.get().getInstance(Assets.class);
                Skin skin = assets.getSkin();
                GemTable.Gem info = profile.gemName.getById(gem.nameId);
                icon.setDrawable(skin.getDrawable(info.icon));
                icon.setVisible(true);

                // The caption shows the gem's stats value through the tip_lv_en text; pack gives
                // the label the width that layout uses to center it.
                levelLabel.setText(GameHelper.getText("tip_lv_en", gem.stats.getValue()));
                levelLabel.pack();
                levelLabel.setVisible(true);
            }
        }

        public void setHighlight(boolean highlight) {
            setBackground(highlight ? highlightBg : forgeBg);
        }

        @Override
        public boolean consume(InputEvent event, int pointer) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        /**
         * The lock sprite is fetched once, on first lock, and sized 26 by 34. Unlocking only
         * clears the flag: draw stops painting the lock, and the icon stays hidden until setGem
         * shows it.
         */
        public void setLocked(boolean locked) {
            this.locked = locked;
            if (this.locked) {
                if (lockIcon == null) {
                    Assets assets = ServiceLocator.get().getInstance(Assets.class);
                    lockIcon = assets.getSkin().getSprite("icon_lock");
                    lockIcon.setSize(26, 34);
                }
                icon.setVisible(false);
                levelLabel.setVisible(false);
            }
        }

        public GemBag.Gem getGem() {
            return gem;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Drawn after super.draw so it sits on top, centered; for a 60 by 60 slot at (x, y)
            // the 26 by 34 sprite goes to (x + 17, y + 13).
            if (lockIcon != null && locked) {
                lockIcon.setPosition(getX() + (getWidth() - lockIcon.getWidth()) / 2, getY() + (getHeight() - lockIcon.getHeight()) / 2);
                lockIcon.draw(batch, parentAlpha);
            }
        }

        @Override
        public void layout() {
            super.layout();
            // Centered horizontally, 2 pixels above the slot's bottom edge.
            levelLabel.setPosition((getWidth() - levelLabel.getWidth()) / 2, 2);
        }
    }
}
