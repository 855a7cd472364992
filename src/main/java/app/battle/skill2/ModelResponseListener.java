/*
 * Parses the reply to the request sent by HttpRequestRunnable. The body's "data" string is itself
 * JSON, and its optional "model" and "config" nodes replace GameState.gameWorld and
 * GameState.featureConfig through the parent's Json. A stored world with a non-zero actionType
 * opens the download panel with it. Cancellation and failure are ignored.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle2.FeatureConfig;
import app.battle2.VersionInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import app.director.ServiceLocator;

class ModelResponseListener implements Net.HttpResponseListener {
  final HttpRequestRunnable     parent;
  ModelResponseListener(HttpRequestRunnable parent) {
    this.parent = parent;
  }
  @Override
  public void cancelled() {
  }
  @Override
  public void failed(Throwable t) {
  }
  @Override
  public void handleHttpResponse(Net.HttpResponse httpResponse) {
    String result = httpResponse.getResultAsString();
    System.out.println("receive result=" + result);
    JsonReader reader = new JsonReader();
    // Neither parse is guarded, so a malformed body or a missing "data" key throws out of this
    // method before either global is touched.
    JsonValue json = reader.parse(result);
    json = reader.parse(json.getString("data"));
    JsonValue modelNode = json.get("model");
    if(modelNode != null) 
      GameState.gameWorld = parent.json.readValue(VersionInfo.class, modelNode);
    JsonValue configJava = json.get("config");
    if(configJava != null) GameState.featureConfig = parent.json.readValue(FeatureConfig.class, configJava);
    // Uses GameState.gameWorld even if this reply had no model, so a previously stored one can be
    // shown again.
    // The panel is shown on the render thread: this listener runs on the network thread.
    if(GameState.gameWorld != null && GameState.gameWorld.actionType != 0) Gdx.app.postRunnable(() -> {
      GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
      // If the loop, its screen or the main screen is null when the runnable executes, the update
      // is dropped and not retried.
      if(gameLoop != null && gameLoop.getScreen() != null && gameLoop.getScreen().getMainScreen() != null) {
        gameLoop.getScreen().getMainScreen().showDownloadPanel();
        gameLoop.getScreen().getMainScreen().downloadPanel.showUpdate(GameState.gameWorld);
      }
    });
  }
}
