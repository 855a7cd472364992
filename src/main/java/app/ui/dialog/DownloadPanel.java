/*
 * Offers a new app version and drives its download. showUpdate fills the version and size labels,
 * sets the close button for forced updates, and chooses the button text from the action type and
 * any APK already on disk. startDownload sends a GET request whose response goes to
 * FileDownloadListener along with the target file name. The downloading flag links the parts: it
 * blocks a second start, turns dismissal into a stop confirmation, and is cleared through
 * resetDownloading.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle2.VersionInfo;
import app.ui.ScalingTextButton;
import app.util.Md5Utils;
import app.util.StringUtils;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class DownloadPanel extends GameDialog {
    DialogManager host;
    VersionInfo updateInfo;
    Label versionLabel;
    Label sizeLabel;
    Label percentLabel;
    ProgressBar progressBar;
    ScalingTextButton actionButton;
    ClickListener buttonListener = new ApkInstallListener(this);
    boolean pending;
    boolean downloading;
    boolean paused;

    public DownloadPanel(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        build();
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table contentTable = new Table();

        contentTable.defaults().space(6);

        contentTable.add(versionLabel = new Label("", assets.getLabelStyle())).expandX().left().padLeft(10f);
        versionLabel.setColor(UiConstants.darkTextColor);
        versionLabel.setFontScale(0.8f);
        contentTable.add(sizeLabel = new Label("", assets.getLabelStyle())).expandX().right().padRight(10f);
        sizeLabel.setColor(UiConstants.darkTextColor);
        sizeLabel.setFontScale(0.8f);
        contentTable.row();

        // The bar spans both label columns. showUpdate sets it to 100 when a matching package is
        // already present.
        contentTable.add(progressBar = GameHelper.createBar("spbar_bg", "spbar_fg")).expandX().fillX().pad(10, 0, 10, 0).colspan(2).height(30);
        contentTable.row();

        contentTable.add(percentLabel = new Label("0%", assets.getLabelStyle())).colspan(2).width(300.0F).center();
        percentLabel.setColor(UiConstants.darkTextColor);
        percentLabel.setAlignment(Align.center);
        contentTable.row();

        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
        btnStyle.up = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(btnStyle.up);
        btnStyle.font = assets.getFont();
        actionButton = new ScalingTextButton(GameHelper.getTextSafe("text_start_download"), btnStyle);
        contentTable.add(actionButton).size(200, 60).padTop(20).center().colspan(2);
        actionButton.addListener(buttonListener);

        setContent(contentTable, 100.0F, 40, 10, 40);
        setMinSize(600.0F, 300.0F);
        clearButtons();
        // Keys are turned off for this dialog, so closing happens through the close button or
        // other dialog code.
        setKeyListenerEnabled(false);
        setMessage(GameHelper.getTextSafe("tip_new_version_available"));
    }

    /**
     * Clearing the flag lets startDownload run again and lets isDismissBlocked defer to the base
     * dialog.
     */
    final void resetDownloading() {
        if (downloading) {
            downloading = false;
        }
    }

    public void showUpdate(VersionInfo updateInfo) {
        this.updateInfo = updateInfo;
        // For a forced update the close button is hidden, so the player cannot dismiss the dialog
        // that way.
        setCloseButtonVisible(!updateInfo.forceUpdate);

        versionLabel.setText(GameHelper.getText("tip_new_version", updateInfo.versionName));
        sizeLabel.setText(UiUtils.formatFileSize(updateInfo.fileSize));
        // 1: 下载安装包, 2: 升级
        switch (updateInfo.actionType) {
            case 2:
                actionButton.setText(GameHelper.getTextSafe("text_levelup"));
                break;

            case 1:
                // The name joins versionName and versionCode in the same pattern startDownload
                // uses, so a finished download is found here on the next showing.
                FileHandle file = Gdx.files.external(String.format("lzqy_%s_%d.apk", updateInfo.versionName, updateInfo.versionCode));
                // All three checks must pass: the file exists, its MD5 matches updateInfo.md5
                // ignoring case, and md5 is not blank. If any fails, a fresh download is offered.
                if (file.exists() && Md5Utils.md5Hex(file).equalsIgnoreCase(updateInfo.md5) && !StringUtils.isBlank(updateInfo.md5)) {
                    actionButton.setText(GameHelper.getTextSafe("text_tap_install"));
                    progressBar.setValue(100);
                    percentLabel.setText("100%");
                } else {
                    actionButton.setText(GameHelper.getTextSafe("text_start_download"));
                }
                break;
        }
    }

    @Override
    public boolean isDismissBlocked() {
        // While a download runs, closing is refused and a stop confirmation is shown. Its handler
        // is DownloadCompleteTask, and true tells the caller not to dismiss.
        if (downloading) {
            host.showConfirmTip(GameHelper.getTextSafe("tip_confirm_stop_download"), new DownloadCompleteTask(this));
            return true;
        }
        return super.isDismissBlocked();
    }

    public void startDownload() {
        // A second tap during a download must not start another request.
        if (downloading) {
            return;
        }

        downloading = true;

        Net.HttpRequest request = GameHelper.createPostRequest(updateInfo.downloadUrl);
        // The helper builds a POST request, and the method is then switched to GET for the
        // download URL.
        request.setMethod("GET");

        actionButton.setText(GameHelper.getTextSafe("text_stop"));

        String fileName = String.format("lzqy_%s_%d.apk", updateInfo.versionName, updateInfo.versionCode);
        Gdx.net.sendHttpRequest(request, new FileDownloadListener(this, fileName));
    }
}
