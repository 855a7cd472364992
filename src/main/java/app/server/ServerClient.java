/*
 * Sends HTTP requests and turns replies into callback calls and bus events. post raises event
 * 10054 and starts a thread that gives the request to Gdx.net; the ResponseListener moves the
 * reply back to the render thread, where handleResponse checks scc, verifies and decrypts the
 * payload and runs each listed instruction through the handlers table. Flag instructions change
 * FlagState, forward instructions post events, intercept changes which callback follows.
 */
package app.server;

import app.server.instruction.FlagInstruction;
import app.server.instruction.ForwardInstruction;
import app.server.instruction.Instruction;
import app.server.instruction.InterceptInstruction;
import app.server.instruction.QuitInstruction;
import app.util.CryptoUtils;
import app.util.HashUtils;
import app.util.StringUtils;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class ServerClient implements ServerMarker {
	/**
	 * When true, request content, URLs, raw replies and decrypted payloads are printed to standard
	 * output.
	 */
	public static boolean debugLog = false;
	/**
	 * Maps an instruction name from a reply to its handler; filled in the constructor and looked
	 * up by handleResponse.
	 */
	ObjectMap<String, Instruction> handlers;

	public ServerClient() {
		this.handlers = new ObjectMap<>();
		// Each name pair shares one bit: the first sets it in FlagState and the second clears it,
		// e.g. startRestrictMode sets 1 and removeRestrictMode clears it; the bits used are 1
		// through 128 and 2048.
		this.handlers.put("startRestrictMode", new FlagInstruction(1, false));
		this.handlers.put("removeRestrictMode", new FlagInstruction(1, true));
		this.handlers.put("startIgnoreSave", new FlagInstruction(2, false));
		this.handlers.put("removeIgnoreSave", new FlagInstruction(2, true));
		this.handlers.put("requireLoginValidate", new FlagInstruction(4, false));
		this.handlers.put("removeLoginValidate", new FlagInstruction(4, true));
		this.handlers.put("requireCheckSchedule", new FlagInstruction(8, false));
		this.handlers.put("removeCheckSchedule", new FlagInstruction(8, true));
		this.handlers.put("requireCheckPlugin", new FlagInstruction(16, false));
		this.handlers.put("removeCheckPlugin", new FlagInstruction(16, true));
		this.handlers.put("disableIAP", new FlagInstruction(32, false));
		this.handlers.put("enableIAP", new FlagInstruction(32, true));
		this.handlers.put("lockGame", new FlagInstruction(64, false));
		this.handlers.put("unlockGame", new FlagInstruction(64, true));
		this.handlers.put("enableEncrypt", new FlagInstruction(128, false));
		this.handlers.put("disableEncrypt", new FlagInstruction(128, true));
		// Names missing from this table are skipped silently by handleResponse.
		this.handlers.put("intercept", new InterceptInstruction());
		// Forward instructions post their parsed parameters on the event bus under the code given
		// here.
		this.handlers.put("addCoin", new ForwardInstruction(10010));
		this.handlers.put("showMessage", new ForwardInstruction(10001));
		this.handlers.put("setNote", new ForwardInstruction(10002));
		this.handlers.put("clearData", new ForwardInstruction(10008));
		this.handlers.put("setCoin", new ForwardInstruction(10009));
		this.handlers.put("showToast", new ForwardInstruction(10013));
		this.handlers.put("replaceSavefile", new ForwardInstruction(10018));
		this.handlers.put("checkServerPlugin", new ForwardInstruction(10027));
		this.handlers.put("clearServerPlugin", new ForwardInstruction(10028));
		this.handlers.put("lockVarifyCheat", new ForwardInstruction(10058));
		this.handlers.put("unlockVarifyCheat", new ForwardInstruction(10057));
		this.handlers.put("quit", new QuitInstruction());
		this.handlers.put("clearMaybeCheatFlag", new ForwardInstruction(10026));
		this.handlers.put("requireBattleSync", new FlagInstruction(2048, false));
		this.handlers.put("clearBattleSync", new FlagInstruction(2048, true));
		this.handlers.put("clearTimeOutTick", new ForwardInstruction(10061));
		this.handlers.put("newVersionAvailable", new ForwardInstruction(10062));
		this.handlers.put("runDX", new ForwardInstruction(10063));
		this.handlers.put("serverIAP", new ForwardInstruction(10064));
		this.handlers.put("collectEnv", new ForwardInstruction(10065));
		this.handlers.put("syncGameData", new ForwardInstruction(10066));
	}

	/**
	 * Called on the request thread; Gdx.net sends the request and reports back through the
	 * listener when it ends.
	 */
	void sendRequest(Net.HttpRequest request, boolean showLoading, ResponseCallback callback) {
		Gdx.net.sendHttpRequest(request, new ResponseListener(this, callback, showLoading));
	}

	// scc 1 passes the raw reply through; otherwise "data" must match "sign" before it is decrypted
	// and its instructions are run
	void handleResponse(Net.HttpResponse response, String body, ResponseCallback callback) {
		JsonReader reader = new JsonReader();
		JsonValue root = null;

		try {
			// A body that is not JSON is printed and leaves root null, which ends in the "Server
			// error 500!" event.
			root = reader.parse(body);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EventBus eventBus;
		String errorMessage;
		if (root == null) {
			eventBus = ServiceLocator.get().getInstance(EventBus.class);
			errorMessage = "Server error 500!";
		} else {
			// A reply without scc makes getInt throw, which ResponseTask catches and prints.
			int scc = root.getInt("scc");
			if (scc == 1) {
				if (callback != null) {
					callback.onSuccess(response, root);
				}

				return;
			}

			// scc 2 reports a transfer error; any value other than 1 or 2 is treated as a signed,
			// encrypted reply.
			if (scc == 2) {
				eventBus = ServiceLocator.get().getInstance(EventBus.class);
				errorMessage = "Trasnfer error..... scc=2";
			} else {
				String data = root.getString("data");
				String sign = root.getString("sign");
				// The sign must equal the hash of data followed by the crypt key; on a mismatch
				// nothing is decrypted and only the error event is posted.
				if (!HashUtils.hash(data + ServerKeys.getCryptKey()).equals(sign)) {
					eventBus = ServiceLocator.get().getInstance(EventBus.class);
					errorMessage = "Trasnfer error.....";
				} else {
					// data is hex text decrypted with DES under the sign key, and the plain text
					// is parsed as JSON.
					JsonValue payload = reader.parse(CryptoUtils.desDecryptFromHex(data, ServerKeys.getSignKey()));
					if (debugLog) {
						System.out.println(payload);
					}

					// A non-zero code stops here: a non-blank message is posted as event 10056 and
					// the callback gets no call.
					if (payload.getInt("code") != 0) {
						String message = payload.getString("message", "");
						if (!StringUtils.isBlank(message)) {
							ServiceLocator.get().getInstance(EventBus.class).post(10056, message);
						}

						return;
					}

					// The server time is stored only for replies that passed the signature and
					// code checks.
					ServerKeys.setServerTime(payload.getLong("time"));
					Json json = new Json();
					JsonValue instructions = payload.get("instructions");
					// A reply without an instructions list counts as complete.
					if (instructions == null) {
						if (callback != null) {
							callback.onComplete(response, payload);
						}

						return;
					}

					// Every instruction runs even after one intercepts; the flag only picks the
					// callback. Example: [lockGame, intercept, showToast] sets bit 64, posts
					// 10013, and then onInterrupted is called.
					boolean intercepted = false;

					for (int i = 0; i < instructions.size; ++i) {
						JsonValue entry = instructions.get(i);
						String name = entry.getString("instruction");
						Instruction handler = this.handlers.get(name);
						if (handler != null) {
							// Each entry is read into an InstructionData through libGDX Json, so
							// InstructionData.read picks out the parameters.
							intercepted |= handler.execute(response, json.readValue(InstructionData.class, entry));
						}
					}

					if (callback != null) {
						if (intercepted) {
							callback.onInterrupted(response);
						} else {
							callback.onComplete(response, payload);
						}
					}

					return;
				}
			}
		}

		// Shared by the three error cases above, a null root, scc 2 and a bad sign; the callback
		// is called for none of them.
		eventBus.post(10056, errorMessage);
	}

	/**
	 * Posts 10054 on the caller's thread before the request starts; each call starts a new Thread
	 * with no pool or limit.
	 */
	public void post(Net.HttpRequest request, ResponseCallback callback, boolean showLoading) {
		if (showLoading) {
			ServiceLocator.get().getInstance(EventBus.class).post(10054, null);
		}

		if (debugLog) {
			System.out.println("post:" + request.getContent());
			System.out.println("to:" + request.getUrl());
		}

		(new Thread(new RequestTask(this, request, showLoading, callback))).start();
	}
}
