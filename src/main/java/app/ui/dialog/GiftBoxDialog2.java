/*
 * Builds a bundle offer dialog with three GiftBoxItemRow entries, separated by tinted divider
 * lines, above one buy button. The button's label comes from the "giftbox2" store entry, and
 * refreshPrice can replace it later once a modified price string exists. Clicks go to
 * ForeignGiftboxListener, which reads buyButton and screen from this dialog.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class GiftBoxDialog2 extends GameDialog {
    DialogManager screen;
    ClickListener buyClickListener;
    /**
     * Compared by identity in ForeignGiftboxListener to recognise buy clicks.
     */
    HitTextButton buyButton;

    public GiftBoxDialog2(DialogManager screen) {
        super(screen.getSkin());
        // Created before buildUi25 runs, because the buy button registers this listener there.
        this.buyClickListener = new ForeignGiftboxListener(this);
        this.screen = screen;
        buildUi25();
    }

    private void buildUi25() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();
        SaveProfile playerData = ServiceLocator.get().getInstance(SaveProfile.class);

        table.pad(5);

        // 内容
        Table innerTable = new Table();
        innerTable.defaults().space(8);
        innerTable.pad(8, 30, 8, 30);
        Drawable bg = skin.newDrawable("frame_bg1");
        UiUtils.prepareDrawable(bg);
        innerTable.setBackground(bg);

        Color dividerColor = Color.valueOf("947929");

        // Language ids 2 and 4 map to index 1, which picks the yuan price text for the rows. Every
        // other id gets the dollar text.
        int languageIndex = GameHelper.getLanguageId() == 2 || GameHelper.getLanguageId() == 4 ? 1 : 0;
        innerTable.add(new GiftBoxItemRow(skin.getDrawable("longyu"), GameHelper.getTextSafe("tip_giftbox2_longyu_title"), GameHelper.getTextSafe("tip_giftbox2_longyu_desc"), GameHelper.getText("tip_wealth_money", languageIndex == 0 ? " USD $5" : " ￥30"))).expandX().fillX();
        innerTable.row();

        // The divider stretches across the row and is tinted with dividerColor. The second divider
        // repeats this.
        Image line1 = new Image(skin.getDrawable("line_white"));
        innerTable.add(line1).expandX().fillX().pad(4);
        line1.setColor(dividerColor);

        innerTable.row();
        innerTable.add(new GiftBoxItemRow(skin.getDrawable("diamond_pink"), GameHelper.getTextSafe("tip_giftbox2_pinkdiamond_title"), GameHelper.getTextSafe("tip_giftbox2_pinkdiamond_desc"), GameHelper.getText("tip_wealth_money", languageIndex == 0 ? " USD $5" : " ￥30"))).expandX().fillX();
        innerTable.row();

        Image line2 = new Image(skin.getDrawable("line_white"));
        innerTable.add(line2).expandX().fillX().pad(4);
        line2.setColor(dividerColor);

        innerTable.row();
        innerTable.add(new GiftBoxItemRow(skin.getDrawable("ic_skill_point"), GameHelper.getTextSafe("tip_giftbox2_skill_point_title"), GameHelper.getTextSafe("tip_giftbox2_skill_point_desc"), GameHelper.getText("tip_wealth_money", languageIndex == 0 ? " USD $2" : " ￥30"))).expandX().fillX();
        table.add(innerTable).expand().fill();
        table.row();

        // button
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        Drawable upDrawable = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(upDrawable);
        buttonStyle.up = upDrawable;
        buttonStyle.font = assets.getFont();
        StoreTable.StoreItem item = playerData.store.getByIdentify("giftbox2");

        // The label starts as "$5" and keeps that text when no giftbox2 item exists.
        table.add(buyButton = new HitTextButton("$5", buttonStyle)).size(260, 60).center().padTop(15);
        buyButton.addListener(buyClickListener);
        // A non-null modifyPrice wins. Otherwise the label is a region prefix plus the item value;
        // for example, a value of 5 outside the cn and tw regions gives "USD$ 5".
        if (item != null && item.modifyPrice != null) {
            buyButton.setText(item.modifyPrice);
        } else if (item != null) {
            buyButton.setText((Config.cnRegion || Config.twRegion ? "￥ " : "USD$ ") + item.value.getValue());
        }

        setMessage(GameHelper.getTextSafe("text_super_value_bundle"));
        setContent(table, 80, 40, 0, 40);
        clearButtons();

        setMinSize(750, 450);
    }

    /**
     * Changes the label only when the item exists and has a non-null modifyPrice. Otherwise the
     * build-time text stays.
     */
    public void refreshPrice() {
        StoreTable.StoreItem item = ServiceLocator.get().getInstance(SaveProfile.class).store.getByIdentify("giftbox2");
        if (item != null && item.modifyPrice != null)
            buyButton.setText(item.modifyPrice);
    }

    /**
     * A three-column row: a 30-pixel icon, a left-aligned stack of title over description that
     * takes the spare width, and a price label on the right. All text is scaled to 0.8.
     */
    class GiftBoxItemRow extends Table {
        Image icon;
        Label titleLabel;
        Label descLabel;
        Label priceLabel;

        public GiftBoxItemRow(Drawable icon, String titleText, String descText, String priceText) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);

            this.defaults().space(3);
            this.add(this.icon = new Image(icon, Scaling.fit)).size(30).padLeft(25).padRight(15);

            Table table = new Table();
            table.defaults().space(7).left();
            table.add(this.titleLabel = new Label(titleText, assets.getLabelStyle()));
            this.titleLabel.setFontScale(0.8f);
            // Only the title is tinted. The description keeps the label style's color.
            this.titleLabel.setColor(Color.valueOf("fcc41f"));
            table.row();
            table.add(this.descLabel = new Label(descText, assets.getLabelStyle()));
            this.descLabel.setFontScale(0.8f);

            this.add(table).expandX().center().left().padLeft(15);
            this.add(this.priceLabel = new Label(priceText, assets.getLabelStyle())).padRight(20);
            this.priceLabel.setFontScale(0.8f);
        }
    }
}
