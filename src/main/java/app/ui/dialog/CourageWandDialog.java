/*
 * Builds its layout once in the constructor. Every button, including the badge, goes through the
 * single MenuClickListener created with the dialog. While the dialog is on a stage, act calls
 * refresh about once a second, so the countdown label and the buttons' disabled state follow the
 * profile. grantWand ends the purchase path: it marks the wand owned, stops the countdown, posts
 * events 1007 and 2003 and closes the dialog.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui2.HitButton;
import app.ui2.HitTextButton;
import app.battle.UiConstants;
import app.util.UiUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * The courage wand offer of the home screen's second box: the courage badge, the offer text, the
 * time left of the offer, a redeem button (request 7, param1 1) and a buy button (request 7,
 * param1 2, confirmed by the player). Tapping the badge shows the courage badge. The buttons are
 * routed by MenuClickListener; yesButton, noButton and cancelButton are not built by this dialog.
 */
public class CourageWandDialog extends GameDialog {
    final DialogManager dialogs;
    Actor yesButton;
    Actor noButton;
    HitButton okButton;
    Actor cancelButton;
    HitTextButton courageButton;
    HitTextButton buyButton;
    Label timeLabel;
    /**
     * Seconds since the last refresh; act resets it to 0 once it passes 1.
     */
    float refreshTimer;
    /**
     * Created by a field initializer, which runs before the constructor calls buildLayout, so
     * every button can be given this listener there.
     */
    ClickListener buttonListener = new MenuClickListener(this);

    public CourageWandDialog(DialogManager dialogs) {
        super(dialogs.getSkin());
        this.dialogs = dialogs;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table content = new Table();
        content.defaults().space(10);

        // The drawable name is looked up as a text key first, and the result is used as the skin
        // name.
        okButton = new HitButton(skin.getDrawable(GameHelper.getTextSafe("img_badge_courage")));
        okButton.addListener(buttonListener);
        // colspan(2) makes the badge, text and time rows span both button columns of the last row.
        content.add(okButton).colspan(2);
        content.row();

        Label textLabel = new Label(GameHelper.getTextSafe("tip_giftbox_wand"), assets.getLabelStyle());
        textLabel.setColor(UiConstants.darkTextColor);
        textLabel.setFontScale(0.8f);
        textLabel.setWrap(true);
        textLabel.setAlignment(Align.center);
        // The fixed 560 width gives the wrapping label a line length to break at.
        content.add(textLabel).width(560).colspan(2);
        content.row();

        // Starts empty; it is filled only by refresh.
        timeLabel = new Label("", assets.getLabelStyle());
        timeLabel.setColor(UiConstants.darkTextColor);
        content.add(timeLabel).colspan(2);
        content.row();

        // Each button gets its own style from buttonStyle, so the two backgrounds never share a
        // style object.
        courageButton = new HitTextButton(GameHelper.getTextSafe("text_redeem_now"), buttonStyle("btn_bg_green"));
        courageButton.addListener(buttonListener);
        content.add(courageButton).size(220, 70);
        buyButton = new HitTextButton(GameHelper.getTextSafe("text_purchase"), buttonStyle("btn_lv_up"));
        buyButton.addListener(buttonListener);
        content.add(buyButton).size(220, 70);

        setContent(content, 90, 40, 20, 40);
        clearButtons();
        setMinSize(640, 480);
        setMessage(GameHelper.getTextSafe("text_courage_wand_name"));
    }

    /**
     * Returns a new style with a fresh, prepared copy of the named drawable and the asset font.
     */
    private TextButton.TextButtonStyle buttonStyle(String drawableName) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        Drawable bg = skin.newDrawable(drawableName);
        UiUtils.prepareDrawable(bg);
        style.up = bg;
        style.font = ServiceLocator.get().getInstance(Assets.class).getFont();
        return style;
    }

    /** Shows the offer's remaining countdown as hh:mm:ss; a stopped countdown hides it. */
    public void refresh() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The countdown is cut to whole seconds. Values of 0 or less, such as the -1 set by
        // grantWand, hide the label and leave its old text in place.
        int time = (int) profile.user.courageCountdown;
        timeLabel.setVisible(time > 0);
        if (time > 0) {
            // Example: 3725 s gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, shown as
            // 01:02:05. Hours do not wrap, so 360000 s shows as 100:00:00.
            timeLabel.setText(String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60));
        }
        // Both buttons are disabled while the user owns the wand and are enabled again when the
        // user does not.
        boolean owned = profile.user.courageWand;
        courageButton.setDisabled(owned);
        buyButton.setDisabled(owned);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        refreshTimer += delta;
        // refresh runs on the first frame after more than a second has built up. The timer then
        // restarts from 0, dropping any extra fraction.
        if (refreshTimer > 1f) {
            refreshTimer = 0;
            refresh();
        }
    }

    /**
     * Gives the wand once the server has accepted request 7, as the server's "courage_wand"
     * command does: the offer's countdown stops, the profile is saved and the dialog closes.
     */
    void grantWand() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        profile.user.courageWand = true;
        // -1 stops the countdown and hides the time label at the next refresh.
        profile.user.courageCountdown = -1f;
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        ServiceLocator.get().getInstance(EventBus.class).post(2003, null);
        hide();
    }
}
