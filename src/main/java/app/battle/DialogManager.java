/*
 * Builds and shows the game's dialogs and panels on request, caching each built instance in a
 * public field so that the first call creates it and later calls reuse it. Most show methods
 * follow the same order: create the instance if its field is null, push fresh data into it, then
 * show it on a stage from the game's stage manager. Some first unwrap a running transition to its
 * first scene, and the payment result prefers the overlay stage. Several methods open no dialog of
 * their own but route elsewhere, such as the shortage prompts that end in the shared message
 * dialog or in a purchase flow. refreshTexts clears the cached fields by reflection, so dialogs
 * that are off screen are rebuilt on their next show. The constructor reads the skin once, for the
 * dialogs that are built from it.
 */
package app.battle;

import game.main.GameApp;
import app.config.award.AwardData;
import app.config.table.ItemTable2.ItemInfo;
import app.config.table.ChapterTable.Chapter;
import app.config.table.StoreTable.StoreItem;
import app.config.table.PetTable2.PetInfo;
import app.game.GameEvent;
import app.config.table.TalentTable.TalentInfo;
import app.overlay.OverlayStage;
import app.ui.dialog.PrestigeDialog;
import app.ui.dialog.AnnouncementDialog;
import app.ui.dialog.ArenaDialog;
import app.ui.dialog.ArtifactPanel;
import app.ui.dialog.AwardDialog;
import app.ui.dialog.BadgeDialog;
import app.ui.dialog.BadgePanel;
import app.ui.dialog.BigSwordDialog;
import app.ui.dialog.BuffPanel;
import app.ui.dialog.ChallengeDialog;
import app.ui.dialog.GemMallItemPanel;
import app.ui.dialog.ContractDialog;
import app.ui.dialog.DailyRewardDialog;
import app.ui.dialog.DownloadPanel;
import app.ui.dialog.DragonFarmPanel;
import app.ui.dialog.DragonInfoDialog;
import app.ui.dialog.DressInfoPanel;
import app.ui.dialog.EggInfoDialog;
import app.ui.dialog.EggPurchasePanel;
import app.game.ui.tutorial.EndlessDialog;
import app.ui.dialog.EndlessLimitDialog;
import app.ui.dialog.EndlessTicketDialog;
import app.ui.dialog.EventDialog;
import app.ui.dialog.ExchangeDialog;
import app.ui.dialog.ExchangeResultDialog;
import app.ui.dialog.FeedbackPanel;
import app.ui.dialog.GameDialog;
import app.ui.dialog.GameInfoPanel;
import app.ui.dialog.GemDialog;
import app.ui.dialog.GemDetailDialog;
import app.ui.dialog.GemAppraisePanel;
import app.ui.dialog.ItemSelectDialog;
import app.ui.dialog.GemSpiritDialog;
import app.ui.dialog.GiftBoxDialog;
import app.ui.dialog.HeroDetailDialog;
import app.ui.dialog.HeroPanel;
import app.ui.dialog.HeroStatsPanel;
import app.ui.dialog.HeroVestigeDialog;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.InviteDialog;
import app.ui.dialog.ItemInfoDialog;
import app.ui.dialog.ItemPurchaseDialog;
import app.ui.dialog.ItemUpgradeDialog;
import app.ui.dialog.LanguagePanel;
import app.ui.dialog.OptionsPanel;
import app.ui.dialog.ModifySecurityCodeDialog;
import app.ui.dialog.BossItemDialog;
import app.ui.dialog.HeroNameDialog;
import app.ui.dialog.PurchaseCoinDialog;
import app.ui.dialog.VestigeDialog2;
import app.ui.dialog.ElderTipDialog;
import app.ui.dialog.GiftBoxDialog2;
import app.ui.dialog.StageClearDialog;
import app.ui.dialog.SettingsDialog2;
import app.ui.dialog.SecurityCodePanel;
import app.ui.dialog.MailDialog;
import app.ui.dialog.MainDialog;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.NewVersionDialog;
import app.ui.dialog.NoticeDialog;
import app.ui.dialog.OfflineRewardDialog;
import app.ui.dialog.OrbChooserPanel;
import app.ui.dialog.OrbDetailPanel;
import app.ui.dialog.OrbEquipDialog;
import app.ui.dialog.OrbInfoPanel;
import app.ui.dialog.OrbPanel;
import app.ui.dialog.PaymentDialog;
import app.ui.dialog.PaymentResultDialog;
import app.ui.dialog.PetDialog;
import app.ui.dialog.PetSelectDialog;
import app.ui.dialog.PetSelectDialog2;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.PurchaseDiamondDialog;
import app.ui.dialog.PurchasePinkDiamondDialog;
import app.ui.dialog.QrPayDialog;
import app.ui.dialog.RateDialog;
import app.ui.dialog.RateMeDialog;
import app.ui.dialog.RealNameDialog;
import app.ui.dialog.RetryDialog;
import app.ui.dialog.RewardChestDialog;
import app.ui.dialog.RewardDialog;
import app.ui.dialog.SaveFileDialog;
import app.ui.dialog.SettingsDialog;
import app.ui.dialog.SettingsPanel;
import app.ui.dialog.SkillDialog;
import app.ui.dialog.SkillTreeDialog;
import app.ui.dialog.SpecialOfferDialog;
import app.ui.dialog.SpendDiamondDialog;
import app.ui.dialog.StageClearDialog2;
import app.ui.dialog.StageSelectDialog;
import app.ui.dialog.StoreDetailDialog;
import app.ui.dialog.StorePurchaseDialog;
import app.ui.dialog.SystemInfoDialog;
import app.ui.dialog.TipDialog;
import app.ui.dialog.TransferCodeDialog;
import app.ui.dialog.TravelTimeDialog;
import app.ui.dialog.UnitInfoDialog;
import app.ui.dialog.UnitSkillDialog;
import app.ui.dialog.UnitUpgradeDialog;
import app.ui.dialog.VestigeDialog;
import app.ui.dialog.VideoDialog;
import app.ui.dialog.WaitingPanel;
import app.ui.dialog.WandPanel;
import app.ui.dialog.BigSwordDialog2;
import app.ui.dialog.CourageWandDialog;
import app.ui.dialog.NanaEggDialog;
import app.battle2.PetPanel;
import app.ui.dialog.SystemInfoDialog2;
import app.config.table.DialogTable.DialogInfo;
import app.battle.skill2.GameHelper;
import app.battle.skill2.PayManager;
import com.kusoman.game.core.Localizer;
import common.entity.Message;
import app.util.CryptoUtils;
import app.util.StringUtils;
import app.util.UiUtils;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.scene.SceneStage;
import app.scene.action.TransitionGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Each public field holds a lazily built dialog: null means it has not been built yet, or
 * refreshTexts dropped it since. A field is reused on every later show, so dialogs must accept
 * being refreshed and shown again with new data.
 */
public class DialogManager {
    public NoticeDialog noticeDialog;
    public BadgeDialog badgeDialog;
    public SpendDiamondDialog spendDiamondDialog;
    public GiftBoxDialog giftBoxDialog;
    public ItemInfoDialog itemInfoDialog;
    public SettingsDialog settingsDialog;
    public UnitInfoDialog unitInfoDialog;
    public ExchangeDialog exchangeDialog;
    public OrbInfoPanel orbInfoPanel;
    /**
     * An EndlessTicketDialog instance separate from endlessTicketDialog; showStoreItemDialog fills
     * it, and both fields are reset to a null ticket before showing.
     */
    public EndlessTicketDialog storeItemDialog;
    public PaymentDialog paymentDialog;
    public InviteDialog inviteDialog;
    public PurchaseDiamondDialog purchaseDiamondDialog;
    public DailyRewardDialog dailyRewardDialog;
    public MainDialog mainDialog;
    public StoreDetailDialog storeDetailDialog;
    public StageClearDialog2 stageClearDialog2;
    public StorePurchaseDialog storePurchaseDialog;
    public LanguagePanel languagePanel;
    public RateDialog rateDialog;
    public EggInfoDialog eggInfoDialog;
    public FeedbackPanel feedbackPanel;
    /**
     * Holds a GemMallItemPanel, which showChestDialog opens only for store items of category 6.
     */
    public GemMallItemPanel chestDialog;
    public ArenaDialog arenaDialog;
    public HeroStatsPanel heroStatsPanel;
    public OrbDetailPanel orbDetailPanel;
    public SkillTreeDialog skillTreeDialog;
    public ContractDialog contractDialog;
    public ChallengeDialog challengeDialog;
    public DownloadPanel downloadPanel;
    public NewVersionDialog newVersionDialog;
    public HeroPanel heroPanel;
    public SettingsPanel settingsPanel;
    public GameInfoPanel gameInfoPanel;
    public OrbPanel orbPanel;
    public BuffPanel buffPanel;
    public RealNameDialog realNameDialog;
    public SystemInfoDialog systemInfoDialog;
    public VestigeDialog vestigeDialog;
    public SpecialOfferDialog specialOfferDialog;
    public PrestigeDialog prestigeDialog;
    /**
     * Shared by showIllegalSyncTime and showIllegalAppRunning, so whichever runs last sets the
     * text of the one instance.
     */
    public SystemInfoDialog2 warningDialog;
    public EndlessDialog endlessDialog;
    /**
     * Holds an OptionsPanel, opened by showLoginPanel.
     */
    public OptionsPanel loginPanel;
    public SecurityCodePanel securityCodePanel;
    public ModifySecurityCodeDialog modifySecurityCodeDialog;
    public BossItemDialog bossItemDialog;
    public HeroNameDialog heroNameDialog;
    public PurchaseCoinDialog purchaseCoinDialog;
    public VestigeDialog2 vestigeDialog2;
    public ElderTipDialog elderTipDialog;
    public GiftBoxDialog2 giftBoxDialog2;
    public StageClearDialog stageClearDialog;
    public SettingsDialog2 settingsDialog2;
    public MessageDialog messageDialog;
    public RewardDialog rewardDialog;
    public WaitingPanel waitingPanel;
    public MailDialog mailDialog;
    public SkillDialog skillDialog;
    public TravelTimeDialog travelTimeDialog;
    public GemDialog gemDialog;
    public GemDetailDialog gemDetailDialog;
    public EndlessTicketDialog endlessTicketDialog;
    public EndlessLimitDialog endlessLimitDialog;
    public ProgressDialog progressDialog;
    public DragonFarmPanel dragonFarmPanel;
    public AwardDialog awardDialog;
    public PaymentResultDialog paymentResultDialog;
    public VideoDialog videoDialog;
    public RateMeDialog rateMeDialog;
    public GemSpiritDialog gemSpiritDialog;
    public InfoDialog infoDialog;
    public TipDialog tipDialog;
    public HeroDetailDialog heroDetailDialog;
    public RetryDialog retryDialog;
    public ItemPurchaseDialog itemPurchaseDialog;
    public OfflineRewardDialog offlineRewardDialog;
    public OrbChooserPanel orbChooserPanel;
    public BigSwordDialog bigSwordDialog;
    public ItemUpgradeDialog itemUpgradeDialog;
    public EventDialog eventDialog;
    public PetDialog petDialog;
    /**
     * A second StageClearDialog2 instance, separate from stageClearDialog2; showSummaryDialog
     * fills and shows it with the same updateView call.
     */
    public StageClearDialog2 summaryDialog;
    public PetSelectDialog petSelectDialog;
    public PetSelectDialog2 petSelectDialog2;
    public SaveFileDialog saveFileDialog;
    public AnnouncementDialog announcementDialog;
    public OrbEquipDialog orbEquipDialog;
    public TransferCodeDialog transferCodeDialog;
    public QrPayDialog qrPayDialog;
    public BadgePanel badgePanel;
    public StageSelectDialog stageSelectDialog;
    public DragonInfoDialog dragonInfoDialog;
    public PurchasePinkDiamondDialog purchasePinkDiamondDialog;
    public HeroVestigeDialog heroVestigeDialog;
    public WandPanel wandPanel;
    public UnitUpgradeDialog unitUpgradeDialog;
    public ArtifactPanel artifactPanel;
    public UnitSkillDialog unitSkillDialog;
    public EggPurchasePanel eggPurchasePanel;
    public ExchangeResultDialog exchangeResultDialog;
    public DressInfoPanel dressInfoPanel;
    public RewardChestDialog rewardChestDialog;
    public PetPanel colorDragonPanel;
    public NanaEggDialog nanaEggDialog;
    public BigSwordDialog2 bigSwordDialog2;
    public CourageWandDialog courageWandDialog;
    public ItemSelectDialog itemSelectDialog;
    public GemAppraisePanel gemAppraisePanel;
    /**
     * These two fields are package-private, so refreshTexts, which reads only public fields, never
     * clears the game or the skin.
     */
    GameApp game;
    Skin skin;

    /**
     * Assets must already be registered with the service locator, because the skin is read here
     * once and kept for the life of the manager.
     */
    public DialogManager(GameApp gameActivity) {
        this.game = gameActivity;
        this.skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
    }

    /**
     * Refreshes before showing so a reused instance shows current data. The dialog is returned so
     * that the caller can act on it after it opens.
     */
    public TransferCodeDialog showTransferCodeDialog() {
        if (transferCodeDialog == null) {
            transferCodeDialog = new TransferCodeDialog(this);
        }

        transferCodeDialog.refresh();
        transferCodeDialog.show(game.getStageManager().getCurrentScene());
        return transferCodeDialog;
    }

    /**
     * Used by the dialogs that must not be placed on a transition group. A null argument is
     * ignored instead of failing.
     */
    private void showGameDialog(GameDialog dialog) {
        if (dialog == null)
            return;

        SceneStage currentScene = game.getStageManager().getCurrentScene();
        // While a scene transition runs, the current scene is a TransitionGroup, and the dialog
        // goes onto that group's first scene (getSceneA) instead.
        if (currentScene instanceof TransitionGroup) {
            currentScene = ((TransitionGroup) currentScene).getSceneA();
        }

        dialog.show(currentScene);
    }

    /**
     * Passes a null cancel action, so only the confirm choice carries an action.
     */
    public void showConfirmTip(String text, Runnable onConfirm) {
        showOptionTip(text, onConfirm, null);
    }

    /**
     * Every confirm and option tip goes through this single MessageDialog, so each call hands over
     * new text and callbacks to the same instance.
     */
    public void showOptionTip(String text, Runnable onConfirm, Runnable onCancel) {

        if (messageDialog == null) {
            messageDialog = new MessageDialog(this);
        }
        // showMessage takes the stage itself and does the showing, unlike the dialogs that are
        // filled first and then shown.
        messageDialog.showMessage(text, game.getStageManager().getCurrentScene(), onConfirm, onCancel);
    }

    public void showArenaDialog(int total) {
        if (arenaDialog == null) {
            arenaDialog = new ArenaDialog(this);
        }
        // The total is set before showing, so a reused dialog never shows the value from its
        // previous opening.
        arenaDialog.setTotal(total);
        showGameDialog(arenaDialog);
    }

    // Prefers a category-2 item with an amount above 40, then one above 10.
    private StoreItem findPromoItem() {
        // Matches are taken in the order of the saved profile's store items, so that order decides
        // which item wins.
        Array<StoreItem> items = ServiceLocator.get().getInstance(SaveProfile.class).store.getItems();
        StoreItem promoItem = null;
        int itemTotal = items.size;
        // 1st
        for (int i = 0; i < itemTotal; i++) {
            StoreItem item = items.get(i);
            if (item.category == 2 && item.value.getValue() > 40) {
                promoItem = item;
                break;
            }
        }
        // 2nd
        if (promoItem == null) {
            for (int i = 0; i < itemTotal; i++) {
                StoreItem item = items.get(i);
                if (item.category == 2 && item.value.getValue() > 10) {
                    promoItem = item;
                    break;
                }
            }
        }
        return promoItem;
    }

    public void showPurchaseDiamondDialog(String text) {
        // On channel 10 the diamond dialog is bypassed and the promo item goes straight to the
        // payment dialog. If findPromoItem returns null, nothing opens, and the text argument is
        // unused on this path.
        if (Config.channel == 10) {
            StoreItem item = findPromoItem();
            if (item != null) {
                showPaymentDialog(item);
            }
            return;
        }

        if (purchaseDiamondDialog == null) {
            purchaseDiamondDialog = new PurchaseDiamondDialog(this);
        }
        // Callers pass a text key such as "tip_purchase_diamond" here, and updatePrice receives it
        // before the dialog shows.
        purchaseDiamondDialog.updatePrice(text);
        purchaseDiamondDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showOrbChooserPanel(int showChooseIndex) {
        if (orbChooserPanel == null) {
            orbChooserPanel = new OrbChooserPanel(this);
        }
        // The index is handed to refresh before showing, so the panel opens on that choice.
        orbChooserPanel.refresh(showChooseIndex);
        orbChooserPanel.show(game.getStageManager().getCurrentScene());
    }

    /**
     * Result of a normal stage (message 1022): stars, rewards and next / restart / home.
     */
    public void showResult() {
        if (stageClearDialog == null) {
            stageClearDialog = new StageClearDialog(this);
        }
        // The view is updated from the current result before showing, and showGameDialog keeps the
        // dialog off a transition group.
        stageClearDialog.updateView();
        showGameDialog(stageClearDialog);
    }

    public void showStageClearDialog() {
        // Unlike showResult, this goes straight onto the current scene with no transition unwrap.
        if (stageClearDialog2 == null) {
            stageClearDialog2 = new StageClearDialog2(this);
        }
        stageClearDialog2.updateView();
        stageClearDialog2.show(game.getStageManager().getCurrentScene());
    }

    public void showSystemInfoDialog(String text, Runnable onClose) {

        // showInfo shows the dialog itself and takes onClose, so the caller learns when it closes.
        if (systemInfoDialog == null) {
            systemInfoDialog = new SystemInfoDialog(this);
        }
        systemInfoDialog.showInfo(text, game.getStageManager().getCurrentScene(), onClose);
    }

    public void showEndlessDialog() {
        // -1 is the sentinel that keeps whatever index the endless dialog already holds.
        showEndlessDialog(-1);
    }

    public HeroStatsPanel showHeroStatsPanel() {
        if (heroStatsPanel == null) {
            heroStatsPanel = new HeroStatsPanel(this);
        }
        heroStatsPanel.update();
        heroStatsPanel.show(game.getStageManager().getCurrentScene());
        return heroStatsPanel;
    }

    /**
     * Any index other than -1, for example 3, is set before refresh, so the refresh already sees
     * it; -1 leaves the earlier index in place.
     */
    public EndlessDialog showEndlessDialog(int index) {
        if (endlessDialog == null)
            endlessDialog = new EndlessDialog(this);

        if (index != -1) {
            endlessDialog.setIndex(index);
        }
        endlessDialog.refresh();
        endlessDialog.show(game.getStageManager().getCurrentScene());
        return endlessDialog;
    }

    public DragonInfoDialog showDragonInfoDialog(app.config.table.PetTable2.PetInfo hero) {
        if (dragonInfoDialog == null) {
            dragonInfoDialog = new DragonInfoDialog(this);
        }
        // The pet entry is handed over before showing, so a reused dialog never shows the previous
        // dragon.
        dragonInfoDialog.setHero(hero);
        dragonInfoDialog.show(game.getStageManager().getCurrentScene());
        return dragonInfoDialog;
    }

    /**
     * The checks run in a fixed order and the first match wins: a locked diamond feature shows a
     * red HUD line; an available share reward offers sharing; enabled in-app purchase opens the
     * purchase path; otherwise a confirm tip runs DiamondShortageTask. With IAP enabled and the
     * share reward still available, the share offer is what the player sees.
     */
    public void showDiamondShortage() {
        if (Config.diamondLocked) {
            game.getHud().showText(GameHelper.getTextSafe("tip_noenough_diamond"), Color.RED);
            return;
        }
        if (ServiceLocator.get().getInstance(SaveProfile.class).user.isShareRewardAvailable()) {
            showConfirmTip(GameHelper.getTextSafe("tip_share_get_100_diamonds"), new ShareRewardTask(this));
            return;
        }
        if (Config.iapEnabled) {
            // On channel 10 this call goes on to the payment dialog for a promo item, through
            // showPurchaseDiamondDialog.
            showPurchaseDiamondDialog("tip_purchase_diamond");
        } else {
            showConfirmTip(ServiceLocator.get().getInstance(Localizer.class).getText("tip_diamond_not_enough"), new DiamondShortageTask(this));
        }
    }

    public void showCoinShortage() {
        // Same prompt as any money shortage, with the coin text key; see showMoneyShortage.
        showMoneyShortage("tip_purchase_coin");
    }

    public void showPurchaseSilverCoin() {
        // The amount is computed once and used for both the shown text and the task, so the number
        // in the prompt is the number that gets purchased.
        long amount = GameHelper.coinPurchaseAmount();
        showConfirmTip(GameHelper.getText("tip_purchase_silver_coin", new Object[]{GameHelper.formatNumber(amount)}), new PurchaseCoinTask(this, amount));
    }

    public ProgressDialog showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // update runs before show so the progress shown is current; the dialog is returned to the
        // caller.
        progressDialog.update();
        progressDialog.show(game.getStageManager().getCurrentScene());
        return progressDialog;
    }

    public void showPurchasePinkDiamondDialog() {
        if (purchasePinkDiamondDialog == null) {
            purchasePinkDiamondDialog = new PurchasePinkDiamondDialog(this);
        }
        // The text key is fixed here, unlike showPurchaseDiamondDialog, which takes it from the
        // caller.
        purchasePinkDiamondDialog.updatePrice("tip_purchase_pink_diamond");
        purchasePinkDiamondDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showRateMeDialog() {
        if (rateMeDialog == null) {
            rateMeDialog = new RateMeDialog(this);
        }
        rateMeDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showQrPayDialog() {
        if (qrPayDialog == null) {
            qrPayDialog = new QrPayDialog(this);
        }
        qrPayDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showNewVersionDialog() {
        if (newVersionDialog == null) {
            newVersionDialog = new NewVersionDialog(this);
        }
        newVersionDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showContractDialog() {
        if (contractDialog == null) {
            contractDialog = new ContractDialog(this);
        }
        contractDialog.show(game.getStageManager().getCurrentScene());
    }

    /**
     * A reward pushed by the server notice (type 2 coins, 3 diamonds, ...): the dialog grants it
     * and shows the message with its optional link.
     */
    public void showRewardDialog(int type, int amount, String msg, String url) {
        if (rewardDialog == null) {
            rewardDialog = new RewardDialog(this);
        }
        rewardDialog.grantReward(type, amount, msg, url);
        showGameDialog(rewardDialog);
    }

    public void showRewardDialog() {
        // Blank remote reward data returns before any dialog is built.
        String data = RemoteData.getRewardData();
        if (StringUtils.isBlank(data)) {
            return;
        }
        if (rewardDialog == null) {
            rewardDialog = new RewardDialog(this);
        }
        JsonReader reader = new JsonReader();
        // The stored data is hex text that is decrypted with the save key into JSON before
        // parsing.
        String json = CryptoUtils.desDecryptFromHex(data, SaveProfile.getSaveKey());
        JsonValue value = reader.parse(json);
        if (value != null) {
            // Missing keys fall back to type 0, amount 0, an empty message and a null link, and
            // the reward is granted before showing.
            rewardDialog.grantReward(value.getInt("type", 0), value.getInt("amount", 0), value.getString("msg", ""), value.getString("url", null));
            // This overload shows on the current scene directly, while the other goes through
            // showGameDialog.
            rewardDialog.show(game.getStageManager().getCurrentScene());
        } else {
            // A null parse result shows a plain tip instead of the dialog.
            GameHelper.showTip("data is incorrect..");
        }
    }

    public void showRealNameDialog() {
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog(this);
        }
        realNameDialog.show(game.getStageManager().getCurrentScene());
    }

    public RateDialog showRateDialog() {
        if (rateDialog == null) {
            rateDialog = new RateDialog(this);
        }
        rateDialog.show(game.getStageManager().getCurrentScene());
        return rateDialog;
    }

    public void showRetryDialog() {
        if (retryDialog == null) {
            retryDialog = new RetryDialog(this);
        }
        retryDialog.show(game.getStageManager().getCurrentScene());
    }

    public SkillDialog showSkillDialog() {
        if (skillDialog == null) {
            skillDialog = new SkillDialog(this);
        }
        skillDialog.refreshSkills();
        skillDialog.show(game.getStageManager().getCurrentScene());
        return skillDialog;
    }

    public void showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(this);
        }
        inviteDialog.show(game.getStageManager().getCurrentScene());
    }

    /**
     * The courage flag is set on the reused dialog before each show, so it never carries over from
     * the last opening.
     */
    public void showBadgeDialog(boolean courage) {
        if (badgeDialog == null) {
            badgeDialog = new BadgeDialog(this);
        }
        badgeDialog.setCourage(courage);
        badgeDialog.show(game.getStageManager().getCurrentScene());
    }

    /**
     * The argument named type reaches setLevel unchanged.
     */
    public void showArtifactPanel(int type) {
        if (artifactPanel == null) {
            artifactPanel = new ArtifactPanel(this);
        }
        artifactPanel.setLevel(type);
        artifactPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showStageSelectDialog() {
        if (stageSelectDialog == null) {
            stageSelectDialog = new StageSelectDialog(this);
        }
        // update runs before show so the stage list reflects current progress.
        stageSelectDialog.update();
        stageSelectDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showEndlessTicketDialog() {
        if (endlessTicketDialog == null) {
            endlessTicketDialog = new EndlessTicketDialog(this);
        }
        // A null ticket selects the store's category-7 ticket, so an earlier ticket does not persist.
        endlessTicketDialog.setTicket(null);
        endlessTicketDialog.show(game.getStageManager().getCurrentScene());
    }

    /** The endless battle's notice while its time is used up; shown once until it closes. */
    public void showEndlessLimitDialog() {
        if (endlessLimitDialog == null) {
            endlessLimitDialog = new EndlessLimitDialog(this);
        }
        // A dialog that is still attached to a stage makes this call return at once, so repeated
        // calls neither reset its timer nor show it twice.
        if (endlessLimitDialog.hasParent()) {
            return;
        }
        // The timer restarts only on a fresh opening.
        endlessLimitDialog.resetTimer();
        endlessLimitDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showDragonFarmPanel(app.config.table.ChapterTable.Chapter chapter) {
        if (dragonFarmPanel == null) {
            dragonFarmPanel = new DragonFarmPanel(this);
        }
        // The chapter is handed to setDragon before the panel shows.
        dragonFarmPanel.setDragon(chapter);
        dragonFarmPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showWandPanel() {
        if (wandPanel == null) {
            wandPanel = new WandPanel(this);
        }
        wandPanel.refresh();
        wandPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showPrestigeDialog() {
        if (prestigeDialog == null) {
            prestigeDialog = new PrestigeDialog(this);
        }
        // Values are refreshed first, so a reused dialog shows current numbers.
        prestigeDialog.refreshValues();
        prestigeDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showLanguagePanel() {
        if (languagePanel == null) {
            languagePanel = new LanguagePanel(this);
        }
        // The current language selection is re-read each time the panel opens.
        languagePanel.refreshSelection();
        languagePanel.show(game.getStageManager().getCurrentScene());
    }

    public UnitInfoDialog showUnitInfoDialog(PetInfo unit) {
        if (unitInfoDialog == null) {
            unitInfoDialog = new UnitInfoDialog(this);
        }
        unitInfoDialog.setUnit(unit);
        unitInfoDialog.show(game.getStageManager().getCurrentScene());
        return unitInfoDialog;
    }

    public AwardDialog showAwardDialog(AwardData award) {
        if (awardDialog == null) {
            awardDialog = new AwardDialog(this);
        }
        awardDialog.setAward(award);
        awardDialog.show(game.getStageManager().getCurrentScene());
        // Music is paused after the award shows; resuming it is not done here.
        ServiceLocator.get().getInstance(MusicManager.class).pauseMusic();
        return awardDialog;
    }

    public UnitSkillDialog showUnitSkillDialog(PetInfo unit, int index) {
        if (unitSkillDialog == null) {
            unitSkillDialog = new UnitSkillDialog(this);
        }
        // The unit and skill index are set before update, so update works from the new selection.
        unitSkillDialog.setUnit(unit, index);
        unitSkillDialog.update();
        unitSkillDialog.show(game.getStageManager().getCurrentScene());
        return unitSkillDialog;
    }

    public GameApp getGame() {
        return game;
    }

    public void showExchangeDialog(int index) {
        if (exchangeDialog == null) {
            exchangeDialog = new ExchangeDialog(this);
        }
        // The index is set before update for the same reason.
        exchangeDialog.setIndex(index);
        exchangeDialog.update();
        exchangeDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showExchangeResultDialog(int first, int second, String text, String extra) {
        if (exchangeResultDialog == null) {
            exchangeResultDialog = new ExchangeResultDialog(this);
        }
        // The data is set before showing. The transition unwrap below is the same rule as in
        // showGameDialog, written inline and without the null check.
        exchangeResultDialog.setData(first, second, text, extra);
        SceneStage scene = game.getStageManager().getCurrentScene();
        SceneStage target = scene instanceof TransitionGroup ? ((TransitionGroup) scene).getSceneA() : scene;
        exchangeResultDialog.show(target);
    }

    public void showOfflineRewardDialog(long amount) {
        // Until the user's unlock check for 6 passes, nothing is built or shown and the amount is
        // dropped.
        if (!game.getProfile().user.isUnlocked(6)) {
            return;
        }
        if (offlineRewardDialog == null) {
            offlineRewardDialog = new OfflineRewardDialog(this);
        }
        // The amount is applied to the reused dialog on each call before it shows.
        offlineRewardDialog.refreshReward(amount);
        SceneStage scene = game.getStageManager().getCurrentScene();
        SceneStage target = scene instanceof TransitionGroup ? ((TransitionGroup) scene).getSceneA() : scene;
        offlineRewardDialog.show(target);
    }

    public void showNoticeDialog(Message message) {
        if (noticeDialog == null) {
            noticeDialog = new NoticeDialog(this);
        }
        // The message is set first, then the dialog goes onto the first scene of a running
        // transition, or the current scene otherwise.
        noticeDialog.setMessage(message);
        SceneStage scene = game.getStageManager().getCurrentScene();
        SceneStage target = scene instanceof TransitionGroup ? ((TransitionGroup) scene).getSceneA() : scene;
        noticeDialog.show(target);
    }

    public void showPetDialog(int slot) {
        if (petDialog == null) {
            petDialog = new PetDialog(this);
        }
        // populate runs with the slot before showing, so one dialog instance serves every slot.
        petDialog.populate(slot);
        petDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showItemInfoDialog(ItemInfo item) {
        if (itemInfoDialog == null) {
            itemInfoDialog = new ItemInfoDialog(this);
        }
        itemInfoDialog.setItem(item);
        itemInfoDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showStorePurchaseDialog(StoreItem item) {
        if (storePurchaseDialog == null) {
            storePurchaseDialog = new StorePurchaseDialog(this);
        }
        // The store item is set before showing; the dialog is shared by every item.
        storePurchaseDialog.setItem(item);
        storePurchaseDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showPurchaseConfirmDialog(StoreItem item, int count) {
        // Only one purchase may be pending. While one is, the tip names the pending item and no
        // payment dialog opens.
        PayManager purchaseManager = ServiceLocator.get().getInstance(PayManager.class);
        if (purchaseManager.getPendingItem() != null) {
            GameHelper.showTip(GameHelper.getText("tip_current_purchasing_item", new Object[]{GameHelper.getTextSafe(purchaseManager.getPendingItem().name)}));
            return;
        }
        // Shares qrPayDialog with showQrPayDialog, so both paths reuse one instance; startPayment
        // runs before it shows.
        if (qrPayDialog == null) {
            qrPayDialog = new QrPayDialog(this);
        }
        qrPayDialog.startPayment(item, count);
        qrPayDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showInfoDialog(DialogInfo info) {
        if (infoDialog == null) {
            infoDialog = new InfoDialog(this);
        }
        // The dialog info entry is set before showing.
        infoDialog.setInfo(info);
        infoDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showEventDialog(GameEvent event) {
        if (eventDialog == null) {
            eventDialog = new EventDialog(this);
        }
        // The event is set first, and showGameDialog keeps the dialog off a transition group.
        eventDialog.setEvent(event);
        showGameDialog(eventDialog);
    }

    public void showOrbPanel(TalentInfo orb) {
        if (orbPanel == null) {
            orbPanel = new OrbPanel(this);
        }
        // The orb entry is handed to the panel before showing.
        orbPanel.setOrb(orb);
        orbPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showOrbEquipDialog(TalentInfo orb, int slot) {
        if (orbEquipDialog == null) {
            orbEquipDialog = new OrbEquipDialog(this);
        }
        // The orb and its slot are set together before showing.
        orbEquipDialog.setOrb(orb, slot);
        orbEquipDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showAnnouncementDialog(String text) {
        JsonValue value;
        // Parse errors are caught and printed and become null, so bad announcement text shows
        // nothing instead of throwing.
        try {
            value = new JsonReader().parse(text);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        if (value != null) {
            if (announcementDialog == null) {
                announcementDialog = new AnnouncementDialog(this);
            }
            // Both the parsed value and the raw text reach the dialog.
            announcementDialog.setData(value, text);
            announcementDialog.show(game.getStageManager().getCurrentScene());
        }
    }

    public void showSpendDiamondDialog(String text, int amount, Runnable onConfirm) {
        if (spendDiamondDialog == null) {
            // This dialog is the only one built from the skin instead of from the manager.
            spendDiamondDialog = new SpendDiamondDialog(skin);
        }
        // showTip takes the stage and the confirm action and does the showing itself.
        spendDiamondDialog.showTip(text, amount, game.getStageManager().getCurrentScene(), onConfirm);
    }

    public void showMailDialog(String title, String content, JsonValue value, String extra, int type) {
        if (mailDialog == null) {
            mailDialog = new MailDialog(this);
        }
        // All five values are handed over in one call before showing.
        mailDialog.setData(title, content, value, extra, type);
        mailDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showTravelTimeDialog() {
        if (travelTimeDialog == null) {
            travelTimeDialog = new TravelTimeDialog(this);
        }
        // The remaining time is recomputed on each opening.
        travelTimeDialog.refreshRemain();
        travelTimeDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showChallengeDialog(boolean mode) {
        if (challengeDialog == null) {
            challengeDialog = new ChallengeDialog(this);
        }
        // The mode is set before showing so a reused dialog switches correctly.
        challengeDialog.setMode(mode);
        challengeDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showPaymentResultDialog(boolean success, int code, String text, String extra) {
        if (paymentResultDialog == null) {
            paymentResultDialog = new PaymentResultDialog(this);
        }
        // The result is set before showing. Where an overlay stage exists, the dialog goes there
        // instead of onto the scene.
        paymentResultDialog.setResult(success, code, text, extra);
        OverlayStage overlayStage = game.getOverlayStage();
        if (overlayStage != null) {
            paymentResultDialog.show(overlayStage);
        } else {
            paymentResultDialog.show(game.getStageManager().getCurrentScene());
        }
    }

    public void showSettingsPanel(boolean mode, boolean option) {
        if (settingsPanel == null) {
            settingsPanel = new SettingsPanel(this);
        }
        // Mode and option are set before update, which then builds the panel from both.
        settingsPanel.setMode(mode);
        settingsPanel.setOption(option);
        settingsPanel.update();
        settingsPanel.show(game.getStageManager().getCurrentScene());
    }

    public VestigeDialog showVestigeDialog() {
        if (vestigeDialog == null) {
            vestigeDialog = new VestigeDialog(this);
        }
        // Heroes are refreshed before showing, and the dialog is returned to the caller.
        vestigeDialog.refreshHeroes();
        vestigeDialog.show(game.getStageManager().getCurrentScene());
        return vestigeDialog;
    }

    public UnitUpgradeDialog showUnitUpgradeDialog(PetInfo unit) {
        if (unitUpgradeDialog == null) {
            unitUpgradeDialog = new UnitUpgradeDialog(this);
        }
        // The unit is set before showing, and the dialog is returned to the caller.
        unitUpgradeDialog.setUnit(unit);
        unitUpgradeDialog.show(game.getStageManager().getCurrentScene());
        return unitUpgradeDialog;
    }

    /** The time travel's flame dragon choice (its left universe), the current dragon given. */
    public void showPetSelectDialog2(int petId) {
        if (petSelectDialog2 == null) {
            petSelectDialog2 = new PetSelectDialog2(this);
        }
        // The given pet id reaches refreshPets before the dialog shows.
        petSelectDialog2.refreshPets(petId);
        petSelectDialog2.show(game.getStageManager().getCurrentScene());
    }

    public PetSelectDialog showPetSelectDialog(Chapter pet) {
        if (petSelectDialog == null) {
            petSelectDialog = new PetSelectDialog(this);
        }
        // The chapter is handed to setPet before showing, and the dialog is returned to the
        // caller.
        petSelectDialog.setPet(pet);
        petSelectDialog.show(game.getStageManager().getCurrentScene());
        return petSelectDialog;
    }

    public Skin getSkin() {
        return skin;
    }

    /**
     * After a language change: forgets every dialog that is not on screen, so that the next show
     * builds it again with texts in the new language. A dialog on screen keeps its texts.
     */
    public void refreshTexts() {
        // getFields lists only public fields, so game and skin are never touched. Any field whose
        // declared type is not an Actor is skipped.
        for (Field field : DialogManager.class.getFields()) {
            if (!Actor.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                Actor dialog = (Actor) field.get(this);
                // For example, with the language panel open and the main dialog hidden, only
                // mainDialog becomes null, and the next showMainDialog builds a new one. A dropped
                // skillDialog also turns refreshSkillDialog into a no-op until it is shown again.
                if (dialog != null && !dialog.hasParent()) {
                    field.set(this, null);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void showItemUpgradeDialog(ItemInfo item) {
        if (itemUpgradeDialog == null) {
            itemUpgradeDialog = new ItemUpgradeDialog(this);
        }
        // The item is set before showing.
        itemUpgradeDialog.setItem(item);
        itemUpgradeDialog.show(game.getStageManager().getCurrentScene());
        // When state 2 is set, OpenPanelTask runs 0.5 seconds later on the current scene, after
        // the dialog is already up.
        if (Flags.isState(2)) {
            UiUtils.delay(game.getStageManager().getCurrentScene(), 0.5F, new OpenPanelTask(this));
        }
    }

    public void showSpecialOfferDialog(StoreItem item) {
        // A null item or a category-7 item goes on; any other category returns silently. For
        // example, category 5 opens nothing, while null still opens the dialog with no item set.
        if (item != null && item.category != 7) {
            return;
        }
        if (specialOfferDialog == null) {
            specialOfferDialog = new SpecialOfferDialog(this);
        }
        specialOfferDialog.setItem(item);
        // update follows setItem so the view is built from the item just set.
        specialOfferDialog.update();
        specialOfferDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showOrbInfoPanel(TalentInfo orb) {
        if (orbInfoPanel == null) {
            orbInfoPanel = new OrbInfoPanel(this);
        }
        orbInfoPanel.setEntry(orb);
        orbInfoPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showMoneyShortage(String textKey) {
        String text;
        Runnable onConfirm;
        // With in-app purchase enabled, the caller's text key is formatted with the coin purchase
        // amount and confirming runs PurchaseMoneyTask; otherwise a fixed text and
        // MoneyShortageTask are used.
        if (Config.iapEnabled) {
            text = GameHelper.getText(textKey, new Object[]{GameHelper.formatNumber(GameHelper.coinPurchaseAmount())});
            onConfirm = new PurchaseMoneyTask(this);
        } else {
            text = ServiceLocator.get().getInstance(Localizer.class).getText("tip_money_not_enough");
            onConfirm = new MoneyShortageTask(this);
        }
        showConfirmTip(text, onConfirm);
    }

    public void showGemSpiritDialog() {
        if (gemSpiritDialog == null) {
            gemSpiritDialog = new GemSpiritDialog(this);
        }
        // The view is refreshed on each opening.
        gemSpiritDialog.refreshView();
        gemSpiritDialog.show(game.getStageManager().getCurrentScene());
    }

    public HeroPanel showHeroPanel() {
        if (heroPanel == null) {
            heroPanel = new HeroPanel(this);
        }
        // refresh runs before show, and the panel is returned to the caller.
        heroPanel.refresh();
        heroPanel.show(game.getStageManager().getCurrentScene());
        return heroPanel;
    }

    public void refreshSkillDialog() {
        // Does nothing if the dialog has not been built, and refreshes it even while it is off
        // screen.
        SkillDialog dialog = this.skillDialog;
        if (dialog != null) {
            dialog.refreshSkills();
        }
    }

    public void showHeroDetailDialog(JsonValue data, String title) {
        if (heroDetailDialog == null) {
            heroDetailDialog = new HeroDetailDialog(this);
        }
        // Data and title are set before showing.
        heroDetailDialog.populate(data, title);
        heroDetailDialog.show(game.getStageManager().getCurrentScene());
        // When state 2 is set, OpenEffectTask runs 0.5 seconds after the dialog shows.
        if (Flags.isState(2)) {
            UiUtils.delay(game.getStageManager().getCurrentScene(), 0.5F, new OpenEffectTask(this));
        }
    }

    public void showItemPurchaseDialog(ItemInfo item) {
        if (itemPurchaseDialog == null) {
            itemPurchaseDialog = new ItemPurchaseDialog(this);
        }
        // The item is set before showing.
        itemPurchaseDialog.setItem(item);
        itemPurchaseDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showChestDialog(StoreItem item) {
        // The category is read without a null check, so the item must not be null; any category
        // other than 6 returns without building the panel.
        if (item.category != 6) {
            return;
        }
        if (chestDialog == null) {
            chestDialog = new GemMallItemPanel(this);
        }
        chestDialog.setItem(item);
        chestDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showOrbDetailPanel(TalentInfo orb) {
        if (orbDetailPanel == null) {
            orbDetailPanel = new OrbDetailPanel(this);
        }
        // The orb is set first, then showGameDialog handles a running transition.
        orbDetailPanel.setOrb(orb);
        showGameDialog(orbDetailPanel);
    }

    public void showSaveFileDialog(JsonValue data, String saveFileName) {
        if (saveFileDialog == null) {
            saveFileDialog = new SaveFileDialog(this);
        }
        // The parsed data and the name both reach the dialog before it shows.
        saveFileDialog.setSaveData(data, saveFileName);
        saveFileDialog.show(game.getStageManager().getCurrentScene());
    }

    public DressInfoPanel showDressInfoPanel() {
        if (dressInfoPanel == null) {
            dressInfoPanel = new DressInfoPanel(this);
        }
        // Shown without a refresh, so the panel must keep itself current; it is returned to the
        // caller.
        dressInfoPanel.show(game.getStageManager().getCurrentScene());
        return dressInfoPanel;
    }

    public EggInfoDialog showEggInfoDialog() {
        if (eggInfoDialog == null) {
            eggInfoDialog = new EggInfoDialog(this);
        }
        // refresh runs before show, and the dialog is returned to the caller.
        eggInfoDialog.refresh();
        eggInfoDialog.show(game.getStageManager().getCurrentScene());
        return eggInfoDialog;
    }

    /**
     * Pauses the battle and shows the pause menu; hiding the menu posts 1012, which resumes.
     */
    public void showPauseMenu() {
        // The scene manager is paused before the menu is built or shown.
        game.getSceneManager().setPaused(true);
        if (settingsDialog2 == null) {
            settingsDialog2 = new SettingsDialog2(this);
        }
        // The state is refreshed so the reused menu reflects current settings, and showGameDialog
        // handles a running transition.
        settingsDialog2.refreshState();
        showGameDialog(settingsDialog2);
    }

    public void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new SettingsDialog(this);
        }
        // update runs before each show.
        settingsDialog.update();
        settingsDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showPaymentDialog(StoreItem item) {
        if (paymentDialog == null) {
            paymentDialog = new PaymentDialog(this);
        }
        // The order for the item is prepared before the dialog shows.
        paymentDialog.showOrder(item);
        paymentDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showTipDialog(String text) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        // The message is set on the shared tip dialog before it shows.
        tipDialog.setMessage(text);
        tipDialog.show(game.getStageManager().getCurrentScene());
    }

    public SystemInfoDialog2 showIllegalSyncTime() {
        if (warningDialog == null) {
            warningDialog = new SystemInfoDialog2(this);
        }
        // The text is set on each call, since warningDialog is shared with showIllegalAppRunning.
        warningDialog.setText(GameHelper.getTextSafe("tip_illegal_sync_time"));
        warningDialog.show(game.getStageManager().getCurrentScene());
        // Event 10065 is posted after the warning shows. The app-running warning posts nothing.
        ServiceLocator.get().getInstance(EventBus.class).post(10065, null);
        return warningDialog;
    }

    public void showStoreDetailDialog(StoreItem item) {
        if (storeDetailDialog == null) {
            storeDetailDialog = new StoreDetailDialog(this);
        }
        // The item is set first, then the dialog goes onto the first scene of a running
        // transition, or the current scene otherwise.
        storeDetailDialog.setItem(item);
        SceneStage scene = game.getStageManager().getCurrentScene();
        SceneStage target = scene instanceof TransitionGroup ? ((TransitionGroup) scene).getSceneA() : scene;
        storeDetailDialog.show(target);
    }

    public void showStoreItemDialog() {
        if (storeItemDialog == null) {
            storeItemDialog = new EndlessTicketDialog(this);
        }
        // The cast fixes the type of the null argument. As with showEndlessTicketDialog, a null
        // ticket is set on every opening.
        storeItemDialog.setTicket((StoreItem) null);
        storeItemDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showSummaryDialog() {
        if (summaryDialog == null) {
            summaryDialog = new StageClearDialog2(this);
        }
        // Fills its own StageClearDialog2 instance, not stageClearDialog2's, though both use
        // updateView.
        summaryDialog.updateView();
        summaryDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showDownloadPanel() {
        if (downloadPanel == null) {
            downloadPanel = new DownloadPanel(this);
        }
        // Shown without any data step, through showGameDialog.
        showGameDialog(downloadPanel);
    }

    public void showEggPurchasePanel(app.config.table.PetTable2.PetInfo egg) {
        if (eggPurchasePanel == null) {
            eggPurchasePanel = new EggPurchasePanel(this);
        }
        // The egg entry is set before showing.
        eggPurchasePanel.setEgg(egg);
        eggPurchasePanel.show(game.getStageManager().getCurrentScene());
    }

    public void showBigSwordDialog() {
        if (bigSwordDialog == null) {
            bigSwordDialog = new BigSwordDialog(this);
        }
        // refresh runs before each show.
        bigSwordDialog.refresh();
        bigSwordDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showBuffPanel() {
        if (buffPanel == null) {
            buffPanel = new BuffPanel(this);
        }
        // refresh runs before each show.
        buffPanel.refresh();
        buffPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showBadgePanel() {
        if (badgePanel == null) {
            badgePanel = new BadgePanel(this);
        }
        // Shown without a refresh step.
        badgePanel.show(game.getStageManager().getCurrentScene());
    }

    /**
     * Shows the hero name and the security code, with the entry to change the code.
     */
    public void showSecurityCodeDialog() {
        if (securityCodePanel == null) {
            securityCodePanel = new SecurityCodePanel(this);
        }
        // The labels are refreshed so a reused panel shows current values.
        securityCodePanel.refreshLabels();
        securityCodePanel.show(game.getStageManager().getCurrentScene());
    }

    public void showModifySecurityCodeDialog() {
        if (modifySecurityCodeDialog == null) {
            modifySecurityCodeDialog = new ModifySecurityCodeDialog(this);
        }
        // reset clears the reused dialog before each opening.
        modifySecurityCodeDialog.reset();
        modifySecurityCodeDialog.show(game.getStageManager().getCurrentScene());
    }

    /**
     * The reward fight for collected boss items; the home vestige button opens it while a reward
     * is pending.
     */
    public void showBossItemDialog() {
        if (bossItemDialog == null) {
            bossItemDialog = new BossItemDialog(this);
        }
        // refresh runs first, then showGameDialog handles a running transition.
        bossItemDialog.refresh();
        showGameDialog(bossItemDialog);
    }

    /**
     * Hero name entry; shown before the first chapter when the hero has no name, and for renames.
     */
    public void showNameDialog() {
        if (heroNameDialog == null) {
            heroNameDialog = new HeroNameDialog(this);
        }
        // refresh runs first, then showGameDialog handles a running transition.
        heroNameDialog.refresh();
        showGameDialog(heroNameDialog);
    }

    /**
     * Confirms a coin pack from the shop; skipped by the shop when the player turned prompts off.
     */
    public void showPurchaseCoinDialog(StoreItem item) {
        if (purchaseCoinDialog == null) {
            purchaseCoinDialog = new PurchaseCoinDialog(this);
        }
        // The item is set first, then showGameDialog handles a running transition.
        purchaseCoinDialog.setItem(item);
        showGameDialog(purchaseCoinDialog);
    }

    public void showLoginPanel() {
        if (loginPanel == null) {
            loginPanel = new OptionsPanel(this);
        }
        // Shown without a data step.
        loginPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showVideoDialog() {
        if (videoDialog == null) {
            videoDialog = new VideoDialog(this);
        }
        // Music is paused before the dialog updates and shows, which is the reverse of
        // showAwardDialog, where pausing follows the show.
        ServiceLocator.get().getInstance(MusicManager.class).pauseMusic();
        videoDialog.update();
        videoDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showGameInfoPanel() {
        if (gameInfoPanel == null) {
            gameInfoPanel = new GameInfoPanel(this);
        }
        gameInfoPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showDailyRewardDialog(Calendar calendar) {
        if (dailyRewardDialog == null) {
            dailyRewardDialog = new DailyRewardDialog(this);
        }
        // The given calendar drives refresh before the dialog shows.
        dailyRewardDialog.refresh(calendar);
        dailyRewardDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showWaitingPanel() {
        if (waitingPanel == null) {
            waitingPanel = new WaitingPanel(this);
        }
        // Shown without a data step; the same instance is reused on every call.
        waitingPanel.show(game.getStageManager().getCurrentScene());
    }

    /**
     * The foreign-land gift box offered by the jade box on the home screen.
     */
    public void showGiftBoxDialog2() {
        if (giftBoxDialog2 == null) {
            giftBoxDialog2 = new GiftBoxDialog2(this);
        }
        // The price is refreshed before showGameDialog shows it.
        giftBoxDialog2.refreshPrice();
        showGameDialog(giftBoxDialog2);
    }

    public void showGiftBoxDialog() {
        if (giftBoxDialog == null) {
            giftBoxDialog = new GiftBoxDialog(this);
        }
        // Shown without a refresh step.
        giftBoxDialog.show(game.getStageManager().getCurrentScene());
    }

    /**
     * The foreign-land vestige: chapter 105, or chapter 106 in golden mode.
     */
    public VestigeDialog2 showVestigeDialog2(boolean golden) {
        if (vestigeDialog2 == null) {
            vestigeDialog2 = new VestigeDialog2(this);
        }
        // The golden flag is set before the heroes are refreshed, so the refresh works from the
        // chosen mode; the dialog is returned to the caller.
        vestigeDialog2.setGolden(golden);
        vestigeDialog2.refreshHeroes();
        showGameDialog(vestigeDialog2);
        return vestigeDialog2;
    }

    /**
     * Chapters of type 2 show this tip first while a hero is unplaced; its button starts the fight.
     */
    public void showElderTipDialog(app.config.table.ChapterTable.Chapter chapter, int level) {
        if (elderTipDialog == null) {
            elderTipDialog = new ElderTipDialog(this);
        }
        // The chapter and level are set, then refresh builds the view from them before it shows.
        elderTipDialog.setChapter(chapter, level);
        elderTipDialog.refresh();
        showGameDialog(elderTipDialog);
    }

    public HeroVestigeDialog showHeroVestigeDialog() {
        if (heroVestigeDialog == null) {
            heroVestigeDialog = new HeroVestigeDialog(this);
        }
        // Heroes are refreshed before showing, and the dialog is returned to the caller.
        heroVestigeDialog.refreshHeroes();
        heroVestigeDialog.show(game.getStageManager().getCurrentScene());
        return heroVestigeDialog;
    }

    public SystemInfoDialog2 showIllegalAppRunning() {
        if (warningDialog == null) {
            warningDialog = new SystemInfoDialog2(this);
        }
        // Overwrites the text of the warning instance shared with showIllegalSyncTime; no event is
        // posted here.
        warningDialog.setText(GameHelper.getTextSafe("tip_illegal_app_running"));
        warningDialog.show(game.getStageManager().getCurrentScene());
        return warningDialog;
    }

    public GemDialog showGemDialog(app.battle2.GemBag.Gem gem, int attribute) {
        if (gemDialog == null) {
            gemDialog = new GemDialog(this);
        }
        // The gem and attribute are set before update, and the dialog is returned to the caller.
        gemDialog.setGem(gem, attribute);
        gemDialog.update();
        gemDialog.show(game.getStageManager().getCurrentScene());
        return gemDialog;
    }

    /** Shows a gem that was just granted (the daily gem) in the gem detail dialog. */
    public void addGem(app.battle2.GemBag.Gem gem) {
        if (gemDetailDialog == null) {
            gemDetailDialog = new GemDetailDialog(this);
        }
        // showGem hands over the gem, then the dialog is shown on the current scene.
        gemDetailDialog.showGem(gem);
        gemDetailDialog.show(game.getStageManager().getCurrentScene());
    }

    /**
     * Shows the main dialog as showMainDialog() does and selects the given tab (2 is the shop).
     * Returns the dialog so that callers can point at its actors.
     */
    public MainDialog showMainDialog(int tab) {
        // Builds and shows the dialog first so mainDialog is not null at the next line. The tab
        // set here wins over the tab 1 that showMainDialog picks on the first session: a call with
        // tab 2 ends on tab 2.
        showMainDialog();
        mainDialog.setTab(tab);
        return mainDialog;
    }

    public void showMainDialog() {
        // The profile is read once and used by both conditions below.
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (mainDialog == null) {
            mainDialog = new MainDialog(this);
        }
        // The current tab is refreshed before showing, so the reused dialog shows current data.
        mainDialog.refreshCurrentTab();
        mainDialog.show(game.getStageManager().getCurrentScene());
        // Badges and notices are refreshed after the dialog is on screen.
        ServiceLocator.get().getInstance(BadgeService.class).refreshBadges();
        ServiceLocator.get().getInstance(BadgeService.class).refreshNotices();
        // The rate prompt needs progress (hero level above 1 or at least one prestige), the intro
        // seen, and prompts allowed by both the user and the config. For example, level 1 with 0
        // prestiges never prompts, even with the intro seen.
        if ((profile.user.getHeroLevel() > 1 || profile.user.prestigeCount > 0) && profile.user.introSeen && !profile.user.promptDisabled && !Config.promptsOff) {
            showRateMeDialog();
        }
        // On the very first session, hide the button while the guide runs.
        if (!Flags.hasFlag(32) && profile.user.getHeroLevel() == 1 && !profile.user.introSeen && profile.user.battles == 0) {
            mainDialog.setCloseButtonVisible(false);
            // The guide points at the first free road slot, so the road tab is the one shown.
            mainDialog.setTab(1);
            // OpenBoundsTask runs 0.5 seconds later on the current scene, after the dialog and its
            // tab are in place.
            UiUtils.delay(game.getStageManager().getCurrentScene(), 0.5F, new OpenBoundsTask(this));
        } else {
            // The instance is reused, so the button is shown again explicitly; without this, a
            // button hidden during the first session would stay hidden.
            mainDialog.setCloseButtonVisible(true);
        }
        // Event 1036 is posted last, after the dialog, its tab and its button are settled.
        ServiceLocator.get().getInstance(EventBus.class).post(1036, null);
    }

    /**
     * The magic chest of the battle (message 1029): take its boost now, or watch a video for more.
     */
    public void showBoost(app.config.table.BoostTable.Boost boost) {
        if (rewardChestDialog == null) {
            rewardChestDialog = new RewardChestDialog(this);
        }
        // The boost is set before the dialog shows.
        rewardChestDialog.setRewardItem(boost);
        rewardChestDialog.show(game.getStageManager().getCurrentScene());
    }

    public void showFeedbackPanel() {
        if (feedbackPanel == null) {
            feedbackPanel = new FeedbackPanel(this);
        }
        // Shown without a data step.
        feedbackPanel.show(game.getStageManager().getCurrentScene());
    }

    public void showSkillTreeDialog() {
        if (skillTreeDialog == null) {
            skillTreeDialog = new SkillTreeDialog(this);
        }
        // refresh runs before each show.
        skillTreeDialog.refresh();
        skillTreeDialog.show(game.getStageManager().getCurrentScene());
    }

    /** The colour dragon of the shop and of the home screen's nest. */
    public void showColorDragon() {
        if (colorDragonPanel == null) {
            colorDragonPanel = new PetPanel(this);
        }
        // The info is updated before the panel shows.
        colorDragonPanel.updateInfo();
        colorDragonPanel.show(game.getStageManager().getCurrentScene());
    }

    /** The Nana dragon egg of the shop ("dragon_nana"). */
    public void showNanaDragon() {
        if (nanaEggDialog == null) {
            nanaEggDialog = new NanaEggDialog(this);
        }
        // refresh runs before each show.
        nanaEggDialog.refresh();
        nanaEggDialog.show(game.getStageManager().getCurrentScene());
    }

    /** The big sword of the shop (category 12), bought with pink diamonds. */
    public void openSettings() {
        if (bigSwordDialog2 == null) {
            bigSwordDialog2 = new BigSwordDialog2(this);
        }
        // A null item is set on every opening.
        bigSwordDialog2.setItem(null);
        bigSwordDialog2.show(game.getStageManager().getCurrentScene());
    }

    /** The courage wand offer (home screen box 2, server command "courage_box"). */
    public void showCourageDialog() {
        if (courageWandDialog == null) {
            courageWandDialog = new CourageWandDialog(this);
        }
        // refresh runs first, then showGameDialog handles a running transition.
        courageWandDialog.refresh();
        showGameDialog(courageWandDialog);
    }

    /**
     * The go-back box of the home screen (box 3): the save kept in Prefs' old data is offered in
     * the save file dialog, to restore it or to start over. Without a kept save nothing opens.
     */
    public void showDataDialog() {
        // A blank or missing old save returns without opening anything.
        String oldData = Prefs.getOldData();
        if (StringUtils.isBlank(oldData)) {
            return;
        }
        // The parsed save goes in as the data, and the raw string itself is passed as the
        // saveFileName argument.
        showSaveFileDialog(new JsonReader().parse(oldData), oldData);
    }

    /**
     * The gem tab's take-off button on a gem nobody wears: choose the hero, swordman or pet that
     * should wear it.
     */
    public void showEquip(app.battle2.GemBag.Gem gem) {
        if (itemSelectDialog == null) {
            itemSelectDialog = new ItemSelectDialog(this);
        }
        // The gem is set as the selection before the dialog shows through showGameDialog.
        itemSelectDialog.setSelection(gem);
        showGameDialog(itemSelectDialog);
    }

    /**
     * The gem tab's trader avatar: the trader appraises the gem and offers diamonds for it.
     */
    public void showTrade(app.battle2.GemBag.Gem gem) {
        if (gemAppraisePanel == null) {
            gemAppraisePanel = new GemAppraisePanel(this);
        }
        // The gem is handed over with the flag true, then showGameDialog handles a running
        // transition.
        gemAppraisePanel.showGem(gem, true);
        showGameDialog(gemAppraisePanel);
    }
}
