/*
 * Real-name verification dialog with a name field, an ID number field and a confirm button, each
 * wired to its own listener class. submit checks the name, then the ID number, then derives the
 * birth date from the ID and refuses anyone under 18. On success it stores both values on the save
 * profile, posts event 1007 and hides itself; any other outcome leaves the dialog open with a tip.
 */
package app.ui.dialog;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.ui.ScalingTextButton;
import app.ui2.HitTextButton;
import app.ui2.HitTextField;
import app.util.IdCardUtils;
import app.util.UiUtils;
import app.director.EventBus;
import app.director.ServiceLocator;

public class RealNameDialog extends GameDialog {
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * buildLayout attaches it to the confirm button.
     */
    ClickListener confirmClick = new NameInputListener5(this);
    TextField idField;
    Input.TextInputListener idInputListener = new NameInputListener2(this);
    TextField nameField;
    Input.TextInputListener nameInputListener = new TextInputHandler2(this);
    DialogManager screen;
    ScalingTextButton confirmButton4;

    public RealNameDialog(DialogManager owner) {
        super(owner.getSkin());
        this.screen = owner;
        buildLayout();
    }

    /**
     * Checks run in order and stop at the first failure. Each outcome ends in one tip, except the
     * under-18 branch, which shows its own tip and returns early.
     */
    final void submit() {
        String msg;
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        String name = this.nameField.getText();
        String idCard = this.idField.getText();
        if (!IdCardUtils.isValidChineseName(name)) {
            msg = "名字不合法";
        } else if (!IdCardUtils.isValidIdCard(idCard)) {
            msg = "身份证号不合法";
        } else {
            // Birth date from the ID number; 15-digit numbers carry a two-digit year
            String y = idCard.length() == 15 ? "19" + idCard.substring(6, 8) : idCard.substring(6, 10);
            String m = idCard.length() == 15 ? idCard.substring(8, 10) : idCard.substring(10, 12);
            String d = idCard.length() == 15 ? idCard.substring(10, 12) : idCard.substring(12, 14);
            // The cutoff is the current time minus 18 years; field 1 is Calendar.YEAR, and the
            // current time of day is kept.
            Calendar eighteenYearsAgo = Calendar.getInstance();
            eighteenYearsAgo.add(1, -18);
            long millis = eighteenYearsAgo.getTimeInMillis();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                Date date = dateFormat.parse(y + m + d);
                // A parsed birth date falls at midnight, so on an 18th birthday it is earlier than
                // the cutoff and passes; a birth date one day later is refused and the profile
                // stays unchanged.
                if (date.getTime() > millis) {
                    GameHelper.showTip("认证不通过，游戏对未满18周岁的玩家不提供服务。");
                    return;
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // The name and ID are stored before event 1007 is posted, and the dialog is hidden
            // before the success tip appears.
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            profile.realName = name;
            profile.realId = idCard;
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            hide();
            msg = "实名认证成功.";
        }
        GameHelper.showTip(msg);
    }

    private void buildLayout() {
        Assets assets = (Assets) ServiceLocator.get().getInstance(Assets.class);
        Table root = new Table();
        root.defaults().space(6.0f);
        Label tip = new Label("根据《网络游戏管理暂行办法》，用户需使用有效身份证件进行实名认证后才能进入游戏！", assets.getLabelStyle());
        // Alignment 10 is top combined with left in libGDX's Align flags (2 and 8).
        tip.setAlignment(10);
        tip.setFontScale(0.9f);
        tip.setColor(UiConstants.darkTextColor);
        tip.setWrap(true);
        Color textColor = Color.valueOf("39312b");
        Table tipBox = new Table();
        // The fixed 560 by 90 cell gives the wrapping label a width to wrap at.
        tipBox.add(tip).size(560.0f, 90.0f);
        root.add(tipBox).expandX().fillX();
        root.row();
        Table nameLabel = new Table();
        nameLabel.defaults().space(16.0f);
        nameLabel.add(new Image(this.skin.getDrawable("pleft")));
        Label nameText = new Label("真实姓名", assets.getLabelStyle());
        nameLabel.add(nameText);
        nameText.setFontScale(0.8f);
        nameText.setColor(textColor);
        nameLabel.add(new Image(this.skin.getDrawable("pright")));
        root.add(nameLabel).expandX().center();
        root.row();
        // Both input fields share this single style.
        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.background = this.skin.getDrawable("frame_bg1");
        // These insets keep the typed text clear of the frame border.
        fieldStyle.background.setBottomHeight(10.0f);
        fieldStyle.background.setLeftWidth(15.0f);
        fieldStyle.background.setTopHeight(15.0f);
        fieldStyle.background.setRightWidth(15.0f);
        fieldStyle.font = assets.getFont();
        fieldStyle.fontColor = Color.WHITE;
        // The cursor stretches the one-pixel texture into a 3 by 45 bar.
        fieldStyle.cursor = new TextureRegionDrawable(new TextureRegion(assets.getPixelTexture()));
        fieldStyle.cursor.setMinHeight(45.0f);
        fieldStyle.cursor.setMinWidth(3.0f);
        this.nameField = new HitTextField("", fieldStyle);
        this.nameField.setMessageText(GameHelper.getTextSafe("tip_tap_input_name"));
        this.nameField.addListener(new NameInputClickListener2(this));
        this.idField = new HitTextField("", fieldStyle);
        this.idField.setMessageText(GameHelper.getTextSafe("tip_tap_input_name"));
        this.idField.addListener(new NameInputListener3(this));
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        Drawable up = this.skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(up);
        btnStyle.up = up;
        btnStyle.font = assets.getFont();
        this.confirmButton4 = new HitTextButton("立即认证", btnStyle);
        this.confirmButton4.addListener(this.confirmClick);
        root.add(this.nameField).expandX().fillX();
        root.row();
        Table idLabel = new Table();
        idLabel.defaults().space(16.0f);
        idLabel.add(new Image(this.skin.getDrawable("pleft")));
        Label idText = new Label("身份证号", assets.getLabelStyle());
        idLabel.add(idText);
        idText.setFontScale(0.8f);
        idText.setColor(textColor);
        idLabel.add(new Image(this.skin.getDrawable("pright")));
        root.add(idLabel).expandX().center().padTop(30.0f);
        root.row();
        root.add(this.idField).expandX().fillX();
        root.row();
        // Fixed 205 by 60 button, centred, with 30 units of space above and 10 below.
        root.add(this.confirmButton4).size(205.0f, 60.0f).expandX().center().padTop(30.0f).padBottom(10.0f);
        setContent(root, 110.0f, 70.0f, 20.0f, 70.0f);
        clearButtons();
        setMessage("实名认证");
    }
}
