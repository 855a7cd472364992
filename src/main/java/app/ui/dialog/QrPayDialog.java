/*
 * Shows a waiting dialog for a QR-code payment: a note, a spinning loading icon, and an OK button
 * that stays hidden until the wait runs long. startPayment must be called before the dialog opens,
 * because playOpenAnimation hands the stored item and count to PayManager.tryStartPayment, or
 * reports the item already pending. While the dialog is open, act polls PayManager.checkPayment
 * every two seconds for the first thirty seconds, then shows the OK button once and posts event
 * 1033. Hiding clears the pending payment and posts event 10055, and refresh closes the dialog
 * once nothing is pending.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.battle.skill2.PayManager;
import app.config.table.StoreTable;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class QrPayDialog extends GameDialog {
    DialogManager host;
    Label noteLabel;
    Image loadingIcon;
    HitTextButton okButton;
    float elapsed;
    float tickTimer;
    int checkCount;
    StoreTable.StoreItem item;
    int count;

    ClickListener closeListener = new RefreshCountListener(this);

    public QrPayDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildUi4();
    }

    private void buildUi4() {
        Table table = new Table();
        table.defaults().space(10);
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        table.add(noteLabel = new Label(GameHelper.getText("tip_qr_code_note", 1, 1), assets.getLabelStyle())).pad(10, 0, 10, 0);
        noteLabel.setColor(Color.valueOf("474745"));
        table.row();
        table.add(loadingIcon = new Image(skin.getDrawable("pic_loading"), Scaling.fit)).size(90).center().pad(20, 10, 0, 10);
        table.row();
        // The origin is set to the centre of the 90-pixel cell, (45, 45), so the endless rotation
        // of one full turn per second spins the icon in place.
        loadingIcon.setOrigin(90 / 2f, 90 / 2f);
        loadingIcon.addAction(Actions.forever(Actions.rotateBy(-360, 1)));

        TextButton.TextButtonStyle bs = new TextButton.TextButtonStyle();
        Drawable drawable = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(drawable);
        bs.up = drawable;
        bs.font = assets.getFont();
        table.add(okButton = new HitTextButton(GameHelper.getTextSafe("tip_payment_ok"), bs)).size(200, 60).center().padTop(20);
        okButton.addListener(closeListener);

        applyStyle(Config.dialogStyle);

        clearButtons();
        setContent(table, 100, 40, 20, 40);
        setMessage(GameHelper.getTextSafe("text_system_info"));
    }

    /**
     * Config.dialogStyle: 0 is the standard dialog frame with its close button; any other style
     * leaves the close button out, so the dialog ends through the OK button or the back key
     * (which still asks for confirmation, see isDismissBlocked).
     */
    private void applyStyle(int style) {
        setCloseButtonVisible(style == 0);
    }

    /**
     * Only resets the dialog's own state and the button visibility; contacting PayManager happens
     * later, in playOpenAnimation.
     */
    public void startPayment(StoreTable.StoreItem item, int count) {
        loadingIcon.setVisible(true);
        okButton.setVisible(false);
        elapsed = 0;
        tickTimer = 0;
        checkCount = 0;
        this.item = item;
        this.count = count;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        tickTimer += delta;
        final float CHECK_INTVL = 2; // sec
        final float SHOW_CONFIRM_TIME = 30; // sec
        // tickTimer is reset rather than reduced, so a check fires on the first frame past 2 s.
        // For example, with 0.016 s frames the check fires at about 2.016 s, and the next one
        // about 2 s after that.
        if (tickTimer > CHECK_INTVL) {
            tickTimer = 0;
            // Before 30 s each tick polls quietly with checkPayment(false). After that, polling
            // stops and the OK button is shown. The visibility test keeps event 1033 from being
            // posted on every later tick, or at all if refresh already showed the button.
            if (elapsed < SHOW_CONFIRM_TIME) {
                ServiceLocator.get().getInstance(PayManager.class).checkPayment(false);
            } else if (!okButton.isVisible()) {
                okButton.setVisible(true);
                ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
            }
        }
    }

    @Override
    public boolean isDismissBlocked() {
        // Always returns true, so closing waits on the confirmation tip, whose runnable is built
        // around this dialog.
        host.showConfirmTip(GameHelper.getTextSafe("tip_confirm_close_qr_pay"), new RefreshRunnable(this));
        return true;
    }

    @Override
    protected void playOpenAnimation() {
        // Relies on startPayment having set item and count. With no pending item it starts a new
        // payment and shows a tip if PayManager refuses. Otherwise it only tells the player which
        // item is still being bought and starts nothing.
        PayManager payManager = ServiceLocator.get().getInstance(PayManager.class);

        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);

        // start payment
        if (payManager.getPendingItem() == null) {
            // start
            if (!payManager.tryStartPayment(item, count)) {
                String s = "Cannot start payment... item=" + GameHelper.getTextSafe(item.name);
                GameHelper.showTip(s);
            }
        } else {
            // pending
            String s = GameHelper.getText("tip_current_purchasing_item", GameHelper.getTextSafe(payManager.getPendingItem().name));
            GameHelper.showTip(s);
        }

        super.playOpenAnimation();
    }

    @Override
    public void hide(Action action) {
        PayManager payManager = ServiceLocator.get().getInstance(PayManager.class);
        // The pending purchase is dropped before the dialog hides, so after closing PayManager
        // reports no pending item and a later open can start a new payment.
        payManager.clearPending();

        EventBus bus = ServiceLocator.get().getInstance(EventBus.class);
        bus.post(10055, null);
        super.hide(action);
    }

    /**
     * The pay state changed (events 1065 / 1067): with the purchase over (paid or given up) the
     * dialog closes; otherwise the pay app came back without a result and the player may ask for
     * a check at once.
     */
    public void refresh() {
        // A pay-state event that arrives while the dialog is off the stage does nothing.
        if (getStage() == null) {
            return;
        }
        PayManager payManager = ServiceLocator.get().getInstance(PayManager.class);
        if (payManager.getPendingItem() == null) {
            resetAndClose();
        } else {
            okButton.setVisible(true);
        }
    }

    public void resetAndClose() {
        elapsed = 0;
        tickTimer = 0;
        hide();
    }
}
