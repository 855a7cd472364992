/*
 * Builds a dialog with a QR code for the invite link, a caption under it and a purple button whose
 * clicks go to InviteClickListener. Everything is built once in the constructor. The dialog's
 * default buttons are cleared, so the invite button is the only control.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.ui2.HitLabel;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import game.util.QrCodeGenerator;

public class InviteDialog extends GameDialog {
    HitTextButton inviteButton;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * buildLayout attaches it to the button.
     */
    private ClickListener inviteListener = new InviteClickListener(this);
    DialogManager host;

    public InviteDialog(DialogManager dialogManager) {
        super(dialogManager.getSkin());
        this.host = dialogManager;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table table = new Table();
        table.defaults().space(10.0f);
        // The QR pixmap is wrapped in a new Texture each time the dialog is constructed. The 360 x
        // 360 cell with Scaling.fit keeps the code square.
        Pixmap encode2 = ServiceLocator.get().getInstance(QrCodeGenerator.class).encode2("http://invite.example/share.shtml");
        Image image = new Image(new Texture(encode2));
        table.add(image).size(360.0f, 360.0f).center();
        image.setScaling(Scaling.fit);
        table.row();
        HitLabel hitLabel = new HitLabel(GameHelper.getTextSafe("tip_qr_code"), assets.getLabelStyle());
        table.add(hitLabel).expandX().fillX().height(70.0f);
        table.row();
        hitLabel.setWrap(true);
        // Alignment 1 is Align.center. Wrapping inside the fixed 70 px row keeps long translations
        // within the dialog width.
        hitLabel.setAlignment(1);
        hitLabel.setColor(Color.valueOf("5a4531"));
        hitLabel.setFontScale(0.8f);
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = assets.getFont();
        Drawable btnBg = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(btnBg);
        textButtonStyle.up = btnBg;
        inviteButton = new HitTextButton(GameHelper.getTextSafe("text_invite_friends"), textButtonStyle);
        table.add(inviteButton).size(200.0f, 60.0f);
        table.row();
        inviteButton.addListener(inviteListener);
        setContent(table, 90.0f, 40.0f, 10.0f, 40.0f);
        clearButtons();
        setMinSize(550.0f, 400.0f);
        setMessage(GameHelper.getTextSafe("text_system_info"));
    }
}
