/*
 * Lists the pets the player can send to farm a chapter, one card per pet, sorted by gold per
 * second. setPet stores the chapter and calls refreshCards, which filters the profile's pets,
 * returns the current cards to cardPool and binds pooled cards in order. Each PetCard shows level,
 * output and estimated revenue, and is locked when its output is below the chapter's farmingDps.
 * The constructor fills the list with four unbound placeholder cards, so cards carry pet data only
 * after refreshCards.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.ChapterTable.Chapter;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.director.ServiceLocator;
import app.ui.hero.GlowFrame;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

public class PetSelectDialog extends GameDialog {
    DialogManager screen;
    Table optionTable;
    Chapter pet;
    /**
     * Cards are recycled through this pool across refreshes rather than rebuilt each time.
     */
    Pool<PetCard> cardPool = new ItemPool(this);
    ClickListener cardClickListener = new ToggleClickListener2(this);

    public PetSelectDialog(DialogManager screen) {
        super(screen.getSkin());
        this.screen = screen;
        buildUi3();
    }

    private void buildUi3() {
        Table table = new Table();

        optionTable = new Table();
        // Each row fills the table width and leaves a 10 px gap below it.
        optionTable.defaults().expandX().fillX().pad(0.0f, 0.0f, 10.0f, 0.0f);
        for(int i = 0; i < 4; i++) {
            PetCard equip = cardPool.obtain();
            optionTable.add(equip);
            optionTable.row();
        }
        // An empty cell that expands vertically pushes the cards to the top of the scroll area.
        optionTable.add().expandY();

        ScrollPane scrollPane = new ScrollPane(optionTable);
        // Horizontal scrolling is disabled, so the list moves only vertically inside its 650 by
        // 490 area.
        scrollPane.setScrollingDisabled(true, false);

        table.add(scrollPane).size(650.0f, 490.0f);

        setContent(table, 80.0f, 30.0f, 10.0f, 30.0f);
        clearButtons();

        setMinSize(740.0f, 600.0f);

        setMessage(GameHelper.getTextSafe("title_choose_pet"));
    }

    public void setPet(Chapter pet) {
        this.pet = pet;
        refreshCards();
    }

    /**
     * Row widget for one pet: an avatar, level and output labels, and an estimated-revenue strip
     * with a coin icon.
     */
    class PetCard extends Table implements HitTarget {
        GlowFrame avatar;
        Label levelLabel;
        Label dpsLabel;
        Label revenueLabel;
        Image coinIcon;
        boolean locked;
        PetInfo item;

        public PetCard() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Drawable bg = skin.newDrawable("skill_info_bg");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);

            Drawable frame = skin.getDrawable("avatar_bg");
            Drawable icon = skin.getDrawable("avatar_dragon_red");
            avatar = new GlowFrame(frame, icon, 0.0f);

            add(avatar).size(77.0f, 63.0f).center().padLeft(15.0f);

            Table vtable = new Table();

            levelLabel = new Label("", assets.getLabelStyle());
            vtable.add(levelLabel).expandX().left().fillX();
            levelLabel.setFontScale(0.8f);
            levelLabel.setAlignment(Align.left);

            vtable.row();
            dpsLabel = new Label("", assets.getLabelStyle());
            vtable.add(dpsLabel).expandX().left().padTop(8.0f).fillX();
            dpsLabel.setFontScale(0.8f);
            dpsLabel.setAlignment(Align.left);

            add(vtable).expandY().fillY().padLeft(10.0f).padRight(10.0f).width(140.0f);

            Table hdmgTable = new Table();

            bg = skin.newDrawable("hpdmg_bg");
            UiUtils.prepareDrawable(bg);
            hdmgTable.setBackground(bg);

            hdmgTable.defaults().space(6.0f);
            hdmgTable.add().width(25.0f);

            String str = GameHelper.getTextSafe("text_estimate_revenue");
            Label.LabelStyle ls = new Label.LabelStyle(assets.getFont(), Color.WHITE);
            Label label = new Label(str, ls);
            hdmgTable.add(label).size(140.0f, 60.0f);
            label.setFontScale(0.9f);
            label.setWrap(true);
            label.setAlignment(Align.center);
            label.setColor(Color.valueOf("f4c024"));

            coinIcon = new Image(skin.getDrawable("coin"), Scaling.fit);
            hdmgTable.add(coinIcon).size(35.0f);

            ls = new Label.LabelStyle(assets.getFont(), Color.WHITE);
            // "140K" is only the initial text; bind replaces it.
            revenueLabel = new Label("140K", ls);
            hdmgTable.add(revenueLabel).padLeft(10.0f);
            hdmgTable.add().expandX();

            add(hdmgTable).expand().fill().pad(10.0f);

            // Transform must be on for the scale set by CardTouchScaleListener to show when the
            // card is drawn.
            setTransform(true);

            addListener(new CardTouchScaleListener(this, PetSelectDialog.this));

            UiUtils.prepare(this);
        }

        /**
         * Fills the card from a pet and decides whether it is locked by comparing the pet's gold
         * per second with goldPerSecond, the chapter's required rate passed in from refreshCards.
         */
        public void bind(PetInfo equip, long goldPerSecond) {
            this.item = equip;

            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);

            Skin skin = assets.getSkin();
            PetLevel level = equip.getCurrentLevel();
            // A pet with no current level falls back to its first level entry for the avatar
            // resource and the level text.
            if(level == null) {
                level = equip.levels.get(0);
            }

            ResInfo res = sp.res.getRes(level.resId);

            setUserObject(equip);

            Drawable drv = null;
            // The revenue icon is scoin when the profile's foreignLand flag is set, and coin
            // otherwise.
            if(sp.user.foreignLand) {
                drv =  skin.getDrawable("scoin");
            } else {
                drv = skin.getDrawable("coin");
            }
            coinIcon.setDrawable(drv);

            long dps = equip.getGoldPerSecond();

            avatar.setDrawable(skin.getDrawable(res.avatar));
            levelLabel.setText(GameHelper.getText("tip_lv", level.level));
            dpsLabel.setText(GameHelper.getText("tip_dps_in_farm", GameHelper.formatCurrency(dps)));

            // Only a rate strictly below the threshold locks the card: with a threshold of 100, a
            // pet making 99 is locked and one making 100 is not.
            this.locked = dps < goldPerSecond;

            if(locked) {
                // A locked card shows zero revenue and turns on the avatar shader.
                revenueLabel.setText("0");
                avatar.setShaderEnabled(true);
            } else {
                Chapter ch = pet;
                // farmingTime is divided by 60 with integer division before the revenue is
                // calculated, so 3600 becomes 60 and 90 becomes 1.
                long revenue = GameHelper.calcOfflineGain(ch, equip,
                        ch.farmingTime / 60);
                revenueLabel.setText(GameHelper.formatCurrency(revenue));
                avatar.setShaderEnabled(false);
            }
        }

        @Override
        public boolean consume(InputEvent event, int pointer) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        public PetInfo getItem() {
            return item;
        }
    }

    /**
     * Rebuilds the list from the save profile. It reads this.pet.farmingDps, so setPet must have
     * supplied a chapter first.
     */
    public void refreshCards() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Array<PetInfo> pets = new Array<>();
        for(PetInfo pet : profile.petData.getPets().values()) {
            // With foreignLand set, only pets of type 2 qualify; otherwise only type 1. Each must
            // also be unlocked and not already farming.
            if( (profile.user.foreignLand && (pet.type == 2)) ||
                (!profile.user.foreignLand && (pet.type == 1))) {
                if(pet.isUnlocked() && !profile.user.hasFarming(pet.id)) {
                    pets.add(pet);
                }
            }
        }
        int flameId = profile.user.flameModel.currentDragon;
        // With foreignLand set, the dragon named by flameModel.currentDragon is also added when
        // its id is non-zero and it is not farming, whatever its type.
        if(profile.user.foreignLand && (flameId != 0) && !profile.user.hasFarming(flameId)) {
            pets.add(profile.petData.getPet(flameId));
        }
        pets.sort(new DpsComparator(this));

        Array<Cell> cells = optionTable.getCells();
        // Every PetCard now in the table, including the four placeholders from construction, goes
        // back to the pool before the table is cleared.
        for(int i = 0; i < cells.size; i++) {
            Actor actor = cells.get(i).getActor();
            if((actor != null) && (actor instanceof PetCard)) {
                cardPool.free((PetCard) actor);
            }
        }

        optionTable.clear();
        for(int i = 0; i < pets.size; i++) {
            PetCard node = cardPool.obtain();
            PetInfo pet = pets.get(i);
            // bind rewrites the labels, coin icon, avatar shader and locked flag, so a reused card
            // shows only its new pet.
            node.bind(pet, this.pet.farmingDps);

            optionTable.add(node);
            optionTable.row();
        }
        optionTable.add().expandY();
    }
}
