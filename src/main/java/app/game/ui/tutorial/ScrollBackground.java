/*
 * Builds a parallax background from stacked lanes of atlas images over an optional solid color
 * fill. The constructor creates the lanes with fixed speed factors, setData fills each lane with
 * the tiles of a chapter's scene, and update moves every lane each frame. setData must run before
 * update, which reads decoWidth from the chapter data.
 */
package app.game.ui.tutorial;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.config.table.ChapterTable;
import app.config.table.MapTable;
import app.ui.intro.GameplayScreen;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.ScreenConfig;

public class ScrollBackground extends WidgetGroup {
    GameplayScreen stage;
    Image background;
    Array<ScrollLane> lanes = new Array<>();

    /**
     * Speed factor per layer, indexed by layer minus one: layer 1 uses 1 and layer 7 uses 0.01.
     */
    float[] speeds = {1, 1.2f, 1, 0.75f, 0.5f, 0.3f, 0.01f, 0.005f};
    ChapterTable.Chapter data;
    /**
     * In compact mode there is no color fill and only one lane.
     */
    boolean compact;

    public ScrollBackground(GameplayScreen layer, boolean compact) {
        stage = layer;
        this.compact = compact;

        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();

        // The full-screen fill is added first so it draws behind every lane; setData later
        // recolors it with the chapter color.
        if (!compact) {
            background = new Image(skin.getDrawable("block_white"));
            background.setColor(Color.valueOf("8cffff"));
            background.setSize(ScreenConfig.width, ScreenConfig.height);
            background.setPosition(0, 0);
            addActor(background);
        }

        final float width = ScreenConfig.width;
        final float height = ScreenConfig.height;

        ScrollLane lane;
        if (compact) {
            // Compact mode makes a single lane for layer 2 with factor 1.2.
            lane = new ScrollLane(2, speeds[1]);
        } else {
            // Layers 7 down to 3 are added back to front, so layer 3 draws over layer 7; layer 2
            // is skipped here and layer 1 is added last, on top.
            for (int i = 7; i > 2; i--) {
                lane = new ScrollLane(i, speeds[i - 1]);
                lane.setSize(width, height);
                addActor(lane);
                lanes.add(lane);
            }

            lane = new ScrollLane(1, speeds[0]);
        }

        // Shared tail for both modes: the last lane created is sized to the screen and added on
        // top.
        lane.setSize(width, height);
        addActor(lane);
        lanes.add(lane);
    }

    public void update(float delta) {
        for (int i = 0; i < lanes.size; i++) {
            ScrollLane lane = lanes.get(i);
            // Each lane gets the same delta, which its own speed factor then scales.
            lane.scroll(delta, data.decoWidth);
        }
    }

    public void setData(ChapterTable.Chapter chapter) {
        data = chapter;
        if (background != null) {
            background.setColor(data.bgColor);
        }

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Tiles come from the save's scene decorator for the chapter's scene; every lane receives
        // the full list and keeps only the tiles of its own layer.
        Array<MapTable.MapTile> tiles = profile.sceneDecorator.getCells(chapter.sceneId);
        for (int i = 0; i < lanes.size; i++) {
            ScrollLane lane = lanes.get(i);
            lane.populate(chapter, tiles);
        }
    }

    public ChapterTable.Chapter getData() {
        return data;
    }

    private class ScrollLane extends WidgetGroup {
        final int index;
        final float speed;
        Array<Image> images;

        public ScrollLane(int layerIndex, float factor) {
            index = layerIndex;
            speed = factor;
            images = new Array<>();
        }

        public void scroll(float delta, float interval) {
            // The offset is added to the x stored in the image's user object at populate time, not
            // to its current x.
            float dx = delta * speed;
            for (int i = 0; i < images.size; i++) {
                Image img = images.get(i);
                float x = (float) img.getUserObject();
                float ox = x + dx;

                // wrap tiles that left the screen on the left side
                while (ox < -ScreenConfig.width) {
                    ox += ScreenConfig.width * 2;
                }

                img.setX(ox);
            }
        }

        public void populate(ChapterTable.Chapter data, Array<MapTable.MapTile> tiles) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            TextureAtlas atlas = assets.getAtlas(data.decoRes);

            // Clearing both the children and the image list drops the previous chapter's tiles
            // before the new ones are made.
            this.clear();
            this.images.clear();

            float originalWidth = ScreenConfig.width;

            for (int i = 0; i < tiles.size; i++) {
                MapTable.MapTile tile = tiles.get(i);
                if (tile.layer != index) {
                    continue;
                }

                TextureAtlas.AtlasRegion region = atlas.findRegion(tile.name);
                Image img = new Image(region);
                // Tile widths are authored for a 1280 wide screen and scaled to the current width,
                // e.g. 100 at width 1920 becomes 150; heights are not scaled.
                img.setSize(tile.width * originalWidth / 1280f, tile.height);

                Image copy = new Image(region);
                copy.setSize(tile.width * originalWidth / 1280f, tile.height);

                // A negative y anchors the tile to the lane's top: with lane height 720, tile
                // height 100 and y -10 the tile sits at 611. The height comes from setSize in the
                // constructor, which runs before populate.
                if (tile.y < 0) {
                    img.setPosition(tile.x, getHeight() - tile.height + tile.y + 1);
                } else {
                    img.setPosition(tile.x, tile.y);
                }

                // The copy sits exactly one screen width to the right at the same height, so the
                // pair covers two screen widths.
                copy.setPosition(tile.x + originalWidth, img.getY());

                // The starting x is kept as user object; scroll reads it back as a float.
                img.setUserObject(img.getX());
                copy.setUserObject(copy.getX());
                addActor(img);
                addActor(copy);
                images.add(img);
                images.add(copy);
            }
        }
    }
}
