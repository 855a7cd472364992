/*
 * Serves game events through handle, which switches on the message id. Most cases either change
 * local save state or send a POST to a versioned endpoint. Each request body is built with libGDX
 * Json into a StringWriter and passed through GameHelper.encodeMessage, with the channel id or
 * with null. Most bodies go out through ServerClient with a per-endpoint response callback. The
 * two login methods instead send through Gdx.net with an RSA-encrypted pair of random numbers.
 * sendNotify is a startup chain: it flushes pending orders, reports crashes, connects, and then
 * starts a background thread.
 */
package app.battle.skill2;

import app.battle.ActorFactory2;
import app.battle.CrashReporter;
import app.battle.GameLoop;
import app.battle.DialogManager;
import app.battle.PlatformService;
import app.battle.Prefs;
import app.battle.PurchaseVerifier;
import app.battle.SaveProfile;
import app.battle2.ActionRequest;
import app.battle2.RecordEntry;
import app.config.table.StoreTable;
import app.server.FlagState;
import app.server.InstructionData;
import app.server.ServerClient;
import app.util.Base64Utils;
import app.util.RsaUtils;
import app.util.StringUtils;

import app.events.PooledEvent;
import app.events.EventHandler;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import game.main.GameApp;
import game.util.ServerResponseHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ServerManager implements EventHandler {
	
	/**
	 * Shared source of the two random values in each login challenge.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	/**
	 * ConnectListener calls onAccepted for recordStatus 0. It calls onRejected for every other
	 * status it parses.
	 */
	public interface ConnectCallback {
		void onAccepted(RecordEntry record);
		void onRejected(RecordEntry record);
	}
	
	/**
	 * Opens a JSON object and writes uuid, userName and gameTime, with gameTime narrowed to int.
	 * The object is left open on purpose: the caller appends its own fields and must call
	 * writeObjectEnd before reading sw, or the text is incomplete.
	 */
	private StringWriter writeCommonFields(Json json) {
		StringWriter sw = new StringWriter();
		SaveProfile savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
		json.setWriter(sw);
    	json.writeObjectStart();
    	json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
    	json.writeValue("userName", savedGame.user.userName, String.class);
    	json.writeValue("gameTime", Integer.valueOf((int)savedGame.user.gameTime), int.class);
		return sw;
	}
	
	/**
	 * Starts a login with no follow-up Runnable and without the waiting flag. Any exception is
	 * printed and swallowed, so event 2001 never throws out of handle.
	 */
	private void loginSilently() {
		try {
			loginWithChallenge(null, false);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the banner and posts the common fields to "notify". It then registers the profile's
	 * store as the purchase listener and runs the follow-up requests in the order written here.
	 */
	private void sendNotify() {
		ServiceLocator.get().getInstance(GameLoop.class).screen.getPlatformService().showBanner();
		
		HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("notify"));
    	Json json = new Json(OutputType.json);
    	StringWriter sw = writeCommonFields(json);
    	json.writeObjectEnd();
		httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), SaveProfile.getChannelId()));
		ServiceLocator.get().getInstance(ServerClient.class).post(
				httpRequest, new ItemNotifyCallback(this), false);
		
		ServiceLocator.get().getInstance(GameLoop.class).getScreen().getPlatformService().setPurchaseListener(
				ServiceLocator.get().getInstance(SaveProfile.class).store);
		
		flushPending();
		reportCrash();
		connect();
		
		// BackgroundTask runs on its own thread and gets this manager.
		new Thread(new BackgroundTask(this)).start();
	}
	
	/**
	 * Uploads the whole save. The profile's JSON string is Base64-encoded into userData, and
	 * RecordStatusCallback handles the reply.
	 */
	private void saveData() {
		HttpRequest httpRequest = new HttpRequest(HttpMethods.POST);
		SaveProfile savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
		httpRequest.setUrl(GameHelper.buildVersionUrl("saveData"));
    	Json json = new Json(OutputType.json);
    	StringWriter sw = writeCommonFields(json);
    	json.writeValue("userData", Base64Coder.encodeString(savedGame.toJsonString()), String.class);
    	json.writeObjectEnd();
		httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), SaveProfile.getChannelId()));
		ServiceLocator.get().getInstance(ServerClient.class)
			.post(httpRequest, new RecordStatusCallback(this), false);
	}
	
	/**
	 * Only refreshes the local user data; nothing is sent.
	 */
	private void saveGame() {
		SaveProfile savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
		savedGame.user.refresh();
	}
	
	private void flushPending() {
		ServiceLocator.get().getInstance(DropOrderStore.class).resubmitPendingOrders();
	}
	
	/**
	 * Sends "activate" only while the profile's actived flag is false. FlagSetCallback receives
	 * the profile so it can act on the reply.
	 */
	final void activate() {
		SaveProfile savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
		if(!savedGame.actived) {
			HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("activate"));
	    	Json json = new Json(OutputType.json);
			StringWriter sw = writeCommonFields(json);
	    	json.writeObjectEnd();
			httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), SaveProfile.getChannelId()));
			ServiceLocator.get().getInstance(ServerClient.class).post(
					httpRequest, new FlagSetCallback(this, savedGame), false);
		}
	}

	/**
	 * Builds connect action 12 with the user's progress and rank. It sends without waiting, and
	 * SaveTimeListener gets the accept or reject result.
	 */
	private void connect() {
		SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
		ActionRequest ar = new ActionRequest(12);
		ar.param1 = sp.user.getProgress();
		ar.param2 = sp.user.getRank();
		connectServer(ar, false, new SaveTimeListener(this));
	}
    
	/**
	 * Reads the crash log and sends it only when it holds non-whitespace text. An empty, blank or
	 * null log sends nothing.
	 */
	private void reportCrash() {
		CrashReporter cr = ServiceLocator.get().getInstance(CrashReporter.class);
		String content = cr.readLog();
		if(content!=null && content.trim().length()>0) {
			// 有内容
			HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("crashReport"));
	    	Json json = new Json(OutputType.json);
			StringWriter sw = writeCommonFields(json);
	    	// Base64 keeps the log text intact inside the JSON string and through encodeMessage.
	    	json.writeValue("content", Base64Coder.encodeString(content), String.class);
	    	json.writeObjectEnd();
			httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), SaveProfile.getChannelId()));
			// ActionCallback is given the CrashReporter that supplied the log.
			ServiceLocator.get().getInstance(ServerClient.class).post(
					httpRequest, new ActionCallback(this, cr), false);
		}
	}
	
	/**
	 * Encodes with a null channel id. The request runs on a new thread through HttpRequestRunnable
	 * instead of ServerClient.
	 */
	public void checkVersion() {
		HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("checkVersion"));
    	Json json = new Json(OutputType.json);
    	StringWriter sw = writeCommonFields(json);
    	json.writeObjectEnd();
		httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), null));
		
		new Thread(new HttpRequestRunnable(this, httpRequest, json)).start();
	}
	
	/**
	 * The ActionRequest is written under "model" by Json reflection. The waiting flag goes to
	 * ServerClient unchanged, and ConnectListener turns the reply into callback calls.
	 */
	public void connectServer(ActionRequest actionRequest, boolean waiting, ConnectCallback callback) {
		HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("connectServer"));
		Json json = new Json(OutputType.json);
		StringWriter sw = writeCommonFields(json);
		// Every field of the ActionRequest ends up in the body, so adding a field to that class
		// changes what the server receives.
		json.writeValue("model", actionRequest);
		json.writeObjectEnd();
		httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), SaveProfile.getChannelId()));
		ServiceLocator.get().getInstance(ServerClient.class).post(httpRequest, 
				new ConnectListener(this, callback), waiting);
	}
	
    public void loginWithChallenge(final Runnable runnable, final boolean waiting) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("login"));
    	// nextInt(1000001) yields values from 0 to 1000000 inclusive.
    	int randSeed = RANDOM.nextInt(1000001);
		int randSave = RANDOM.nextInt(1000001);
		// The pair is joined as text, e.g. 42 and 977 become "42,977". That text is encrypted with
		// the public key in GameApp.extraText and Base64-encoded.
		String challenge = Base64Utils.encode(RsaUtils.publicKeyEncrypt((randSeed+","+randSave).getBytes("ISO-8859-1"), 
				GameApp.extraText));
    	Json json = new Json(OutputType.json);
    	// Only uuid and signdata are written here, not the common fields that login sends.
    	StringWriter sw = new StringWriter();
    	json.setWriter(sw);
    	json.writeObjectStart();
    	json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
    	json.writeValue("signdata", challenge);
		json.writeObjectEnd();
		httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), null));
		// Event 10054 is posted only when the caller asked to wait.
		if(waiting) {
    		ServiceLocator.get().getInstance(EventBus.class).post(10054, null);
		}
		// The listener gets both random values, the Json, the waiting flag and the Runnable to
		// carry on with once the reply arrives.
		Gdx.net.sendHttpRequest(httpRequest, new OptionalResponseListener(this, waiting, randSeed, randSave, json, runnable));
	}
    
    
    /**
     * Sends a receipt to "restoreTransaction" as identify. It adds onlineTime, which is the same
     * int gameTime, and writes userName again after the common fields.
     */
    public void restoreTransaction(String transactionReceipt) {
    	SaveProfile savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
    	HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("restoreTransaction"));
		Json json = new Json(OutputType.json);
		StringWriter sw = writeCommonFields(json);
		json.writeValue("onlineTime", Integer.valueOf((int)savedGame.user.gameTime), int.class);
		json.writeValue("userName", savedGame.user.userName, String.class);
		json.writeValue("identify", transactionReceipt, String.class);
		json.writeObjectEnd();
		httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), SaveProfile.getChannelId()));
		ServiceLocator.get().getInstance(ServerClient.class)
			.post(httpRequest, new ServerResponseHandler(), false);
    	
    }
    
	/**
	 * Reports a purchase with its amount, the order number as outTradeNo and the receipt as
	 * identify. ServerResponseHandler handles the reply.
	 */
	public void pay(String orderOutTradeNo, int money, String transactionReceipt) {
    	SaveProfile savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
    	HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("pay"));
		Json json = new Json(OutputType.json);
		StringWriter sw = writeCommonFields(json);
		
		json.writeValue("money",Integer.valueOf(money), int.class);
    	json.writeValue("outTradeNo",orderOutTradeNo);
		json.writeValue("onlineTime", Integer.valueOf((int)savedGame.user.gameTime), int.class);
		json.writeValue("userName",savedGame.user.userName, String.class);
		json.writeValue("identify",transactionReceipt, String.class);
		json.writeObjectEnd();
		httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), SaveProfile.getChannelId()));
		ServiceLocator.get().getInstance(ServerClient.class)
			.post(httpRequest, new ServerResponseHandler(), false);
	}
	

	/**
	 * Shows the server wait indicator (event 10054) while a store purchase is checked; the check's
	 * callback hides it again.
	 */
	public void showWaiting(String productId) {
		Gdx.app.log("ServerManager", "checking purchase " + productId);
		ServiceLocator.get().getInstance(EventBus.class).post(10054, null);
	}

	/**
	 * Returns true only for ids 10067 and 1070. Every other case, including unknown ids, returns
	 * false.
	 */
	@Override
	public boolean handle(PooledEvent message) {
		SaveProfile savedGame;
		GameLoop gameLoop;
		InstructionData instructionData;
		ActorFactory2 actorFactory;
		switch(message.getId()) {
		case 2004:
			saveGame();
			return false;
		// Both ids upload the save. Exceptions are printed and swallowed so dispatch continues.
		case 2003:
		case 10066:
			// 上报保存状态
			try {
				saveData();
			} catch (Exception e) {
				e.printStackTrace();				
			}
			return false;
		case 2002:
			sendNotify();
			return false;
		case 2001:
			loginSilently();
			return false;
		// Adds one unit of the item whose id is in intParam1.
		case 10010:
			instructionData = (InstructionData) message.getPayload();
			ServiceLocator.get().getInstance(SaveProfile.class).user.addItem(instructionData.intParam1, 1);
			return false;
		case 10001:
			instructionData = (InstructionData) message.getPayload();
			// The main screen may be absent, in which case the info text is dropped.
			DialogManager mainScreen = ServiceLocator.get().getInstance(GameLoop.class).getScreen().getMainScreen();
			if(null != mainScreen) {
				mainScreen.showSystemInfoDialog(instructionData.stringParam1, null);
			}
			return false;
		// These ids are accepted and ignored.
		case 10002:
		case 10009:
		case 10016:
			return false;
		case 10008:
			// 删除当前存档
			SaveProfile.clearProfile();
			return false;
		case 10026:
			// Clears flag bit 256, then posts 9999.
			FlagState.removeFlags(256);
			ServiceLocator.get().getInstance(EventBus.class).post(9999, null);
			return false;
		case 10027:
			instructionData = (InstructionData) message.getPayload();
			if(!StringUtils.isBlank(instructionData.stringParam1)) {
				Prefs.addOwnedApp(instructionData.stringParam1);
			}
			return false;
		case 10028:
			Prefs.clearOwnedApps();
			return false;
		case 10057:
			savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
			// Clears bit 512 before copying the flags into instructionState, so the profile stores
			// the updated set. 10058 does the same after setting the bit.
			FlagState.removeFlags(512);
			savedGame.instructionState = FlagState.getFlags();
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
			return false;
		case 10058:
			savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
			FlagState.addFlags(512);
			savedGame.instructionState = FlagState.getFlags();
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
			return false;
		case 10061:
			ServiceLocator.get().getInstance(SaveProfile.class).user.extraCount = 0;
			return false;
		case 10013:
			instructionData = (InstructionData) message.getPayload();
			actorFactory = ServiceLocator.get().getInstance(GameLoop.class).getScreen().getHud();
			if(null != actorFactory) {
				actorFactory.showRedText(instructionData.stringParam1);
			}
			return false;
		case 10062:
			gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
			
			instructionData = (InstructionData) message.getPayload();
			// intParam1 equal to 1 sets neverStart; any other value leaves it false.
			boolean neverStart = instructionData.intParam1 == 1;
			// The dialog is shown first and its update info is set afterwards.
			gameLoop.screen.getMainScreen().showNewVersionDialog(); gameLoop.screen.getMainScreen().newVersionDialog.setUpdateInfo(neverStart, 
					instructionData.intParam2, instructionData.stringParam1, instructionData.stringParam2);
		    return false;
		case 10067:
			try {
				// The payload must be the Runnable to run after login. This call waits.
				loginWithChallenge((Runnable) message.getPayload(), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		case 10063:
			instructionData = (InstructionData) message.getPayload();
			PlatformService platformSDK = ServiceLocator
					.get()
					.getInstance(GameLoop.class)
					.getScreen().getPlatformService();			
			// Passes the three string parameters straight to the platform purchase query.
			platformSDK.queryPurchase(instructionData.stringParam1, instructionData.stringParam2, instructionData.stringParam3);
			return false;
		case 10064:
			instructionData = (InstructionData) message.getPayload();
			// Looks up the store item by its identifier. Unknown identifiers do nothing.
			StoreTable.StoreItem storeItem = ServiceLocator.get().getInstance(SaveProfile.class).store.getByIdentify(instructionData.stringParam1);
			if(null != storeItem) {
				GameHelper.applyEventResult(storeItem);
				// The item's payload becomes the order number and its value the money, e.g. a
				// value of 99 is reported as money 99. The same amount goes to PurchaseVerifier as
				// USD.
				ServiceLocator.get().getInstance(ServerManager.class).pay(storeItem.payload, 
						storeItem.value.getValue(), storeItem.identify);
				ServiceLocator.get().getInstance(PurchaseVerifier.class).onPurchase(
						"", storeItem.identify, storeItem.value.getValue(), "USD", "iap");
			}
			return false;
		case 10065:
		case 52039:
			// 上报设备信息
			platformSDK = ServiceLocator
					.get()
					.getInstance(GameLoop.class)
					.getScreen().getPlatformService();
			HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("saveUserMachine"));
	    	Json json = new Json(OutputType.json);
			StringWriter sw = new StringWriter();
			json.setWriter(sw);
	    	json.writeObjectStart();
	    	json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
	    	json.writeValue("userName", GameHelper.getHeroName(), String.class);
	    	json.writeValue("signature", platformSDK.getDeviceId());
	    	json.writeValue("apps", platformSDK.getPlatformName());
	    	json.writeObjectEnd();
			httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), SaveProfile.getChannelId()));
			ServiceLocator.get().getInstance(ServerClient.class).post(
					httpRequest, null, false);
			return false;
		case 1058:
			gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
			PlatformService sdk = gameLoop.getScreen().getPlatformService();
			if(null != sdk) {
				savedGame = ServiceLocator.get().getInstance(SaveProfile.class);
				// Rank and game time are each floored at 1, e.g. rank 0 is sent as "1". Game time
				// is also truncated to int.
				sdk.logEventWithParams("1", GameHelper.getHeroName(), 
						String.valueOf(Math.max(savedGame.user.getRank(), 1)), "1", "光明一区", String.valueOf((int)Math.max(1.0, savedGame.user.gameTime)));
			}
			return false;
		case 1070:
			postRegisterData();
			return true;
		case 10056:
			ActorFactory2 factory2 = ServiceLocator.get().getInstance(GameLoop.class).getScreen().getHud();
			if(null != factory2) {
				// The payload is cast to String and shown only when a HUD exists.
				factory2.showRedText((String)message.getPayload());
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Posts to the same endpoint as event 10065, but with a fixed apps value. The body is set as
	 * plain JSON without going through encodeMessage.
	 */
	private void postRegisterData() {
		PlatformService platformSDK = ServiceLocator
			.get()
			.getInstance(GameLoop.class)
			.getScreen().getPlatformService();
		
		HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("saveUserMachine"));
    	Json json = new Json(OutputType.json);
		StringWriter sw = new StringWriter();
		json.setWriter(sw);
    	json.writeObjectStart();
    	json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
    	json.writeValue("userName", GameHelper.getHeroName(), String.class);
    	json.writeValue("signature", platformSDK.getDeviceId());
    	json.writeValue("apps", "modifyData....");
    	json.writeObjectEnd();
		
		httpRequest.setContent(sw.toString());
		ServiceLocator.get().getInstance(ServerClient.class).post(
				httpRequest, null, false);
	}
	
	/**
	 * Unlike loginWithChallenge, it sends the common fields with signdata and always posts 10054.
	 * ConfigResponseListener receives both random values.
	 */
	public void login() throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("login"));
		int randSeed = RANDOM.nextInt(1000001);
		int randSave = RANDOM.nextInt(1000001);
		String challenge = Base64Utils.encode(RsaUtils.publicKeyEncrypt((randSeed+","+randSave).getBytes("ISO-8859-1"), 
				GameApp.extraText));
		
		Json json = new Json(OutputType.json);
		StringWriter sw = writeCommonFields(json);
		json.writeValue("signdata", challenge);
		json.writeObjectEnd();
		httpRequest.setContent(GameHelper.encodeMessage(sw.toString(), null));
		ServiceLocator.get().getInstance(EventBus.class).post(10054, null);
		Gdx.net.sendHttpRequest(httpRequest, new ConfigResponseListener(this, randSeed, randSave, json));
	}

}
