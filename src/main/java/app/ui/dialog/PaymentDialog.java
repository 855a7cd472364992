/*
 * Builds a payment dialog with an item image, a price line and up to three payment option buttons,
 * then fills in the image and price for a given store order. The UI is built once in the
 * constructor and reused; showOrder only swaps the drawable and label text. showOrder must run
 * before the player clicks an option, because PayOptionListener reads selectedOrder and the button
 * fields, hides this dialog and calls screen.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2.PetInfo;
import app.config.table.StoreTable.StoreItem;
import app.director.ServiceLocator;
import app.ui.ScalingTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class PaymentDialog extends GameDialog {
    DialogManager screen;
    private Image eggImage;
    private Label priceLabel;
    PayOptionButton alipayButton;
    PayOptionButton weixinButton;
    PayOptionButton inviteButton;
    StoreItem selectedOrder;

    /**
     * One shared listener serves all three buttons and tells them apart by comparing the listener
     * actor with the button fields.
     */
    ClickListener optionListener = new PayOptionListener(this);

    public PaymentDialog(DialogManager screen) {
        super(screen.getSkin());
        this.screen = screen;
        buildUi2();
    }

    private void buildUi2() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Table table = new Table();
        table.defaults().space(10.0f);

        eggImage = new Image(skin.getDrawable("egg_billy"), Scaling.fit);
        table.add(eggImage).size(148.0f).expand().center().padTop(20.0f);

        table.row();

        // The price text starts with dummy arguments 1 and 1; showOrder rewrites it with the real
        // price and name for the categories it handles.
        priceLabel = new Label(GameHelper.getText("tip_spend_money_purchase", 1, 1), assets.getLabelStyle());
        table.add(priceLabel).pad(10.0f, 0.0f, 10.0f, 0.0f);
        priceLabel.setColor(Color.valueOf("474745"));

        table.row();

        Drawable bgDrv = null;
        BitmapFont font2 = null;

        // newDrawable gives each style its own drawable, which UiUtils prepares before use; all
        // three styles share the same font.
        bgDrv = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(bgDrv);
        font2 = assets.getFont();
        TextButton.TextButtonStyle btn_lvup = new TextButton.TextButtonStyle(bgDrv, null, null, font2);

        bgDrv = skin.newDrawable("btn_bg_green");
        UiUtils.prepareDrawable(bgDrv);
        font2 = assets.getFont();
        TextButton.TextButtonStyle btn_green = new TextButton.TextButtonStyle(bgDrv, null, null, font2);

        bgDrv = skin.newDrawable("btn_bg_yellow");
        UiUtils.prepareDrawable(bgDrv);
        font2 = assets.getFont();
        TextButton.TextButtonStyle btn_yellow = new TextButton.TextButtonStyle(bgDrv, null, null, font2);

        alipayButton = new PayOptionButton(GameHelper.getTextSafe("text_payby_alipay"),
                btn_lvup, skin.getDrawable("ic_alipay"));
        weixinButton = new PayOptionButton(GameHelper.getTextSafe("text_payby_weixin"),
                btn_green, skin.getDrawable("ic_weixin"));
        inviteButton = new PayOptionButton(GameHelper.getTextSafe("text_invite_pay_wx"),
                btn_yellow, skin.getDrawable("ic_weixin"));
        alipayButton.addListener(optionListener);
        weixinButton.addListener(optionListener);
        inviteButton.addListener(optionListener);

        table.add(alipayButton).height(45.0f).width(400.0f).padBottom(10.0f);

        table.row();

        table.add(weixinButton).height(45.0f).width(400.0f).padBottom(10.0f);

        table.row();

        // inviteButton is always created and wired, but it is laid out only when the invitePay
        // feature flag is on; otherwise the dialog shows two options.
        if (GameState.featureConfig.invitePay) {
            table.add(inviteButton).height(45.0f).width(400.0f);
        }

        setMessage(GameHelper.getTextSafe("text_my_tips"));
        setMinSize(500.0f, 500.0f);
        clearButtons();
        setContent(table, 60.0f, 40.0f, 10.0f, 40.0f);
    }

    /**
     * Remembers the order for PayOptionListener and shows its price after a prefix chosen by
     * platform: "USD$ " on iOS and a different currency sign elsewhere.
     */
    public void showOrder(StoreItem order) {
        selectedOrder = order;
        String ic2Price = null;
        if(Gdx.app.getType() == Application.ApplicationType.iOS) {
            ic2Price = "USD$ ";
        } else {
            ic2Price = "\uffe5 ";
        }
        // Categories 2, 4, 6, 8 and 10 show the order's own icon and name; category 3 looks up the
        // pet by parami1 and shows its egg sprite and name. Other categories leave the previous
        // image and text in place, although selectedOrder is still updated.
        switch(order.category) {
            case 10:
            case 8:
            case 6:
            case 4:
            case 2: {
                eggImage.setDrawable(skin.getDrawable(order.icon));
                // For an order value of 6 on iOS, the price argument becomes "USD$ 6".
                priceLabel.setText(GameHelper.getText("tip_spend_money_purchase",
                        ic2Price + order.value.getValue(),
                        GameHelper.getTextSafe(order.name)));
                break;
            }
            case 3: {
                SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
                PetInfo pet = sp.petData.getPet(order.parami1);
                eggImage.setDrawable(skin.getDrawable(pet.eggSprite));
                priceLabel.setText(GameHelper.getText("tip_spend_money_purchase",
                        ic2Price + order.value.getValue(),
                        GameHelper.getTextSafe(pet.name)));
                break;
            }
            default:
        }
    }

    @Override
    protected void result(Object object) {

    }

    /**
     * Text button that also carries an icon as an extra child, with its label drawn at 80% font
     * scale.
     */
    class PayOptionButton extends ScalingTextButton {
        Image icon;

        public PayOptionButton(String text, TextButtonStyle style, Drawable iconDrawable) {
            super(text, style);
            icon = new Image(iconDrawable);
            // The icon ignores touches, so a press on it still hits the button and reaches its
            // listener.
            icon.setTouchable(Touchable.disabled);
            icon.pack();

            addActor(icon);
            getLabel().setFontScale(0.8f);
        }

        @Override
        public void layout() {
            // The parent layout runs first to place the label. The icon, which has no table cell,
            // is then placed 80 px from the left and centred vertically: a 45 px button with a 25
            // px icon gives y = 10.
            super.layout();
            final float PADDING = 80.0f;
            float y = (getHeight() - icon.getHeight()) / 2.0f;
            icon.setPosition(PADDING, y);
        }
    }
}
