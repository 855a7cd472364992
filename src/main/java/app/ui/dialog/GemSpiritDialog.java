/*
 * Builds a spirit-shop dialog with three purchase cards in one row, one priced in diamonds and two
 * gem packs, above a bonus tip. Each card is a nested WareCard table holding a title, an icon, a
 * price label and a buy button with its own SpiritGemListener. After construction, act calls
 * refreshView about twice a second. refreshView rewrites each card's button caption from the
 * profile's timers and counters, and rewrites the two gem prices from the store table.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class GemSpiritDialog extends GameDialog {

    public DialogManager host;
    private WareCard diamondCard;
    private WareCard gemX4Card;
    private WareCard gemX8Card;
    /**
     * Seconds accumulated since the last refresh. act resets it to zero instead of subtracting, so
     * any time past the threshold is dropped.
     */
    private float elapsed;

    public GemSpiritDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildContent();
    }

    private void buildContent() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Table layout = new Table();
        // The diamond card's item is looked up by category 5 rather than by identifier. Its price
        // line shows the item's value next to a diamond icon.
        StoreTable.StoreItem diamondItem = profile.store.getByCategory(5);

        layout.defaults().space(15);
        layout.add(diamondCard = new WareCard(GameHelper.getTextSafe(diamondItem.name), skin.getDrawable(diamondItem.icon), skin.getDrawable("diamond"), "x " + diamondItem.value.getValue(), null, diamondItem));

        StoreTable.StoreItem gemItem = profile.store.getByIdentify("gem_spirit_x4");
        // No coin icon is passed for the gem packs, so WareCard places the price label alone under
        // the image. refreshView later overwrites this price text.
        gemX4Card = new WareCard(GameHelper.getTextSafe(gemItem.name), skin.getDrawable(gemItem.icon), null, (Config.cnRegion || Config.twRegion) ? "\uffe5 " : "$ " + gemItem.value.getValue(), Color.valueOf("3bc5ff"), gemItem);
        layout.add(gemX4Card);

        gemItem = profile.store.getByIdentify("gem_spirit_x8");
        gemX8Card = new WareCard(GameHelper.getTextSafe(gemItem.name), skin.getDrawable(gemItem.icon), null, (Config.cnRegion || Config.twRegion) ? "\uffe5 " : "$ " + gemItem.value.getValue(), Color.valueOf("f83d3d"), gemItem);

        layout.add(gemX8Card);
        layout.row();
        // The tip spans all three card columns and is left-aligned across the full row width.
        Label whirlwind = new Label(GameHelper.getTextSafe("tip_gem_spirit_bonus1"), assets.getLabelStyle());
        layout.add(whirlwind).colspan(3).expandX().left().padTop(30);
        whirlwind.setFontScale(0.7f);
        whirlwind.setColor(Color.valueOf("7b6552"));

        setContent(layout, 90, 45, 10, 45);
        clearButtons();
        setMessage(GameHelper.getTextSafe("tip_gem_spirit_card"));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        // With a 60 fps delta of about 0.0167 s, the threshold is first passed around the 30th or
        // 31st frame. The refresh therefore runs roughly every half second, not every frame.
        if (elapsed > 0.5f) {
            elapsed = 0;
            refreshView();
        }
    }

    /**
     * Reads the profile on every call, so the cards reflect purchases and countdowns made after
     * the dialog was built. All three cards route their numbers through setTimeLeft: a positive
     * value shows as mm:ss on the buy button, and zero or less restores the purchase caption.
     */
    public void refreshView() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The spirit time bought with diamonds, in seconds; setTimeLeft renders it as mm:ss.
        int diamond = profile.user.getSpiritTimeLeft();
        diamondCard.setTimeLeft(diamond);

        int gemX4 =  profile.user.getGemX4Count();
        int gemX8 =  profile.user.getGemX8Count();

        gemX4Card.setTimeLeft(gemX4);
        gemX8Card.setTimeLeft(gemX8);

        // a store-provided price text wins over the configured value
        StoreTable.StoreItem gemItem = profile.store.getByIdentify("gem_spirit_x4");
        // Outside the cn and tw regions the fallback price is prefixed with USD$, unlike the plain
        // $ used when the cards were first built.
        if (gemItem != null && gemItem.modifyPrice != null) {
            gemX4Card.priceLabel.setText(gemItem.modifyPrice);
        } else {
            gemX4Card.priceLabel.setText(((Config.cnRegion || Config.twRegion) ? "\uffe5 " : "USD$ ") + gemItem.value.getValue());
        }

        gemItem = profile.store.getByIdentify("gem_spirit_x8");
        if (gemItem != null && gemItem.modifyPrice != null) {
            gemX8Card.priceLabel.setText(gemItem.modifyPrice);
        } else {
            gemX8Card.priceLabel.setText(((Config.cnRegion || Config.twRegion) ? "\uffe5 " : "USD$ ") + gemItem.value.getValue());
        }

    }

    /**
     * Card widget for one store item: a 200 by 200 framed panel with name, image and price, and a
     * 180 by 50 buy button below it. It uses the outer dialog's skin and exposes priceLabel and
     * buyButton so refreshView can update them.
     */
    class WareCard extends Table {
        final GemSpiritDialog dialog = GemSpiritDialog.this;
        StoreTable.StoreItem item;
        /**
         * Each card gets its own listener instance, built with that card.
         */
        ClickListener buyListener = new SpiritGemListener(this);

        Label priceLabel;
        HitTextButton buyButton;

        public WareCard(String name, Drawable img, Drawable coinIcon, String price, Color nameColor, StoreTable.StoreItem item) {
            this.item = item;

            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Table center = new Table();
            // newDrawable gives this card its own copy of the skin drawable, so prepareDrawable's
            // changes do not touch the shared skin entry.
            Drawable wares_bg = skin.newDrawable("wares_bg");
            UiUtils.prepareDrawable(wares_bg);
            center.setBackground(wares_bg);
            Label title = new Label(name, assets.getLabelStyle());
            center.add(title).center().padTop(9);
            title.setFontScale(0.8f);
            center.row();
            // A null color keeps the label style's default color; the diamond card passes null.
            if (nameColor != null) {
                title.setColor(nameColor);
            }

            center.add(new Image(img, Scaling.fit)).pad(18).size(100);
            center.row();
            // With a coin icon, the price sits to the right of a 20 px icon in a nested row.
            // Without one, the price label goes straight into the panel with one pixel less bottom
            // padding.
            if (coinIcon != null) {
                Table table = new Table();
                table.add(new Image(coinIcon, Scaling.fit)).size(20).center();
                table.add(priceLabel = new Label(price, assets.getLabelStyle())).padLeft(10);
                priceLabel.setFontScale(0.8f);
                center.add(table).center().padBottom(7);
            } else {
                center.add(priceLabel = new Label(price, assets.getLabelStyle())).center().padBottom(6);
                priceLabel.setFontScale(0.8f);
            }
            TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
            style.font = assets.getFont();

            Drawable btn_lv_up = skin.newDrawable("btn_lv_up");
            UiUtils.prepareDrawable(btn_lv_up);
            style.up = btn_lv_up;
            buyButton = new HitTextButton(GameHelper.getTextSafe("text_purchase"), style);
            buyButton.getLabel().setFontScale(0.8f);
            add(center).size(200, 200);
            row();
            add(buyButton).size(180, 50).padTop(15).center();
            buyButton.addListener(buyListener);
        }

        /**
         * Example: 125 seconds gives minutes 2 and seconds 5, formatted as 02:05 inside the
         * tip_time_left text. Minutes are not capped, so 3700 seconds shows as 61:40.
         */
        public void setTimeLeft(int timeInSeconds) {
            if (timeInSeconds > 0) {
                int minutes = timeInSeconds / 60;
                int seconds = timeInSeconds % 60;
                buyButton.setText(GameHelper.getText("tip_time_left", String.format("%02d:%02d", minutes, seconds)));
            } else {
                buyButton.setText(GameHelper.getTextSafe("text_purchase"));
            }
        }
    }
}
