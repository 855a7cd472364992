/*
 * Collects player feedback and applies commands the server sends back. A multiline content area
 * and a one-line contact field share one text style, and the send button's listener leads to
 * submitFeedback. That method either handles a few literal inputs locally or posts an encoded JSON
 * body to the feedback URL through ServerClient, with a FeedbackHttpListener for the reply. Parsed
 * server messages go to onMessage, which dispatches on their integer "type" to handlers that
 * change the shared SaveProfile. Most paths then post event 1007, hide the dialog and clear both
 * inputs.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.config.table.ForgeTable;
import app.config.table.GemTable;
import app.config.table.StoreTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.ServerClient;
import app.ui2.HitTextArea;
import app.ui2.HitTextButton;
import app.ui2.HitTextField;
import app.util.StringUtils;
import app.util.UiUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import app.ui.dialog.PetConfig.PetEntry;

import java.io.StringWriter;

public class FeedbackPanel extends GameDialog {
    HitTextButton sendButton;
    TextArea contentArea;
    TextField contactField;
    Button inputModeButton;
    /**
     * Only written here, through setBusy; nothing in this class reads it.
     */
    boolean busy;
    /**
     * Both prompt listeners keep a reference to this panel; FeedbackTextUpdateTask shows the
     * code-prompt one writing text back into contentArea through its dialog field.
     */
    Input.TextInputListener codeInputListener = new TextPromptListener(this);
    Input.TextInputListener contactInputListener = new SecondaryTextPromptListener(this);
    /**
     * Used to open other dialogs and to reach the game's HUD, profile and platform service.
     */
    DialogManager game;

    public FeedbackPanel(DialogManager dm) {
        super(dm.getSkin());
        game = dm;
        // Must run in the constructor: clearInputs and submitFeedback dereference contentArea and
        // contactField, which only exist after the UI is built.
        buildUi2();
    }

    /**
     * A message without "type" defaults to 0, matches no case and takes the shared tail below. The
     * five reward-style types instead read "quantity" and "content" and return early, leaving
     * hiding and clearing to DialogHideTask. libGDX's getInt without a default throws when the key
     * is absent.
     */
    final void onMessage(JsonValue msg) {
        int type = msg.getInt("type", 0);
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 103:
            case 105: {
                final int quantity = msg.getInt("quantity");
                final String content = msg.getString("content");
                // postRunnable defers the task to the next frame on the render thread, so the
                // dialog changes happen there rather than in the caller's context.
                Gdx.app.postRunnable(new DialogHideTask(this, type, quantity, content));
            } return;
            case 5: handleServerProduct(msg); break;
            case 6: handleUserData(msg); break;
            case 11: handleCommand(msg); break;
            case 8: handlePrestige(msg); break;
            case 9: handleClearChapter(msg); break;
        }

        // Reached by types 5, 6, 8, 9 and 11 and by unknown types alike, even when the handler
        // returned early.
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);

        hide();
        clearInputs();
    }

    /**
     * "identify" carries the chapter count after the 12-character prefix. For example,
     * "clearChapter30" parses to 30, is capped to 23, and chapters 1 through 23 each get
     * unlockResult for second arguments 1 to 4 with 5 as the third.
     */
    private void handleClearChapter(JsonValue msg) {
        String code = msg.getString("identify");
        if (code != null && code.startsWith("clearChapter")) {
            code = code.substring(12);
            try {
                int chapter = Integer.parseInt(code);
                Gdx.app.log("FeedbackPanel", "clearChapter : " + chapter);
                SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
                chapter = Math.min(23, chapter);
                for (int i = 1; i <= chapter; i++) {
                    sp.user.unlockResult(i, 1, 5);
                    sp.user.unlockResult(i, 2, 5);
                    sp.user.unlockResult(i, 3, 5);
                    sp.user.unlockResult(i, 4, 5);
                }
                ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the "identify" string. Most branches return before the trailing 1007 post;
     * only courage_wand and unlockSwordman fall through to it. A null or unrecognized code ends in
     * the final else and changes nothing, though onMessage still posts 1007 afterwards.
     */
    private void handleCommand(JsonValue msg) {
        String code = msg.getString("identify");
        if ("rename".equals(code)) {
            game.showNameDialog();
            return;
        }
        else if ("golden_fragment".equals(code)) {
            // The default of 0 means a missing, zero or negative quantity grants nothing and shows
            // no tip.
            int quantity = msg.getInt("quantity", 0);
            if (quantity > 0) {
                ServiceLocator.get().getInstance(SaveProfile.class).user.addFragment(quantity);
                ServiceLocator.get().getInstance(EventBus.class).post(1031,
                        GameHelper.getText("tip_golden_dragon_fragment", quantity));
            }
            return;
        }
        else if ("courage_box".equals(code)) {
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
            // The dialog opens only while the wand is not owned and isResultFull(14) holds;
            // otherwise the command is silently ignored.
            if (!sp.user.isCourageWand() && sp.user.isResultFull(14)) {
                game.showCourageDialog();
            }
            return;
        }
        else if ("courage_wand".equals(code)) {
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
            sp.user.courageWand = true;
            // Owning the wand sets the countdown to -1, the same value add_couragecd treats as its
            // special case.
            sp.user.courageCountdown = -1f;
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
        }
        else if ("add_couragecd".equals(code)) {
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
            if (!sp.user.isCourageWand()) {
                // Worked cases: a positive countdown of 100 becomes 43300. Exactly -1 becomes
                // 43199, but only when isResultFull(14). Zero or any other negative value is left
                // unchanged. Nothing happens once the wand is owned.
                if (sp.user.courageCountdown <= 0) {
                    if (sp.user.courageCountdown == -1) {
                        if (sp.user.isResultFull(14))
                            sp.user.courageCountdown += 12 * 3600f;
                    }
                }
                else
                    sp.user.courageCountdown += 12 * 3600f;
            }
            return;
        }
        else if ("clearLockVerify".equals(code)) {
            ServiceLocator.get().getInstance(EventBus.class).post(10057, null);
            return;
        }
        else if ("dragon_silver".equals(code)) {
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
            // The store item and the pet below are both looked up with 12.
            final StoreTable.StoreItem gift = sp.store.getByParami1(12);

            // The purchase panel is created on first use and then kept on the DialogManager, so
            // later calls reuse it.
            if (game.eggPurchasePanel == null) {
                game.eggPurchasePanel = new EggPurchasePanel(game);
            }

            game.eggPurchasePanel.setEgg(sp.petData.getPet(12));
            game.eggPurchasePanel.completePurchase(gift);
            return;
        }
        else if ("add_gem".equals(code)) {
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
            final int quantity = msg.getInt("quantity");
            // Here "quantity" is a gem id: an unknown id returns without creating anything. A
            // known id creates that gem with 0 as the second argument.
            final GemTable.Gem gem = sp.gemName.getById(quantity);
            if (gem == null) return;
            sp.user.gemModel.createGem(quantity, 0);
            GameHelper.showTip(GameHelper.getText("tip_get_something", GameHelper.getTextSafe(gem.name)));
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
            return;
        }
        else if ("add_gem_extra".equals(code)) {
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
            final int quantity = msg.getInt("quantity");
            // "quantity" selects a forge entry and becomes createGem's second argument for gem id
            // 8. An unknown forge key returns before any gem is created.
            final ForgeTable.ForgeInfo forge = sp.gemAttribute.getForge(quantity);

            final GemTable.Gem gem = sp.gemName.getById(8);
            if (forge == null) return;
            sp.user.gemModel.createGem(8, quantity);
            GameHelper.showTip(GameHelper.getText("tip_get_something", GameHelper.getTextSafe(gem.name)));
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
            return;
        }
        else if ("add_badge".equals(code)) {
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
            final int quantity = msg.getInt("quantity");
            // The badge id comes from "quantity"; unknown ids fall through to the return with no
            // sound or tip.
            final PetEntry badge = sp.badgeData.getPetByPetId(quantity);

            if (badge != null) {
                sp.user.addBadge(quantity);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("decision8.mp3");
                // "[#ffcb21]...[]" is libGDX font markup: it colors the badge name, and "[]"
                // restores the previous color.
                GameHelper.showTip(GameHelper.getText("tip_get_artifact",
                        "[#ffcb21]" + GameHelper.getTextSafe(badge.name) + "[]"
                ));
            }
            return;
        }
        else if ("unlockSwordman".equals(code)) {
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
            sp.user.unlockResult(24, 1, 0);
            Flags.addFlags(16384);
        }
        else if (code != null && code.startsWith("add_custom_gem")) {
            final String suffix = code.substring(14);
            String[] values = suffix.split(",");
            final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);

            final int quantity = msg.getInt("quantity");
            final GemTable.Gem gem = sp.gemName.getById(quantity);
            if (gem == null) return;

            int[] vv = new int[values.length];
            for (int i=0; i<values.length; i++) {
                vv[i] = Integer.parseInt(values[i]);
            }
            sp.user.gemModel.createGemWithAttrs(quantity, vv);
            GameHelper.showTip(GameHelper.getText("tip_get_something", GameHelper.getTextSafe(gem.name)));
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
            return;
        }
        else {
            return;
        }

        // Only reached by courage_wand and unlockSwordman.
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }

    /**
     * The value follows the 8-character prefix: "prestige12" sets prestigeCount to 12, and
     * "prestige-3" would set -3 since parseInt accepts a sign. Non-numeric text is printed by the
     * catch and leaves the count unchanged.
     */
    private void handlePrestige(JsonValue msg) {
        String code = msg.getString("identify");
        if (code != null && code.startsWith("prestige")) {
            code = code.substring(8);
            try {
                int prestige = Integer.parseInt(code);
                Gdx.app.log("FeedbackPanel", "setPresgige : " + prestige);
                final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
                sp.user.prestigeCount = prestige;
                ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A blank identify or one absent from the store table does nothing. A match is paid through
     * ServerManager with the source "server" and the item's value, then its result is applied.
     */
    private void handleServerProduct(JsonValue msg) {
        // Server product
        final String identify = msg.getString("identify");
        if (StringUtils.isBlank(identify)) return;
        final SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
        final StoreTable.StoreItem item = sp.store.getByIdentify(identify);
        if (item != null) {
            final ServerManager sm = ServiceLocator.get().getInstance(ServerManager.class);
            sm.pay("server", item.value.getValue(), item.identify);
            GameHelper.applyEventResult(item);
        }
    }

    /**
     * "userData" is a JSON string, parsed here and passed on both as a tree and as the raw text.
     */
    private void handleUserData(JsonValue msg) {
        final String ud = msg.getString("userData");
        if (!StringUtils.isBlank(ud)) {
            game.showHeroDetailDialog(new com.badlogic.gdx.utils.JsonReader().parse(ud), ud);
        }
    }

    void clearInputs() {
        contentArea.setText("");
        contactField.setText("");
    }

    private void buildUi2() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);

        // Rows, top to bottom: content area, contact field, version/info line, send button; the
        // input-mode checkbox floats outside the cells.
        Table root = new Table();

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        // Skin.getDrawable returns the skin's cached instance, so these paddings also change every
        // other use of frame_bg1 from this skin. The button background below uses newDrawable,
        // which makes a separate copy.
        style.background = skin.getDrawable("frame_bg1");
        style.background.setBottomHeight(10);
        style.background.setLeftWidth(15);
        style.background.setTopHeight(15);
        style.background.setRightWidth(15);

        style.font = assets.getFont();
        style.fontColor = Color.WHITE;

        Texture cursorTexture = assets.getPixelTexture();
        TextureRegion cursorRegion = new TextureRegion(cursorTexture);

        // The cursor is the one-pixel texture stretched to at least 3 by 45.
        style.cursor = new TextureRegionDrawable(cursorRegion);
        style.cursor.setMinHeight(45);
        style.cursor.setMinWidth(3);

        Drawable backgroundDrawable = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(backgroundDrawable);
        BitmapFont buttonFont = assets.getFont();
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(
                backgroundDrawable, null, null, buttonFont);
        // contentArea and contactField share one style object, so a change to it affects both.
        contentArea = new HitTextArea("", style);

        contentArea.setMessageText(GameHelper.getTextSafe("tip_input_feedback_content"));
        contentArea.addListener(new NameInputClickListener(this));

        root.add(contentArea).size(520, 250).center();
        root.row();

        contactField = new HitTextField("", style);
        root.add(contactField).size(520, 55).padTop(10);
        contactField.addListener(new SecondaryInputClickListener(this));

        if (Config.showContactHint) {
            contactField.setMessageText(GameHelper.getTextSafe("tip_input_feedback_contact"));
        }

        root.row();

        Table versionTable = new Table();

        // With the flag set, only the version label is shown, pushed to the right. Otherwise a
        // contact line sits on the left and the version label follows it.
        if (Config.useVersionLabel) {
            Label versionLabel = new Label(GameHelper.getText("tip_version_is", "4.3"), assets.getLabelStyle());
            versionTable.add(versionLabel).padRight(20).expandX().right();
            versionLabel.setFontScale(.6f);
            versionLabel.setColor(Color.valueOf("7f671e"));
        }
        else {
            String textContent = GameHelper.getTextSafe("text_qqqun");
            // If the localized string contains the checked substring, the whole text is replaced
            // by GameState.featureConfig.qq.
            if (textContent.contains("QQ")) {
                textContent = GameState.featureConfig.qq;
            }
            Label qqGroup = new Label(textContent, assets.getLabelStyle());
            versionTable.add(qqGroup).expandX().left().padLeft(26);
            qqGroup.setFontScale(.8f);
            qqGroup.setColor(Color.valueOf("7f671e"));
            Label versionLabel = new Label(GameHelper.getText("tip_version_is", "4.3"), assets.getLabelStyle());
            versionTable.add(versionLabel).padRight(20);
            versionLabel.setFontScale(.6f);
            versionLabel.setColor(Color.valueOf("7f671e"));
        }

        root.add(versionTable).expandX().fillX().padTop(10);

        root.row();

        // The group is added with addActor, not as a cell, so it keeps its manual position at (10,
        // 5). pack() gives it the size needed for hit detection. The listener sits on the whole
        // group, so clicking the label also toggles.
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.space(5);

        Button.ButtonStyle cbStyle = new Button.ButtonStyle();
        cbStyle.up = skin.getDrawable("checkbox2_uncheck");
        cbStyle.checked = skin.getDrawable("checkbox2_checked");
        inputModeButton = new Button(cbStyle);
        horizontalGroup.addActor(inputModeButton);
        Label inputModeLabel = new Label(GameHelper.getTextSafe("text_switch_input_mode"), assets.getLabelStyle());
        horizontalGroup.addActor(inputModeLabel);
        inputModeLabel.setColor(Color.valueOf("7f671e"));
        inputModeLabel.setFontScale(.8f);
        horizontalGroup.pack();
        horizontalGroup.addListener(new ToggleClickListener(this));

        horizontalGroup.setPosition(10, 5);
        root.addActor(horizontalGroup);

        sendButton = new HitTextButton(GameHelper.getTextSafe("text_send"), buttonStyle);
        root.add(sendButton).center().padTop(15).size(130, 60);

        sendButton.addListener(new RefreshClickListener(this));

        // clearButtons drops the dialog's default buttons; the send button inside the content is
        // the only action.
        setContent(root, 80, 20, 10, 20);
        clearButtons();
        setMinSize(600, 530);
        setMessage(GameHelper.getTextSafe("text_feedback"));
    }

    public void setBusy(boolean b) {
        busy = b;
    }

    /**
     * Blank content shows a red tip and sends nothing. The literal commands are compared after
     * trimming, so " restore " also matches.
     */
    protected void submitFeedback() {
        String content = contentArea.getText();
        if (StringUtils.isBlank(content)) {
            game.getGame().getHud().showText(GameHelper.getTextSafe("tip_feedback_is_empty"), Color.RED);
            return;
        }

        content = content.trim();
        // Special codes typed into the feedback box
        if ("#52037".equals(content)) {
            game.showGameInfoPanel();
            return;
        }
        else if ("#52038".equals(content)) {
            // Prints the whole save profile as JSON to standard output and sends nothing.
            String dta = ServiceLocator.get().getInstance(SaveProfile.class).toJsonString();
            System.out.println(dta);
            return;
        }

        if ("restore".equals(content)) {
            try {
                // Any exception from restoring purchases is printed; the method returns either
                // way, so "restore" is never sent as feedback.
                game.getGame().getPlatformService().restorePurchases();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String contact = contactField.getText();

        // libGDX's setTimeOut is in milliseconds, so the request times out after 10 seconds.
        String url = GameHelper.buildVersionUrl("feedback");
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        httpRequest.setUrl(url);
        httpRequest.setTimeOut(10000);
        
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter sw = new StringWriter();
        json.setWriter(sw);

        // The body is {"uuid", "content", "userName", "contact"}, with a blank or null contact
        // written as "". It is passed through encodeMessage with the channel id before being set
        // as the content.
        json.writeObjectStart();
        json.writeValue("uuid", GameHelper.getDeviceIdOrCreate(), String.class);
        json.writeValue("content", content, String.class);
        json.writeValue("userName", game.getGame().getProfile().user.userName, String.class);
        json.writeValue("contact", StringUtils.isBlank(contact) ? "" : contact, String.class);
        json.writeObjectEnd();

        String jsonData = sw.toString();
        String encodedJson = GameHelper.encodeMessage(jsonData, SaveProfile.getChannelId());
        httpRequest.setContent(encodedJson);

        ServiceLocator.get().getInstance(ServerClient.class).post(httpRequest, new FeedbackHttpListener(this), true);
    }

    public void refreshInputMode() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Only inputType 2 shows the checkbox as checked; every other value shows it unchecked.
        inputModeButton.setChecked(profile.inputType == 2);
    }
}
