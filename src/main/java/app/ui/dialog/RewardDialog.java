/*
 * Shows a reward notice made of a title bar with an icon and amount above a wrapped description
 * panel. After construction, grantReward picks the icon, credits the amount to the saved profile,
 * fills both labels and posts two bus events. It also stores a url, which result opens when the
 * dialog's button is used and the url is not blank.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.StringUtils;
import app.util.UiUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class RewardDialog extends GameDialog {
    DialogManager parentScreen;
    Image rewardIcon;
    Label amountLabel;
    Label descriptionLabel;
    /**
     * Set by grantReward and read only by result.
     */
    String url;

    public RewardDialog(DialogManager screen) {
        super(screen.getSkin());
        this.parentScreen = screen;

        initUi();
    }

    private void initUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table layout = new Table();

        Table titleLayout = new Table();
        // Skin.newDrawable yields a separate drawable, so preparing it here leaves the skin's own
        // entry unchanged.
        Drawable fb_bg = skin.newDrawable("frame_bg2");
        UiUtils.prepareDrawable(fb_bg);
        titleLayout.setBackground(fb_bg);

        String titleText = GameHelper.getTextSafe("tip_reward_text");
        Label titleLabel = new Label(titleText, assets.getLabelStyle());
        titleLayout.add(titleLabel).padLeft(10);
        titleLabel.setFontScale(0.8f);

        // Starts with the longzu icon; grantReward replaces it only for the type codes it knows.
        rewardIcon = new Image(skin.getDrawable("longzu"), Scaling.fit);
        titleLayout.add(rewardIcon).size(30).padLeft(20);
        amountLabel = new Label("", assets.getLabelStyle());
        titleLayout.add(amountLabel).expandX().left().padLeft(10);
        amountLabel.setColor(Color.WHITE);

        layout.add(titleLayout).expandX().fillX().height(50).center();
        layout.row();

        // A fresh style gives the description its own framed background, and the four 10-pixel
        // insets keep the text off the frame edges.
        Label.LabelStyle label_style = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        Drawable drawable = skin.newDrawable("frame_bg3");
        UiUtils.prepareDrawable(drawable);
        label_style.background = drawable;
        label_style.background.setTopHeight(10);
        label_style.background.setLeftWidth(10);
        label_style.background.setRightWidth(10);
        label_style.background.setBottomHeight(10);
        descriptionLabel = new Label("", label_style);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.topLeft);
        descriptionLabel.setFontScale(0.8f);
        layout.add(descriptionLabel).expand().fill().padTop(20).padBottom(20);

        setContent(layout, 90, 40, 0, 40);
        removeButtons(false, true);
        setMinSize(650, 500);

        setMessage(GameHelper.getTextSafe("text_system_info"));
    }

    /**
     * Type codes 2, 3, 4, 103 and 105 each set an icon and credit the profile. Any other code
     * credits nothing and keeps the previous icon, yet still shows the amount and posts the
     * events. Example: type 3 with amount 50 shows the diamond icon, adds 50 through addDiamondSrc
     * and shows the formatted 50 after " x ".
     */
    public void grantReward(int type, int amount, String msg, String url) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        this.url = url;
        if (type == 2) {
            rewardIcon.setDrawable(skin.getDrawable("coin"));
            profile.user.addMoneySrc(amount, 1);
        } else if (type == 3) {
            rewardIcon.setDrawable(skin.getDrawable("diamond"));
            profile.user.addDiamondSrc(amount, 1);
        } else if (type == 4) {
            rewardIcon.setDrawable(skin.getDrawable("longzu"));
            profile.user.addLongzhuSrc(amount, 1);
        } else if (type == 103) {
            rewardIcon.setDrawable(skin.getDrawable("diamond_pink"));
            profile.user.addTraceS6Entry(amount, 3);
        } else if (type == 105) {
            rewardIcon.setDrawable(skin.getDrawable("longyu"));
            profile.user.addTraceS5Entry(amount, 2);
        }

        amountLabel.setText(String.format(" x %s", GameHelper.formatCurrency(amount)));
        descriptionLabel.setText(msg);

        // Events 1016 and 1007 are posted only after the profile has been credited.
        EventBus bus = ServiceLocator.get().getInstance(EventBus.class);
        bus.post(1016, null);
        bus.post(1007, null);
    }

    /**
     * The argument is ignored; the stored url is handed to the platform's URI opener only when it
     * is not blank.
     */
    @Override
    protected void result(Object object) {
        if (!StringUtils.isBlank(url)) {
            Gdx.net.openURI(url);
        }
    }
}
