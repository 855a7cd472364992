/*
 * Handles a click on the download panel's action button. It either passes the download URL to the
 * platform service, starts the update download, asks before stopping a running one, or opens the
 * downloaded package from external storage once its MD5 matches.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;
import app.battle2.VersionInfo;
import app.util.Md5Utils;
import app.util.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ApkInstallListener extends ClickListener {
    final DownloadPanel panel;

    ApkInstallListener(DownloadPanel downloadPanel) {
        this.panel = downloadPanel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        VersionInfo info = this.panel.updateInfo;
        // Action type 2 skips the local file and only opens info.downloadUrl.
        if (info.actionType == 2) {
            this.panel.host.getGame().getPlatformService().openUrl(info.downloadUrl);
            return;
        }

        // For example, versionName "1.2" and versionCode 12 give "lzqy_1.2_12.apk".
        String name = String.format("lzqy_%s_%d.apk", info.versionName, info.versionCode);
        final FileHandle file = Gdx.files.external(name);
        // paused is set true just before startDownload below, so here it marks a download already
        // under way.
        if (this.panel.paused) {
            if (!this.panel.pending) {
                this.panel.host.showConfirmTip(GameHelper.getText("tip_confirm_stop_download"), new StopDownloadCallback(this));
                return;
            }
            // the package is not complete or does not match the expected checksum yet
            if (!file.exists() || !Md5Utils.md5Hex(file).equalsIgnoreCase(this.panel.updateInfo.md5) || StringUtils.isBlank(this.panel.updateInfo.md5)) {
                return;
            }
        } else if (!file.exists() || !Md5Utils.md5Hex(file).equalsIgnoreCase(this.panel.updateInfo.md5) || StringUtils.isBlank(this.panel.updateInfo.md5)) {
            this.panel.paused = true;
            this.panel.startDownload();
            return;
        }
        // Reached only when the file exists and its MD5 matches, so the verified package is handed
        // to the system by file URI.
        Gdx.net.openURI(file.file().toURI().toString());
    }
}
