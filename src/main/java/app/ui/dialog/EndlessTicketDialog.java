/*
 * Shows the endless-mode ticket offer: an icon, three wrapped tips and a confirm button carrying
 * the diamond price. While the player has endless time left, the button shows a countdown instead
 * of the price, refreshed every half second from act. Confirming charges the ticket's diamond
 * value and grants its endless time, but only when no endless time remains. setTicket has to run
 * before a confirm, because result reads the ticket without checking it.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class EndlessTicketDialog extends GameDialog {

    DialogManager screen;

    HorizontalGroup diamondRow;
    /**
     * Seconds accumulated since the last timer refresh; act resets it to zero after each refresh.
     */
    float elapsed;
    Label diamondLabel;
    /**
     * Set only by setTicket; result dereferences it.
     */
    StoreTable.StoreItem ticket;

    public EndlessTicketDialog(DialogManager screen) {
        super(screen.getSkin());
        this.screen = screen;
        buildUi36();
    }

    private void buildUi36() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        Table table = new Table();
        table.defaults().space(5);

        Image image = new Image(skin.getDrawable("ic_endless_ticket"), Scaling.fit);
        table.add(image);
        table.row();

        // One colour shared by the three tip labels below, each wrapped at a fixed width of 600
        // and scaled to 0.7.
        Color darkColor = Color.valueOf("474745");
        Label contentLabel = new Label(GameHelper.getTextSafe("tip_endless_tick1"), assets.getLabelStyle());
        table.add(contentLabel).left().width(600);
        contentLabel.setColor(darkColor);
        contentLabel.setFontScale(0.7f);
        contentLabel.setAlignment(Align.topLeft);
        contentLabel.setWrap(true);
        table.row();

        contentLabel = new Label(GameHelper.getTextSafe("tip_endless_tick2"), assets.getLabelStyle());
        table.add(contentLabel).left().width(600);
        contentLabel.setColor(darkColor);
        contentLabel.setFontScale(0.7f);
        contentLabel.setAlignment(Align.topLeft);
        contentLabel.setWrap(true);
        table.row();

        contentLabel = new Label(GameHelper.getTextSafe("tip_endless_tick3"), assets.getLabelStyle());
        table.add(contentLabel).left().width(600);
        contentLabel.setColor(darkColor);
        contentLabel.setFontScale(0.7f);
        contentLabel.setAlignment(Align.topLeft);
        contentLabel.setWrap(true);
        table.row();

        diamondRow = new HorizontalGroup();
        diamondRow.addActor(new Image(skin.getDrawable("diamond")));
        // " 100" is only the initial label text; setTicket shows the ticket's price, which result
        // charges.
        diamondRow.addActor(diamondLabel = new Label(" 100", assets.getLabelStyle()));
        diamondRow.space(5);
        diamondRow.pack();

        // The price row sits inside the confirm button and is centred over it by layout.
        confirmButton.addActor(diamondRow);

        setContent(table, 90, 60, 20, 60);
        removeButtons(false, true);
        setMessage(GameHelper.getTextSafe("text_endless_challenge_ticket"));
    }

    public void setTicket(StoreTable.StoreItem ticket) {
        this.ticket = ticket;
        // A null argument falls back to the store's category 7 item, so the label and result
        // always have a ticket when setTicket has run.
        if (this.ticket == null) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            this.ticket = profile.store.getByCategory(7);
        }
        diamondLabel.setText(" " + this.ticket.value.getValue());
        refreshTimer();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        if (elapsed > 0.5f) {
            elapsed = 0;
            refreshTimer();
        }
    }

    /**
     * Reads the remaining endless time as seconds: 125 gives 125 / 60 = 2 and 125 % 60 = 5, shown
     * as "02:05". The diamond price is hidden while time remains and the button text is cleared
     * once it runs out.
     */
    public void refreshTimer() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int countdown = profile.user.getEndlessTime();
        if (countdown > 0) {
            int min = countdown / 60;
            int sec = countdown % 60;
            confirmButton.setText(GameHelper.getText("tip_time_left", String.format("%02d:%02d", min, sec)));
            diamondRow.setVisible(false);
        } else {
            confirmButton.setText("");
            diamondRow.setVisible(true);
        }
    }

    @Override
    public void layout() {
        super.layout();

        // Centres the price row within the button; a 200-wide button with an 80-wide row puts it
        // at x = (200 - 80) / 2 = 60.
        float w = confirmButton.getWidth();
        float h = confirmButton.getHeight();
        diamondRow.setPosition((w - diamondRow.getWidth()) / 2f, (h - diamondRow.getHeight()) / 2f);
    }

    @Override
    protected void result(Object object) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Does nothing while endless time remains, so a second purchase cannot stack onto an
        // active one.
        if (!profile.user.hasEndlessTime()) {
            long value = ticket.value.getValue();
            if (profile.user.spendDiamonds(value, 13)) {
                // parami1 is added as endless time, and the message divides it by 3600 in integer
                // arithmetic: 7200 reads as 2 hours, 5400 as 1.
                profile.user.addEndlessTime(ticket.parami1);
                screen.getGame().getHud().showText(
                        GameHelper.getText("tip_get_endless_mode_time", ticket.parami1 / (60 * 60)), Color.YELLOW);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
                ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            } else {
                // A failed diamond spend grants nothing and opens the diamond-shortage prompt
                // instead.
                screen.showDiamondShortage();
            }
        }
    }

}
