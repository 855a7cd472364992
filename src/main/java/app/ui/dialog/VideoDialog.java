/*
 * update resets the body text; result requests an interstitial on "ok" and resumes the music for
 * any answer.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.MusicManager;

/**
 * Offers to watch a video ad; the music is paused while it shows (see DialogManager) and resumes
 * when it closes.
 */
public class VideoDialog extends TextDialog {

    public VideoDialog(DialogManager host) {
        super(host, "text_watch_video", false);
    }

    public void update() {
        // The body uses the same text key as the title.
        textLabel.setText(GameHelper.getTextSafe("text_watch_video"));
    }

    @Override
    protected void result(Object object) {
        if ("ok".equals(object)) {
            host.getGame().getPlatformService().showInterstitial();
        }
        // Runs for confirm and cancel alike, after the interstitial request.
        ServiceLocator.get().getInstance(MusicManager.class).resumeMusic();
    }
}
