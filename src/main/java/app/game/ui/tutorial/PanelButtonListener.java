/*
 * One click handler shared by many HUD actors; it compares the listener actor against the panel's
 * fields and runs the matching branch. Before any branch, a hero without a name sends every click
 * to the name dialog. Most branches open a dialog through the main screen, the nest branch moves
 * the dragon widget, and the gemstone branch sends a daily gem request whose reply goes to
 * RewardResponseHandler. Only the gift box, jade box, challenge and endless branches fall out of
 * the if chain and reach the click sound at the end; the others return or play their own sound.
 */
package app.game.ui.tutorial;

import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.server.ServerClient;
import app.server.ServerKeys;
import app.ui.dialog.MainDialog;
import app.util.UiUtils;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;
import java.util.Calendar;

class PanelButtonListener extends ClickListener {
    final MainHud panel;

    PanelButtonListener(MainHud hud) {
        panel = hud;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The listener actor is the widget this listener was attached to, not the child that was
        // hit, so identity comparison with the panel fields picks the branch.
        Actor target = event.getListenerActor();

        // While the hero has no name yet, every click only asks for the name and does nothing
        // else.
        if (panel.game.getGame().getProfile().user.needsHeroName()) {
            panel.game.getGame().getMainScreen().showNameDialog();
            return;
        }

        if (target == panel.playerInfo) {
            DialogManager dialogManager = panel.game.getGame().getMainScreen();
            // Here the click sound plays only when some dialog is already showing, because this
            // branch returns before the shared sound at the end.
            if(!dialogManager.getGame().noDialogShown()){
                ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            }
            // In state 2 the main dialog opens on tab 2 and ShowActorTask runs half a second later
            // with that dialog and manager; otherwise the main dialog opens with its default tab.
            if (Flags.isState(2)) {
                MainDialog dialog = dialogManager.showMainDialog(2);
                UiUtils.delay(panel.game, 0.5f, new ShowActorTask(this, dialog, dialogManager));
            } else {
                dialogManager.showMainDialog();
            }
            return;
        } else if (target == panel.box1) {
            panel.game.getGame().getMainScreen().showGiftBoxDialog();
        } else if (target == panel.jadeBox && panel.jadeBox != null) {
            panel.game.getGame().getMainScreen().showGiftBoxDialog2();
        } else if (target == panel.box2 && panel.box2 != null) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            // Owning the courage wand makes this button do nothing, not even the click sound.
            if (profile.user.isCourageWand()) {
                return;
            }

            // start the countdown if it is not running yet
            if (profile.user.courageCountdown == 0) {
                // A countdown that is already nonzero is left alone, so repeated clicks neither
                // restart nor extend it.
                profile.user.courageCountdown = 356400.0F;
            }
            panel.game.getGame().getMainScreen().showCourageDialog();
            return;
        } else if (target == panel.box3 && panel.box3 != null) {
            DialogManager dialogManager = panel.game.getGame().getMainScreen();
            dialogManager.showDataDialog();
            return;
        } else if (target == panel.sixdayBox && panel.sixdayBox != null) {
            // The server time arrives asynchronously and is handed to CalendarPickListener; no
            // dialog opens directly here.
            GameHelper.requestServerTime(new CalendarPickListener(this), true);
            return;
        } else if (target == panel.challengeButton) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            DialogManager dialogManager = panel.game.getGame().getMainScreen();

            // The dialog receives the opposite of the foreign-land flag, so a save outside the
            // foreign land passes true.
            boolean isNormalSands = !profile.user.foreignLand;
            dialogManager.showChallengeDialog(isNormalSands);
        } else if (target == panel.unlimitButton || target == panel.unlimitButton2) {
            panel.game.getGame().getMainScreen().showEndlessDialog();
        } else if (target == panel.nestWidget) {
            GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
            // Until the game loop reports elapsed time above zero, a nest click only shows the
            // dragon on the nest widget.
            if (gameLoop.getElapsedMillis() > 0) {
                // A dragon that is already out opens the color dragon dialog instead of being
                // released again.
                if (panel.dragonWidget.isActive()) {
                    DialogManager dialogManager = panel.game.getGame().getMainScreen();
                    dialogManager.showColorDragon();
                    return;
                } else {
                    // The dragon is centered on the nest's bounds, e.g. a nest at x 100 with width
                    // 60 puts it at x 130; it is then reset and activated and the nest hidden, so
                    // only one dragon shows.
                    Rectangle rect = UiUtils.getBounds(panel.nestWidget);
                    panel.dragonWidget.setPosition(rect.x + rect.width / 2,
                            rect.y + rect.height / 2);
                    panel.dragonWidget.reset();
                    panel.dragonWidget.setActive(true);

                    panel.setNestVisible(false);
                    return;
                }
            } else {
                panel.nestWidget.setDragonVisible(true);
                return;
            }
        } else if (target == panel.gemstoneBox && panel.gemstoneBox != null) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);
            // This branch plays its own click sound first, so even the early returns below are
            // audible.
            music.playClickSound();

            SaveData user = profile.user;
            if (!user.gemStone) {
                return;
            }
            // A full gem bag stops the request and shows a tip instead.
            if (user.gemModel.isFull()) {
                GameHelper.showTip(GameHelper.getTextSafe("tip_gem_bag_full"));
                return;
            }
            long serverTime = ServerKeys.getServerTime();
            // The panel's shared calendar is set from server time, not device time, so the day
            // comparison follows the server clock.
            panel.calendar.setTimeInMillis(serverTime);

            // only one daily gem request per day
            if (panel.calendar.get(Calendar.DAY_OF_YEAR) != user.lastGemDay) {
                Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("getDailyGem"));

                // The body is a JSON object with two string fields, uuid from the device id and
                // userName from the save, e.g. {"uuid":"...","userName":"..."}, which is then
                // encoded with the channel id before sending.
                Json json = new Json(JsonWriter.OutputType.json);
                StringWriter out = new StringWriter();
                json.setWriter(out);
                json.writeObjectStart();
                json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
                json.writeValue("userName", user.userName, String.class);
                json.writeObjectEnd();

                String message = out.toString();
                request.setContent(GameHelper.encodeMessage(message, SaveProfile.getChannelId()));
                // The reply is handled by RewardResponseHandler, which receives this listener and
                // the profile.
                ServiceLocator.get().getInstance(ServerClient.class)
                        .post(request, new RewardResponseHandler(this, profile), true);
            }
            // Whether or not a request was sent, this branch returns so the shared click sound
            // does not play a second time.
            return;
        } else {
            return;
        }

        // Reached only from the gift box, jade box, challenge and endless branches.
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
    }
}
