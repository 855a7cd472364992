package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.MusicManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Offers to watch a video ad; the music is paused while it shows (see DialogManager) and resumes
 * when it closes.
 */
public class VideoDialog extends GameDialog {
    final DialogManager host;
    Label textLabel;

    public VideoDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table group = new Table();
        textLabel = new Label("", assets.getLabelStyle());
        textLabel.setColor(UiConstants.darkTextColor);
        textLabel.setAlignment(Align.center);
        textLabel.setWrap(true);
        group.add(textLabel).size(600, 200);
        setContent(group, 90, 40, 10, 40);
        setMessage(GameHelper.getTextSafe("text_watch_video"));
    }

    public void update() {
        textLabel.setText(GameHelper.getTextSafe("text_watch_video"));
    }

    @Override
    protected void result(Object object) {
        if ("ok".equals(object)) {
            host.getGame().getPlatformService().showInterstitial();
        }
        ServiceLocator.get().getInstance(MusicManager.class).resumeMusic();
    }
}
