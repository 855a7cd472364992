/*
 * Handles the launch control. A click runs a chain of checks in fixed order and acts only on the
 * first one that matches, ending either in a server login or in posting event 8. The confirm key
 * posts one of two events depending on a flag. Both handlers do nothing while the screen is
 * inactive.
 */
package app.game.ui.tutorial;

import app.server.FlagState;
import app.server.ServerKeys;
import app.util.StringUtils;
import app.battle.Config;
import app.battle.Flags;
import app.battle.SaveProfile;
import game.util.CheatPackages;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LaunchClickListener extends ClickListener {
    final GameStage screen;

    LaunchClickListener(GameStage screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Clicks while the screen is inactive are dropped before any check runs.
        if (!screen.active) return;

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Only the first matching branch runs. A pending transfer code, for example, hides every
        // later check, including the version check.
        if (profile.hasTransferCode()) {
            screen.game.getMainScreen().showTransferCodeDialog();
        } else if (screen.game.getPlatformService().getAppChecker().findInstalled(CheatPackages.packages) != null) {
            ServiceLocator.get().getInstance(EventBus.class).post(1031, GameHelper.getTextSafe("tip_illegal_app_running"));
        } else if (FlagState.hasFlag(256)) {
            ServiceLocator.get().getInstance(EventBus.class).post(1031, GameHelper.getTextSafe("tip_game_data_invalidate"));
        } else if (profile.versionCode > 406) {
            GameHelper.showTip("gamedata is version:" + profile.versionCode + " can't run on app version:" + 406);
        } else if (profile.user.isSyncDue()) {
            ServiceLocator.get().getInstance(EventBus.class).post(1060, null);
        } else if (Config.requireRealName) {
            // Both the real name and the id must be non-blank; if either is blank, the real-name
            // dialog is shown instead of logging in.
            if (StringUtils.isBlank(profile.realName) || StringUtils.isBlank(profile.realId)) {
                screen.game.getMainScreen().showRealNameDialog();
            } else {
                ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
                try {
                    // Without a sign key the client logs in; with one, it posts event 8 directly.
                    // Any exception is only printed, and the click ends there.
                    if (ServerKeys.getSignKey() == null) {
                        serverManager.login();
                    } else {
                        ServiceLocator.get().getInstance(EventBus.class).post(8, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The same login-or-post step as the real-name branch, reached when real names are not
            // required.
            ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
            try {
                if (ServerKeys.getSignKey() == null) {
                    serverManager.login();
                } else {
                    ServiceLocator.get().getInstance(EventBus.class).post(8, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean keyUp(InputEvent event, int keycode) {
        // 23: center / confirm key
        if (keycode == 23) {
            if (!screen.active) return false;
            screen.game.getPlatformService().onConfirmKey();
            if (!Flags.hasFlag(64)) {
                ServiceLocator.get().getInstance(EventBus.class).post(1032, null);
            } else {
                ServiceLocator.get().getInstance(EventBus.class).post(1024, null);
            }
        }
        // Returning false leaves the key event unhandled so other listeners still see it. The same
        // happens when the screen is inactive.
        return false;
    }
}
