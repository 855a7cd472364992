package server;

import app.util.CryptoUtils;
import app.util.Md5Utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import game.main.desktop.DesktopKeys;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The game server's actions for its stand-in ({@link GameServer}): what each action answers, made
 * from the request and from what it keeps in memory (saves by device, registered names and their
 * security codes, transfer codes, orders, the day's gem, queued instructions). Each answer holds
 * code 0 and the server time unless it refuses with a code and a message.
 */
class GameServerActions {
    /** The release this server offers: the app version that the code checks saves against. */
    static final String VERSION_NAME = "1.0";
    static final int VERSION_CODE = 406;
    /** Names longer than this are refused (status -1). */
    static final int MAX_NAME_LENGTH = 12;
    /** How often a save may be loaded into another device with its security code. */
    static final int MAX_RESTORES = 3;
    /** Percent chance of a special attribute on the daily gem. */
    static final int GEM_EXTRA_CHANCE = 10;
    /** Levels per layer of the challenge rules (ChallengeConfigs). */
    static final int LAYER_SIZE = 500;
    static final String[] ACTIONS = {"checkVersion", "issuedConfig", "connectServer", "saveData", "queryUserData",
            "confirmUserData", "getTransferCode", "queryTransferCode", "cancelTransferCode", "checkUserName",
            "modifyUserCode", "getDailyGem", "activate", "feedback", "crashReport", "notify", "saveUserMachine",
            "pay", "prepay", "payCheck", "payResult", "iapCheck", "restoreTransaction"};

    static class Save {
        int gameTime;
        String json;
    }

    static class User {
        String uuid;
        String code;
        int restores;
    }

    static class Transfer {
        final String uuid;
        final String userName;
        String state = "active";

        Transfer(String uuid, String userName) {
            this.uuid = uuid;
            this.userName = userName;
        }
    }

    static class Order {
        final String uuid;
        final String identify;
        boolean paid;
        boolean delivered;

        Order(String uuid, String identify) {
            this.uuid = uuid;
            this.identify = identify;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Save> saves = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Transfer> transfers = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Integer> gemDays = new HashMap<>();
    private final Map<String, List<JsonValue>> instructions = new HashMap<>();
    private final Map<String, JsonValue> notices = new HashMap<>();
    /** The release that checkVersion offers: this server's own (action 0) unless a test offers another. */
    private int versionAction;
    private String versionName = VERSION_NAME;
    private int versionCode = VERSION_CODE;
    private File apk;
    private String apkUrl;

    boolean answers(String action) {
        for (String known : ACTIONS) {
            if (known.equals(action)) {
                return true;
            }
        }
        return false;
    }

    synchronized void setPaid(String outTradeNo) {
        Order order = orders.get(outTradeNo);
        if (order != null) {
            order.paid = true;
        }
    }

    synchronized void addInstruction(String uuid, String name, int parami1, String paramStr1) {
        JsonValue instruction = object();
        put(instruction, "instruction", name);
        put(instruction, "parami1", parami1);
        put(instruction, "paramStr1", paramStr1);
        // InstructionData reads all three strings.
        put(instruction, "paramStr2", null);
        put(instruction, "paramStr3", null);
        instructions.computeIfAbsent(uuid, k -> new ArrayList<>()).add(instruction);
    }

    /** Keeps a notice (a reward of a type and quantity, its text and link) and a store item for the device's next notify. */
    synchronized void addNotice(String uuid, int type, int quantity, String content, String url, String identify) {
        JsonValue notice = object();
        put(notice, "type", type);
        put(notice, "quantity", quantity);
        put(notice, "content", content);
        put(notice, "url", url);
        put(notice, "identify", identify);
        notices.put(uuid, notice);
    }

    synchronized void setVersion(int action, String name, int code, File apk, String url) {
        versionAction = action;
        versionName = name;
        versionCode = code;
        this.apk = apk;
        apkUrl = url;
    }

    /** The offered package when the path is the one its URL names, else null. */
    synchronized File download(String path) {
        return apk != null && URI.create(apkUrl).getPath().equals(path) ? apk : null;
    }

    /** The version check: the offered release, with its package's size, MD5 and URL, and no switch of its own. */
    synchronized JsonValue checkVersion(JsonValue request) {
        JsonValue model = object();
        put(model, "action", versionAction);
        put(model, "versionName", versionName);
        put(model, "versionCode", versionCode);
        if (apk != null) {
            put(model, "fileSize", apk.length());
            put(model, "md5", Md5Utils.md5Hex(new FileHandle(apk)));
            put(model, "url", apkUrl);
        }
        JsonValue reply = object();
        reply.addChild("model", model);
        reply.addChild("config", object());
        return reply;
    }

    /** The answer of a session action: code 0, time, the action's fields and queued instructions. */
    synchronized JsonValue answer(String action, JsonValue r) {
        JsonValue reply = object();
        put(reply, "code", 0);
        put(reply, "time", System.currentTimeMillis());
        String uuid = r.getString("uuid", "");
        String userName = r.getString("userName", "");
        switch (action) {
            case "connectServer":
                int type = r.get("model") == null ? 0 : r.get("model").getInt("action", 0);
                put(reply, "recordStatus", type < 1 || type > 19 ? 1 : expired(uuid, r) ? 2 : 0);
                break;
            case "saveData":
                put(reply, "recordStatus", store(uuid, r));
                break;
            case "getTransferCode":
                int status = store(uuid, r);
                String code = status != 0 ? null : activeCode(uuid);
                if (status == 0 && code == null) {
                    code = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
                    transfers.put(code, new Transfer(uuid, userName));
                } else if (status == 0) {
                    status = 4;
                }
                put(reply, "recordStatus", status);
                put(reply, "transferCode", code);
                break;
            case "queryTransferCode":
                Transfer asked = transfers.get(r.getString("transferCode", ""));
                put(reply, "status", asked == null ? -1 : asked.state.equals("used") ? -3
                        : asked.state.equals("cancelled") ? -2 : 0);
                break;
            case "cancelTransferCode":
                Transfer cancel = transfers.get(r.getString("transferCode", ""));
                if (cancel == null) {
                    put(reply, "status", -1);
                } else if (cancel.state.equals("used")) {
                    put(reply, "status", -3);
                } else if (cancel.state.equals("cancelled") || !cancel.userName.equals(userName)) {
                    put(reply, "status", -2);
                } else {
                    cancel.state = "cancelled";
                    put(reply, "status", 0);
                }
                break;
            case "queryUserData":
            case "confirmUserData":
                loadUserData(action.equals("confirmUserData"), uuid, r, reply);
                break;
            case "checkUserName":
                checkUserName(uuid, userName, reply);
                break;
            case "modifyUserCode":
                User user = users.get(userName);
                String newCode = r.getString("newCode", "");
                if (user == null || !user.uuid.equals(uuid)) {
                    put(reply, "returnType", 4);
                } else if (!user.code.equals(r.getString("oldCode", "")) || !newCode.matches("(?=.*[0-9])(?=.*[a-zA-Z]).{6}")) {
                    put(reply, "returnType", 1);
                } else {
                    user.code = newCode;
                    put(reply, "returnType", 0);
                }
                break;
            case "getDailyGem":
                dailyGem(uuid, reply);
                break;
            case "issuedConfig":
                challengeRules(r.getInt("layer", 0), reply);
                break;
            case "feedback":
                System.out.println("feedback of " + uuid + ": " + r.getString("content", "") + " / " + r.getString("contact", ""));
                put(reply, "message", "");
                break;
            case "crashReport":
                System.out.println("crash report of " + uuid + ": " + Base64Coder.decodeString(r.getString("content", "")));
                break;
            case "saveUserMachine":
                System.out.println("device of " + uuid + ": " + r.getString("signature", "") + " " + r.getString("apps", ""));
                break;
            case "prepay":
                String outTradeNo = randomCode("0123456789", 16);
                orders.put(outTradeNo, new Order(uuid, r.getString("identify", "")));
                put(reply, "outTradeNo", outTradeNo);
                put(reply, "orderInfo", outTradeNo);
                break;
            case "payCheck":
            case "iapCheck":
                Order checked = orders.get(r.getString("outTradeNo", ""));
                put(reply, "paySuccess", checked != null && checked.paid ? 1 : 0);
                break;
            case "payResult":
                System.out.println("pay check of order " + r.getString("outTradeNo", "") + " did not come through: "
                        + r.getInt("result", 0) + " " + r.getString("message", ""));
                break;
            case "pay":
                Order paid = orders.get(r.getString("outTradeNo", ""));
                if (paid == null || !paid.paid) {
                    put(reply, "code", 1);
                    put(reply, "message", "order " + r.getString("outTradeNo", "") + " is not paid");
                } else {
                    paid.delivered = true;
                }
                break;
            case "restoreTransaction":
                // Paid orders of this device whose goods were not reported delivered come back.
                for (Order order : orders.values()) {
                    if (order.uuid.equals(uuid) && order.paid && !order.delivered) {
                        addInstruction(uuid, "serverIAP", 0, order.identify);
                    }
                }
                break;
            case "notify":
                JsonValue notice = notices.remove(uuid);
                for (JsonValue field = notice == null ? null : notice.child; field != null; field = field.next) {
                    put(reply, field.name, field.isNull() ? null : field.isNumber() ? (Object) field.asLong() : field.asString());
                }
                break;
            default:
                // activate: taken as it comes.
                break;
        }
        List<JsonValue> queued = reply.getInt("code") == 0 ? instructions.remove(uuid) : null;
        if (queued != null) {
            JsonValue list = new JsonValue(JsonValue.ValueType.array);
            for (JsonValue instruction : queued) {
                list.addChild(instruction);
            }
            reply.addChild("instructions", list);
        }
        return reply;
    }

    /** The data of this device is older than the save kept for it: another save came later. */
    private boolean expired(String uuid, JsonValue r) {
        Save kept = saves.get(uuid);
        return kept != null && kept.gameTime > r.getInt("gameTime", 0);
    }

    /** Keeps the uploaded save of the device; 2 when a later one is kept already. */
    private int store(String uuid, JsonValue r) {
        if (expired(uuid, r)) {
            return 2;
        }
        Save save = new Save();
        save.gameTime = r.getInt("gameTime", 0);
        save.json = Base64Coder.decodeString(r.getString("userData", ""));
        saves.put(uuid, save);
        return 0;
    }

    private String activeCode(String uuid) {
        for (Map.Entry<String, Transfer> entry : transfers.entrySet()) {
            if (entry.getValue().uuid.equals(uuid) && entry.getValue().state.equals("active")) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A save asked for by name and code (the security code, or an active transfer code of that
     * name): queryUserData shows it, confirmUserData moves it to the asking device and spends the
     * transfer code.
     */
    private void loadUserData(boolean confirm, String uuid, JsonValue r, JsonValue reply) {
        String userName = r.getString("userName", "");
        String code = r.getString("userCode", "");
        User user = users.get(userName);
        Save save = user == null ? null : saves.get(user.uuid);
        Transfer transfer = transfers.get(code);
        boolean byTransfer = transfer != null && transfer.state.equals("active") && transfer.userName.equals(userName);
        if (save == null || !(code.equals(user.code) || byTransfer)) {
            put(reply, "status", -1);
        } else if (user.restores >= MAX_RESTORES) {
            put(reply, "status", -3);
        } else if (!confirm) {
            put(reply, "status", 0);
            put(reply, "remainderCount", MAX_RESTORES - user.restores);
            put(reply, "userData", save.json);
        } else {
            saves.put(uuid, save);
            user.uuid = uuid;
            user.restores++;
            if (byTransfer) {
                transfer.state = "used";
            }
            put(reply, "status", 0);
            put(reply, "transferTime", user.restores);
        }
    }

    private void checkUserName(String uuid, String userName, JsonValue reply) {
        User owner = users.get(userName);
        if (userName.isEmpty() || userName.length() > MAX_NAME_LENGTH) {
            put(reply, "status", -1);
        } else if (owner != null && !owner.uuid.equals(uuid)) {
            put(reply, "status", -2);
        } else {
            if (owner == null) {
                users.values().removeIf(user -> user.uuid.equals(uuid));
                owner = new User();
                owner.uuid = uuid;
                owner.code = randomCode("abcdefghjkmnpqrstuvwxyz", 3) + randomCode("23456789", 3);
                users.put(userName, owner);
            }
            put(reply, "status", 0);
            put(reply, "userCode", owner.code);
        }
    }

    /** One gem a day (GMT+8) for each device, a random name of the game's gem table. */
    private void dailyGem(String uuid, JsonValue reply) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        int day = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        JsonValue gems = table("gem_name.json");
        if (Integer.valueOf(day).equals(gemDays.get(uuid))) {
            refuse(reply, "the daily gem was taken today");
        } else if (gems == null || gems.size == 0) {
            refuse(reply, "no gem table data/gem_name.json");
        } else {
            gemDays.put(uuid, day);
            put(reply, "gemLevel", gems.get(random.nextInt(gems.size)).getInt("id"));
            put(reply, "extraAttrChance", GEM_EXTRA_CHANCE);
        }
    }

    /** The challenge rules of a layer of levels, rows of the table data/challenge_config.json. */
    private void challengeRules(int layer, JsonValue reply) {
        JsonValue rules = table("challenge_config.json");
        List<JsonValue> inLayer = new ArrayList<>();
        for (JsonValue rule = rules == null ? null : rules.child; rule != null; rule = rule.next) {
            if (Math.max(0, rule.getInt("start") - 1) / LAYER_SIZE == layer) {
                inLayer.add(rule);
            }
        }
        JsonValue models = new JsonValue(JsonValue.ValueType.array);
        for (JsonValue rule : inLayer) {
            models.addChild(rule);
        }
        if (models.size == 0) {
            refuse(reply, "no challenge rules for layer " + layer);
        } else {
            reply.addChild("challengeConfigModels", models);
        }
    }

    /** A table of the game's data folder as the build writes it (hex of DES with the data key). */
    private static JsonValue table(String name) {
        try (InputStream in = GameServerActions.class.getClassLoader().getResourceAsStream("data/" + name)) {
            if (in == null) {
                return null;
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return new JsonReader().parse(CryptoUtils.desDecryptFromHex(text, DesktopKeys.DATA_KEY));
        } catch (IOException e) {
            return null;
        }
    }

    private static void refuse(JsonValue reply, String message) {
        put(reply, "code", 1);
        put(reply, "message", message);
    }

    private String randomCode(String alphabet, int length) {
        StringBuilder code = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    private static JsonValue object() {
        return new JsonValue(JsonValue.ValueType.object);
    }

    private static void put(JsonValue object, String name, Object value) {
        JsonValue child = value == null ? new JsonValue(JsonValue.ValueType.nullValue)
                : value instanceof String ? new JsonValue((String) value)
                : new JsonValue(((Number) value).longValue());
        JsonValue old = object.get(name);
        if (old != null) {
            object.remove(name);
        }
        object.addChild(name, child);
    }
}
