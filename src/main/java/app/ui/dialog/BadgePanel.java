/*
 * Builds a badge detail dialog once and then fills it per badge. build lays out an icon row with
 * name and owner labels, a description box and one action button. showBadge then writes the
 * badge's icon and texts, and picks the button's look from whether the player already owns the
 * badge. The button's click handling belongs to ItemDialogClickListener.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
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

public class BadgePanel extends GameDialog {
    DialogManager host;
    /**
     * The two backgrounds are built once in build. showBadge swaps them into the button's style
     * rather than creating new drawables.
     */
    Drawable okDrawable;
    Drawable challengeDrawable;
    Label titleLabel;
    Image badgeIcon;
    Label nameLabel;
    Label ownerLabel;
    Label desc1Label;
    Label desc2Label;
    Label desc3Label;
    HitTextButton actionButton;
    ClickListener buttonListener = new ItemDialogClickListener(this);
    /**
     * This is the badge most recently passed to showBadge, and it is null until the first call.
     */
    PetConfig.PetEntry badgeData;

    /**
     * All widgets exist once the constructor returns, so showBadge can be called straight away.
     */
    public BadgePanel(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
    }

    /**
     * Each drawable from newDrawable is passed through UiUtils.prepareDrawable before it is used.
     */
    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Table wrapTable = new Table();

        // 徽章图标
        Table itemTable = new Table();
        Drawable bg = skin.newDrawable("frame_bg3");
        UiUtils.prepareDrawable(bg);
        itemTable.setBackground(bg);
        {
            // This is only the initial drawable. showBadge replaces it with the badge's own icon.
            itemTable.add(badgeIcon = new Image(skin.getDrawable("badge_ic_watson"), Scaling.fit)).padLeft(20f);
        }
        {
            Table table = new Table();
            table.defaults().space(10);
            bg = skin.newDrawable("hpdmg_bg");
            UiUtils.prepareDrawable(bg);
            table.setBackground(bg);
            // These defaults come after the earlier space(10) call, so name and owner cells get
            // left alignment, horizontal expansion and 40 left padding on top of that spacing.
            table.defaults().expandX().left().padLeft(40);

            table.add(nameLabel = new Label("", assets.getLabelStyle()));
            nameLabel.setFontScale(0.9f);

            table.row();
            table.add(ownerLabel = new Label("", assets.getLabelStyle()));
            ownerLabel.setFontScale(0.9f);
            ownerLabel.setColor(Color.valueOf("303422"));

            itemTable.add(table).expand().fill().pad(15, 10, 15, 20);
        }

        Table descTable = new Table();
        bg = skin.newDrawable("frame_bg1");
        UiUtils.prepareDrawable(bg);
        descTable.setBackground(bg);
        {
            descTable.defaults().space(10).expandX().left().padLeft(5);
            descTable.pad(30);
            descTable.add(titleLabel = new Label(GameHelper.getTextSafe("text_badge_effect"), assets.getLabelStyle())).padTop(10f);
            titleLabel.setFontScale(0.8f);

            descTable.row();
            descTable.add(desc1Label = new Label("", assets.getLabelStyle()));
            desc1Label.setFontScale(0.7f);

            descTable.row();
            descTable.add(desc2Label = new Label("", assets.getLabelStyle()));
            desc2Label.setFontScale(0.7f);

            descTable.row();
            // The third description is fixed text set here, and showBadge never changes it. Only
            // desc1 and desc2 depend on the badge.
            descTable.add(desc3Label = new Label(GameHelper.getTextSafe("tip_badge_desc3"), assets.getLabelStyle())).padBottom(10f);
            desc3Label.setFontScale(0.7f);

            descTable.row();
        }

        // Each row fills the dialog width. The icon row is 120 high and the description box 170
        // high.
        wrapTable.defaults().expandX().fillX();
        wrapTable.add(itemTable).height(120f);
        wrapTable.row();
        wrapTable.add(descTable).height(170f).padTop(25f);
        wrapTable.row();

        bg = skin.newDrawable("btn_bg_red");
        UiUtils.prepareDrawable(bg);
        challengeDrawable = bg;

        bg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(bg);
        okDrawable = bg;

        // The button starts with okDrawable as its up background. showBadge may later change it to
        // challengeDrawable.
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        btnStyle.up = okDrawable;
        btnStyle.font = assets.getFont();

        // 下部按钮
        actionButton = new HitTextButton("", btnStyle);
        wrapTable.add(actionButton).size(220, 60).center().padTop(20f);
        actionButton.addListener(buttonListener);

        setContent(wrapTable, 100f, 40f, 20f, 40f);
        clearButtons();

        setMinSize(500f, 440f);
        setMessage(GameHelper.getTextSafe("text_badge"));
    }

    /**
     * Must run after build, because it writes into labels and the icon created there.
     */
    public void showBadge(PetConfig.PetEntry badgeData) {
        this.badgeData = badgeData;

        SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);

        badgeIcon.setDrawable(skin.getDrawable(badgeData.icon));

        // The owner name is found through the badge's petId in the profile's pet data, then
        // localized. It is also inserted into the owner and first two description texts.
        String petName = GameHelper.getTextSafe(data.petData.getPet(badgeData.petId).name);

        nameLabel.setText(GameHelper.getTextSafe(badgeData.name));
        ownerLabel.setText(GameHelper.getText("tip_badge_owner", petName));
        desc1Label.setText(GameHelper.getText("tip_badge_desc1", petName));
        desc2Label.setText(GameHelper.getText("tip_badge_desc2", petName));
        // If the player already holds this badge, the button shows the ok label and background.
        // Otherwise it shows the red challenge label and background.
        if (data.user.containsBadge(badgeData.petId)) {
            actionButton.getStyle().up = okDrawable;
            actionButton.setText(GameHelper.getTextSafe("text_ok"));
        } else {
            actionButton.getStyle().up = challengeDrawable;
            actionButton.setText(GameHelper.getTextSafe("text_challenge_badge"));
        }
    }
}
