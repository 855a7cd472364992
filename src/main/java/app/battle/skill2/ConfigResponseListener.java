/*
 * Handles a reply whose JSON body holds a hex "data" field and a "d" field. The bytes from "data"
 * go through RsaUtils.publicKeyDecrypt and are parsed as JSON, and they are accepted only when
 * their "en" value equals baseSeed + 909 + 2 * salt. On acceptance the channel id, crypt key,
 * start time and optional feature config are written to global state and event 8 is posted. Event
 * 10055 is posted on every outcome, and 10056 carries an error text when transport fails or the
 * body does not parse.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle2.FeatureConfig;
import app.server.ServerKeys;
import app.util.CryptoUtils;
import app.util.RsaUtils;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.main.GameApp;

class ConfigResponseListener implements Net.HttpResponseListener {
  final ServerManager     owner;
  final int               baseSeed;
  final int               salt;
  final Json              json;
  ConfigResponseListener(ServerManager owner, int baseSeed, int salt, Json json) {
    this.owner = owner;
    this.baseSeed = baseSeed;
    this.salt = salt;
    this.json = json;
  }
  @Override
  public void cancelled() {
    ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
  }
  @Override
  public void failed(Throwable t) {
    ServiceLocator.get().getInstance(EventBus.class).post(10056, "Server error 500! t=" + t.getMessage());
    ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
  }
  @Override
  public void handleHttpResponse(Net.HttpResponse httpResponse) {
    // Posted before any parsing, so it fires for valid and invalid bodies alike.
    ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
    String timeStr = httpResponse.getResultAsString();
    JsonReader reader = new JsonReader();
    JsonValue json = null;
    try {
      json = reader.parse(timeStr);
    } catch(Exception e) {
      e.printStackTrace();
    }
    // A parse exception is only printed and leaves json null, and this check turns that into the
    // error event.
    if(json == null) {
      ServiceLocator.get().getInstance(EventBus.class).post(10056, "Server error 500!");
      return;
    }
    // getString without a default throws when the key is absent, and these calls are outside any
    // try, so such a reply leaves the method after 10055 was already posted.
    String data = json.getString("data");
    String d = json.getString("d");
    byte[] encodedData = CryptoUtils.hexToBytes(data.toCharArray());
    try {
      byte[] decryptedData = RsaUtils.publicKeyDecrypt(encodedData, GameApp.extraText);
      // ISO-8859-1 maps each byte to exactly one char, so the decrypted bytes reach the JSON
      // parser unchanged.
      String decryptedStr = new String(decryptedData, "ISO-8859-1");
      JsonValue extra = reader.parse(decryptedStr);
      long en = extra.getLong("en");
      // Example: baseSeed 100 and salt 5 accept only en == 100 + 909 + 10 = 1019. Any other value
      // skips every update below and posts nothing more.
      if(baseSeed + 909 + (salt * 2) == en) {
        GameLoop gameLoop=ServiceLocator.get().getInstance(GameLoop.class);
        String sc=extra.getString("esc");
        // The channel id comes from passing "d", a constant string, "gcc" and the payload's "esc"
        // value to the screen's decoder factory.
        String channelId = gameLoop.getScreen().getUnCodeFactory().createUnCoder(d,
            "ABUGTREeEBUGAhRFEA8bExUZF1QPBgJFMQ8FFxMGBkk=","gcc",sc).toString();
        SaveProfile.setChannelId(channelId);
        ServerKeys.setCryptKey(extra.getString("crc"));
        GameState.lastStartMillis = extra.getLong("time");
        JsonValue configJava = extra.get("config");
        // Feature config is replaced only when the payload has a "config" node, and otherwise the
        // previous value stays.
        if(configJava != null) GameState.featureConfig = this.json.readValue(FeatureConfig.class, configJava);
        ServiceLocator.get().getInstance(EventBus.class).post(8, null);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
