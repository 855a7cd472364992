/*
 * Shows the information dialog for the color dragon egg: price, incubation time, category, talent
 * skill and contract skill, with a confirm button that buys it. The constructor builds the whole
 * widget tree once, with placeholder or untemplated texts. refresh must be called to fill the
 * level-dependent descriptions, the price and the button caption from SaveProfile and the store
 * table. result then does nothing when the dragon is already owned, and otherwise starts a
 * purchase of the same store item.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.PetLevelTable;
import app.config.table.StoreTable;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class EggInfoDialog extends GameDialog {

    /**
     * Only talentDescLabel, contractDescLabel and priceLabel are rewritten later, by refresh. The
     * other fields keep what buildLayout gave them.
     */
    Label categoryLabel;
    Label contractDescLabel;
    Label contractNameLabel;
    Image contractIcon;
    Image eggImage;
    Label priceLabel;
    Image priceIcon;
    Label priceTitleLabel;
    Label talentDescLabel;
    Label talentLabel;
    Image talentIcon;
    Label timeLabel;
    DialogManager host;

    public EggInfoDialog(DialogManager dialogManager) {
        super(dialogManager.getSkin());
        this.host = dialogManager;
        buildLayout();
    }

    /**
     * Stacks three panels with 10 px spacing. The first holds the egg image beside a three-row
     * grid of price, incubation time and category. The talent panel comes next, and the contract
     * panel last, fixed at 150 px high.
     */
    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table layout = new Table();
        Table infoTable = new Table();
        infoTable.pad(6.0f);
        Drawable clipBg = skin.newDrawable("frame_bg1");
        UiUtils.prepareDrawable(clipBg);
        infoTable.setBackground(clipBg);
        Table iconTable = new Table();
        iconTable.defaults().space(6.0f);
        priceTitleLabel = new Label(GameHelper.getTextSafe("tip_egg_price"), assets.getLabelStyle());
        // The title column is fixed at 110 px so the icons of all three rows line up in the second
        // column.
        iconTable.add(priceTitleLabel).width(110.0f);
        priceTitleLabel.setFontScale(0.8f);
        priceIcon = new Image(this.skin.getDrawable("ic_money"), Scaling.fit);
        iconTable.add(priceIcon).size(28.0f);
        // Placeholder price that refresh replaces only when the store item has a modifyPrice.
        priceLabel = new Label("$8", assets.getLabelStyle());
        iconTable.add(priceLabel).left();
        priceLabel.setFontScale(0.8f);
        priceLabel.setColor(Color.valueOf("ffbb34"));
        iconTable.row();
        Label incubationTitleLabel = new Label(GameHelper.getTextSafe("tip_incubation_time"), assets.getLabelStyle());
        iconTable.add(incubationTitleLabel).width(110.0f);
        incubationTitleLabel.setFontScale(0.8f);
        Image timeIcon = new Image(this.skin.getDrawable("ic_time"), Scaling.fit);
        iconTable.add(timeIcon).size(28.0f);
        timeLabel = new Label("00:00:00", assets.getLabelStyle());
        iconTable.add(timeLabel).expandX().left();
        timeLabel.setFontScale(0.8f);
        timeLabel.setColor(Color.valueOf("5be77f"));
        iconTable.row();
        Label categoryTitleLabel = new Label(GameHelper.getTextSafe("tip_dragon_category"), assets.getLabelStyle());
        iconTable.add(categoryTitleLabel).width(110.0f);
        categoryTitleLabel.setFontScale(0.8f);
        Image starIcon = new Image(this.skin.getDrawable("ic_star_small"), Scaling.fit);
        iconTable.add(starIcon).size(28.0f);
        categoryLabel = new Label(GameHelper.getTextSafe("text_category_epic"), assets.getLabelStyle());
        iconTable.add(categoryLabel).expandX().left();
        categoryLabel.setFontScale(0.8f);
        eggImage = new Image(this.skin.getDrawable("egg_color"), Scaling.fit);
        infoTable.add(eggImage).size(110.0f).pad(10.0f);
        infoTable.add(iconTable).expand().fill();
        Table talentContainer = new Table();
        talentContainer.pad(10.0f);
        Drawable talentBg = skin.newDrawable("frame_bg2");
        UiUtils.prepareDrawable(talentBg);
        talentContainer.setBackground(talentBg);
        Table talentTable = new Table();
        talentTable.defaults().space(9.0f);
        // The pleft and pright images bracket the skill name, and the empty expandX cell after
        // them pushes this row to the left. The description below spans all five cells.
        talentTable.add(new Image(this.skin.getDrawable("pleft"))).width(12.0f);
        Label talentLabel0 = new Label(GameHelper.getTextSafe("text_talent_skill"), assets.getLabelStyle());
        talentTable.add(talentLabel0);
        talentLabel0.setFontScale(0.8f);
        talentLabel0.setColor(Color.valueOf("393029"));
        talentLabel = new Label(GameHelper.getTextSafe("skill_talent_color"), assets.getLabelStyle());
        talentTable.add(talentLabel);
        talentLabel.setFontScale(0.8f);
        talentTable.add(new Image(this.skin.getDrawable("pright"))).width(12.0f);
        talentTable.add().expandX();
        talentTable.row();
        talentDescLabel = new Label(GameHelper.getTextSafe("skill_talent_color_desc"), assets.getLabelStyle());
        talentTable.add(talentDescLabel).size(450.0f, 90.0f).colspan(5).padRight(20.0f);
        talentDescLabel.setFontScale(0.6f);
        talentDescLabel.setWrap(true);
        // Alignment 10 is Align.top | Align.left, so wrapped text starts at the top-left of the
        // fixed 450 x 90 box instead of being centered.
        talentDescLabel.setAlignment(10);
        talentIcon = new Image(this.skin.getDrawable("tk_icon14"), Scaling.fit);
        talentContainer.add(talentIcon).pad(10.0f);
        talentContainer.add(talentTable).expandX().fillX();
        Table contractContainer = new Table();
        contractContainer.pad(10.0f);
        Drawable contractBg = skin.newDrawable("frame_bg3");
        UiUtils.prepareDrawable(contractBg);
        contractContainer.setBackground(contractBg);
        Table contractTable = new Table();
        contractTable.defaults().space(9.0f);
        contractTable.add(new Image(this.skin.getDrawable("pleft"))).width(12.0f);
        Label contractTitleLabel = new Label(GameHelper.getTextSafe("text_contract_skill"), assets.getLabelStyle());
        contractTable.add(contractTitleLabel);
        contractTitleLabel.setFontScale(0.8f);
        contractTitleLabel.setColor(Color.valueOf("393029"));
        contractNameLabel = new Label(GameHelper.getTextSafe("pet_color_contract_skill_name"), assets.getLabelStyle());
        contractTable.add(contractNameLabel);
        contractNameLabel.setFontScale(0.8f);
        contractTable.add(new Image(this.skin.getDrawable("pright"))).width(12.0f);
        contractTable.add().expandX();
        contractTable.row();
        contractDescLabel = new Label(GameHelper.getTextSafe("pet_color_contract_skill_desc"), assets.getLabelStyle());
        contractTable.add(contractDescLabel).size(450.0f, 70.0f).colspan(5).padRight(20.0f);
        contractDescLabel.setFontScale(0.6f);
        contractDescLabel.setWrap(true);
        contractDescLabel.setAlignment(10);
        Image bookIcon = new Image(this.skin.getDrawable("contract_book"), Scaling.fit);
        contractContainer.add(bookIcon).pad(10.0f).padTop(40.0f);
        contractContainer.add(contractTable).expandX().fillX();
        // The contract icon is added with addActor rather than as a cell, so the table layout
        // ignores it. It sits at a fixed offset of (26, 60) inside the contract panel, and pack
        // first gives it its drawable's size.
        contractIcon = new Image(this.skin.getDrawable("color_contract_icon"), Scaling.fit);
        contractIcon.pack();
        contractIcon.setPosition(26.0f, 60.0f);
        contractContainer.addActor(contractIcon);
        layout.defaults().space(10.0f);
        layout.add(infoTable).expandX().fillX();
        layout.row();
        layout.add(talentContainer).expandX().fillX();
        layout.row();
        layout.add(contractContainer).expandX().fillX().height(150.0f);
        setContent(layout, 80.0f, 40.0f, 10.0f, 40.0f);
        removeButtons(false, true);
        setMessage(GameHelper.getTextSafe("pet_name_color"));
    }

    /**
     * Call before showing. It reads the player's color dragon level and the dragon_color store
     * entry, fills both skill descriptions from that level's data, and sets the price label and
     * the confirm button caption.
     */
    public void refresh() {
        TextButton button;
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        StoreTable.StoreItem storeItem = saveProfile.store.getByIdentify("dragon_color");
        // Level 0 means not owned, and Math.max clamps it to 1 so a buyer still sees level-1
        // numbers. For example, level 0 reads level 1 info, while level 3 reads level 3.
        PetLevelTable.PetLevelInfo levelInfo = saveProfile.colorDragon.getLevelInfo(Math.max(1, saveProfile.user.colorDragonLevel.getValue()));
        // When no level info exists, both descriptions keep whatever text they had before.
        if (levelInfo != null) {
            // The level's speedUp and eggDiamond values fill the templated texts as format
            // arguments.
            talentDescLabel.setText(GameHelper.getText("skill_talent_color_desc", new Object[]{Float.valueOf(levelInfo.speedUp)}));
            contractDescLabel.setText(GameHelper.getText("pet_color_contract_skill_desc", new Object[]{Integer.valueOf(levelInfo.eggDiamond)}));
        }
        String purchaseText = storeItem.modifyPrice;
        if (purchaseText != null) {
            priceLabel.setText(purchaseText);
        }
        // An owned dragon gets an OK caption. Otherwise the button shows the store's modifyPrice
        // if present, and falls back to a region currency prefix plus the base value only when it
        // is absent.
        if (saveProfile.user.colorDragonLevel.getValue() > 0) {
            button = confirmButton;
            purchaseText = GameHelper.getTextSafe("text_ok");
        } else {
            purchaseText = storeItem.modifyPrice;
            if (purchaseText != null) {
                confirmButton.setText(purchaseText);
                // Returning early still leaves the caption set; the final setText serves the other
                // two paths.
                return;
            }
            button = confirmButton;
            String str;
            // The cn and tw regions get the escaped currency sign and all others get USD$. For
            // example, a value of 6 outside those regions reads "USD$ 6".
            if (!Config.cnRegion && !Config.twRegion) {
                str = "USD$ ";
            } else {
                str = "\uffe5 ";
            }
            purchaseText = str + storeItem.value.getValue();
        }
        button.setText(purchaseText);
    }

    /**
     * Confirm on an owned dragon does nothing here. Otherwise it buys the dragon_color store item,
     * skipped when the store has no such entry.
     */
    protected void result(Object object) {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (saveProfile.user.colorDragonLevel.getValue() > 0) {
            return;
        }
        StoreTable.StoreItem storeItem = saveProfile.store.getByIdentify("dragon_color");
        if (storeItem != null) {
            GameHelper.purchase(storeItem);
        }
    }
}
