/*
 * Caches the spawn rules of challenge levels and fetches missing ones from the game server by
 * layer. getConfig scans the held rules for one whose start..end range holds the level.
 * requestConfig posts a request for the level's layer unless a rule already covers the level or a
 * request for that layer is out, and the reply goes to loadConfigs. pendingLayers is set before
 * the post and cleared on success, failure or cancel, so at most one request per layer is out at a
 * time and a failed layer can be asked for again later.
 */
package app.battle.skill2;

import app.battle.SaveProfile;
import app.config.table.SpawnRule;
import app.director.ServiceLocator;
import app.server.ServerClient;
import game.util.ServerResponseHandler;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

/**
 * Spawn rules of the challenge (endless) levels, issued by the game server in layers of 500
 * levels and kept for the rest of the run. Each rule covers the levels start..end.
 */
public class ChallengeConfigs {
    /** Levels per layer that the server issues at once. */
    private static final int LAYER_SIZE = 500;

    /**
     * The list is kept in the order rules were added, and getConfig is a linear scan, so when
     * ranges overlap the earliest matching rule still in the list wins.
     */
    private final Array<SpawnRule> rules = new Array<>();
    private final IntSet loadedLayers = new IntSet();
    private final IntSet pendingLayers = new IntSet();
    private final Json json = new Json();

    /** The rule whose range holds this level, or null while it is not loaded. */
    public SpawnRule getConfig(int level) {
        for (int i = 0; i < rules.size; i++) {
            SpawnRule rule = rules.get(i);
            if (level >= rule.start && level <= rule.end) {
                return rule;
            }
        }
        return null;
    }

    public boolean hasConfig(int level) {
        return getConfig(level) != null;
    }

    /** Layer of a level: 1..500 give 0, 501..1000 give 1; level 0 clamps to layer 0. */
    private static int layerOf(int level) {
        return Math.max(0, level - 1) / LAYER_SIZE;
    }

    /**
     * Adds the rules of a "challengeConfigModels" array; a rule with the start of a rule already
     * held replaces it.
     */
    public void loadConfigs(JsonValue models) {
        for (JsonValue model = models.child; model != null; model = model.next) {
            SpawnRule rule = json.readValue(SpawnRule.class, model);
            // A model that reads as null is skipped without touching the rules or the layer sets.
            if (rule == null) {
                continue;
            }
            // The loop runs backwards so that removing by index does not skip the element that
            // slides into the freed place.
            for (int i = rules.size - 1; i >= 0; i--) {
                if (rules.get(i).start == rule.start) {
                    rules.removeIndex(i);
                }
            }
            rules.add(rule);
            // The layer comes from the rule's start alone. A rule starting at 480 marks layer 0
            // and clears only layer 0's pending mark, even if it reaches into layer 1.
            int layer = layerOf(rule.start);
            loadedLayers.add(layer);
            pendingLayers.remove(layer);
        }
    }

    /**
     * Asks the server for the layer holding this level, unless its rules are here or a request
     * for it is on its way. The reply is loaded by loadConfigs.
     */
    public void requestConfig(int level) {
        if (hasConfig(level)) {
            return;
        }
        // final so that the anonymous handler can clear this layer's pending mark whichever way
        // the request ends.
        final int layer = layerOf(level);
        if (pendingLayers.contains(layer)) {
            return;
        }
        // The layer is marked before the post, so a second call for any level of the same layer
        // returns early until a reply, a failure or a cancel clears the mark.
        pendingLayers.add(layer);
        Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("issuedConfig"));
        // A separate Json in JSON output mode writes the request body, so the field json used for
        // reading is never reconfigured.
        Json writerJson = new Json(JsonWriter.OutputType.json);
        StringWriter writer = new StringWriter();
        writerJson.setWriter(writer);
        writerJson.writeObjectStart();
        writerJson.writeValue("userName", GameHelper.getHeroName(), String.class);
        writerJson.writeValue("type", 1, int.class);
        writerJson.writeValue("layer", layer, int.class);
        writerJson.writeObjectEnd();
        request.setContent(GameHelper.encodeMessage(writer.toString(), SaveProfile.getChannelId()));
        ServiceLocator.get().getInstance(ServerClient.class).post(request, new ServerResponseHandler() {
            @Override
            public void onComplete(Net.HttpResponse response, JsonValue content) {
                // JsonValue.get returns null when the key is missing, so a reply without rules
                // only clears the pending mark, and a later requestConfig tries again.
                JsonValue node = content.get("challengeConfigModels");
                if (node != null) {
                    loadConfigs(node);
                }
                // This runs after loadConfigs, which already clears the layers of the rules it
                // loads; it also clears the requested layer when the reply held rules of other
                // layers or none at all.
                pendingLayers.remove(layer);
            }

            @Override
            public void failed(Throwable error) {
                pendingLayers.remove(layer);
            }

            @Override
            public void cancelled() {
                pendingLayers.remove(layer);
            }
        }, false);
    }
}
