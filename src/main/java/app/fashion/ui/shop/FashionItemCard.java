/*
 * Builds one shop card for a dress item: thumbnail, coloured name, currency icon with price and an
 * action button, then a divider, the attribute name and a wrapped description below. refresh sets
 * the button's caption and background from ownership and equip state in the save profile.
 * setChecked swaps the card background between normal and selected. The button carries the item as
 * its user object, so a listener added through addClickListener can tell which item was pressed.
 */
package app.fashion.ui.shop;

import app.battle.Assets;
import app.battle.Config;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.ItemTable2;
import app.config.table.StoreTable;
import app.ui2.HitLabel;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class FashionItemCard extends Table {

    ItemTable2.ItemInfo item;
    Image icon;
    Label nameLabel;
    Label priceLabel;
    Image typeIcon;
    HitTextButton button;
    /**
     * Tracks the selected state so that setChecked only touches the background when the state
     * actually changes.
     */
    boolean checked;
    Drawable normalBg, selectedBg, putOnBg, levelUpBg, takeOffBg;
    Label tipLabel;
    Label descLabel;

    public FashionItemCard(ItemTable2.ItemInfo item) {
        this.item = item;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        normalBg = skin.newDrawable("dress_store_itembg");
        UiUtils.prepareDrawable(normalBg);
        selectedBg = skin.newDrawable("dress_store_itembg2");
        UiUtils.prepareDrawable(selectedBg);
        setBackground(normalBg);
        pad(10, 15, 10, 15);
        defaults().space(6);
        add(icon = new Image(skin.getDrawable(item.thumb), Scaling.fit)).size(74);
        // This is the default price text; only the real-money case below replaces it.
        String priceText = "x " + GameHelper.formatCurrency(item.currencyValue);
        int currencyType = item.currencyType;
        // Fallback icon for any currencyType the switch does not list, so an unknown type still
        // shows a diamond icon next to the formatted price.
        String thumb = "diamond";
        switch (currencyType) {
            case 3: {
                thumb = "diamond";
                break;
            }
            case 104: {
                thumb = "coin_dress";
                break;
            }
            case 102: {
                thumb = "fragment_silver";
                break;
            }
            case 101: {
                thumb = "fragment_park";
                break;
            }
            case 100: {
                thumb = "fragment_golden";
                break;
            }
            case 1: {
                thumb = "ic_money";
                // Real-money items show a fixed price chosen by region, unless the store table has
                // a modifyPrice string for this item's identify key, in which case that string
                // wins.
                priceText = Config.cnRegion || Config.twRegion ? "\uffe5 12" : "USD$ 2";
                try{
                    StoreTable.StoreItem item1= ServiceLocator.get().getInstance(SaveProfile.class).store.getByIdentify(item.identify);
                    if (item1!=null&&item1.modifyPrice!=null) {
                        priceText=item1.modifyPrice;
                    }
                }catch (Exception exception){exception.printStackTrace();}
                break;
            }
        }
        Table rightPart = new Table();
        rightPart.defaults().space(5);
        rightPart.add(nameLabel = new Label(GameHelper.getTextSafe(item.name), assets.getLabelStyle())).left().expandX().colspan(2);
        nameLabel.setColor(item.color);
        rightPart.row();
        rightPart.add(typeIcon = new Image(skin.getDrawable(thumb), Scaling.fit)).size(25);
        rightPart.add(priceLabel = new Label(priceText, assets.getLabelStyle())).expandX().left().padLeft(4);
        priceLabel.setFontScale(0.7f);
        add(rightPart).expand().fill();
        levelUpBg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(levelUpBg);
        putOnBg = skin.newDrawable("btn_bg_yellow");
        UiUtils.prepareDrawable(putOnBg);
        takeOffBg = skin.getDrawable("btn_bg_green");
        UiUtils.prepareDrawable(takeOffBg);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // This style belongs to this button alone, so refresh can change style.up in place without
        // affecting other cards. Until refresh runs, the button shows the card's normal
        // background.
        style.up = normalBg;
        style.font = assets.getFont();
        add(button = new HitTextButton(GameHelper.getTextSafe("text_purchase"), style)).size(120, 70).pad(5);
        row();
        add(new Image(skin.newDrawable("line_dress"))).expandX().fillX().height(3).colspan(3);
        row();
        add(tipLabel = new Label(GameHelper.getTextSafe(item.attrName), assets.getLabelStyle())).expandX().left().padLeft(3).colspan(3);
        tipLabel.setColor(Color.valueOf("ffbb34"));
        tipLabel.setFontScale(0.75f);
        row();
        // The fixed height keeps every card the same size whatever the description length; text
        // wraps from the top-left.
        add(descLabel = new HitLabel(SkillDescUtils.describe(item), assets.getLabelStyle())).expandX().fillX().padLeft(6).colspan(3).height(100);
        descLabel.setFontScale(0.65f);
        descLabel.setAlignment(Align.topLeft);
        descLabel.setWrap(true);
        UiUtils.prepare(this);
        button.setTouchable(Touchable.enabled);
        // Lets the click listener recover the item from the button.
        button.setUserObject(item);
    }

    public void addClickListener(EventListener listener) {
        button.addListener(listener);
    }

    /**
     * Tests a point against the button's bounds only, so taps elsewhere on the card don't count. A
     * hidden button never matches.
     */
    public boolean containsPoint(float x, float y) {
        if (!button.isVisible()) {
            return false;
        }
        return UiUtils.getBounds((Actor) button).contains(x, y);
    }

    /**
     * Picks one of three states: not owned shows purchase, owned and equipped shows take off,
     * owned but not equipped shows put on. For example, if dresses holds this id and user.dressId
     * equals it, the button reads take off on the green background.
     */
    public void refresh() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (!profile.user.dresses.contains(item.id)) {
            button.setText(GameHelper.getTextSafe("text_purchase"));
            button.getStyle().up = levelUpBg;
        } else {
            if (profile.user.dressId == item.id) {
                button.setText(GameHelper.getTextSafe("text_takeoff"));
                button.getStyle().up = takeOffBg;
            } else {
                button.setText(GameHelper.getTextSafe("text_puton"));
                button.getStyle().up = putOnBg;
            }
        }
    }

    /**
     * Does nothing when the state is unchanged, which avoids resetting the background needlessly.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setBackground(this.checked ? selectedBg : normalBg);
    }
}
