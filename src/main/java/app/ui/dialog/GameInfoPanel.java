/*
 * Shows read-only diagnostic details: the device id, elapsed play time, version fields, channel,
 * payment settings and language id. Most values are fixed when the table is built. Only the play
 * time and language labels are kept as fields, and refreshStats rewrites them, so it should be
 * called before showing to replace the empty time label.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class GameInfoPanel extends GameDialog {
    Label elapsedTimeLabel;
    Label languageLabel;
    private DialogManager game;

    public GameInfoPanel(DialogManager game) {
        super(game.getSkin());
        this.game = game;
        buildUi2();
    }

    private void buildUi2() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        // The style is copied from the shared label style, so the font color set below does not
        // change other labels.
        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.getLabelStyle());
        Table root = new Table();

        labelStyle.fontColor = Color.valueOf("474745");

        Table tt = new Table();
        // The table has five columns (label, value, spacer, label, value). Defaults right-align
        // the label cells, and each value cell overrides this with left().
        tt.defaults().space(5).expandX().right();
        tt.add(new Label("UUID:", labelStyle));
        // colspan(4) lets a long value take the rest of the row, keeping the two-pair layout of
        // later rows aligned.
        tt.add(new Label(GameHelper.getDeviceIdOrCreate(), labelStyle)).left().colspan(4).padLeft(8);
        tt.row();
        tt.add(new Label("Game time:", labelStyle));
        tt.add(elapsedTimeLabel = new Label("", labelStyle)).left().colspan(4).padLeft(8);
        tt.row();
        tt.add(new Label("Version name:", labelStyle));
        tt.add(new Label("4.3", labelStyle)).left().padLeft(8);
        tt.add();
        tt.add(new Label("Version code:", labelStyle));
        tt.add(new Label(String.valueOf(406), labelStyle)).left().padLeft(8);
        tt.row();
        tt.add(new Label("Channel ID:", labelStyle));
        tt.add(new Label(Config.channelId, labelStyle)).left().padLeft(8);
        tt.add();
        tt.add(new Label("Pay type:", labelStyle));
        tt.add(new Label(String.valueOf(Config.payType), labelStyle)).left().padLeft(8);
        tt.row();
        tt.add(new Label("Pay SDK:", labelStyle));
        tt.add(new Label(String.valueOf(Config.paySdk), labelStyle)).left().padLeft(8);
        tt.add();
        tt.add(new Label("Launguage:", labelStyle));
        tt.add(languageLabel = new Label(String.valueOf(GameHelper.getLanguageId()), labelStyle)).left().padLeft(8);

        root.add(tt).expand().fill();

        setContent(root, 60, 40, 10, 40);

        setMinSize(880, 400);
        clearButtons();
        setMessage("Game Information");
    }

    public void refreshStats() {
        // The int cast drops fractional seconds. For example, 90061 seconds gives 1 day, 3661 %
        // 86400 / 3600 = 1 hour, 61 / 60 = 1 minute and 1 second: "1D 1H 1M 1S".
        final int gameTime = (int)ServiceLocator.get().getInstance(SaveProfile.class).user.gameTime;
        final int day = gameTime / 86400;
        final int hour = gameTime % 86400 / 3600;
        final int minute = gameTime % 3600 / 60;
        final int second = gameTime % 60;
        String et = String.format("%dD %dH %dM %dS", day, hour, minute, second);
        elapsedTimeLabel.setText(et);
        // The language id is read again on each refresh rather than kept from construction.
        languageLabel.setText(String.valueOf(GameHelper.getLanguageId()));
    }

}
