/*
 * Holds shared game constants that are built once in a static initializer. They cover channel
 * names, scene atlas paths, sprite and animation name lists, id lists, rarity colors, weighted
 * drop pools, a level-to-value map, rate tables and currency log labels. Each collection is filled
 * by a small subclass whose constructor adds the entries. Every field is a final reference except
 * panelWidth and panelHeight, which start at 80 and 690 and can be reassigned.
 */
package app.battle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;

import app.util.WeightedItemPool;

import java.util.HashSet;

/**
 * UI与常量定义：包含静态资源路径、配置数组、颜色常量
 */
public class UiConstants {
    // 平台渠道集合
    public static final HashSet<String> channels;
    // 纹理图集路径数组（按索引对应不同场景）
    public static final String[] atlasPaths;
    // 球类型缩略图精灵名数组
    public static final String[] orbThumbNames;
    // ID顺序
    public static final int[] orderIds;
    // 攻击动画名数组
    public static final Array<String> attackNames;
    // ID列表
    public static final IntArray comboIdsA;
    // 稀有度颜色数组
    public static final Color[] rarityColors;
    // 权重池
    public static final WeightedItemPool dropWeights1;
    // 权重池
    public static final WeightedItemPool dropWeights2;
    // 权重池
    public static final WeightedItemPool dropWeights3;
    // 权重池
    public static final WeightedItemPool dropWeights4;
    // 权重池
    public static final WeightedItemPool dropWeights5;
    // 等级数值映射
    public static final IntIntMap levelValues;
    // 权重池
    public static final WeightedItemPool dropWeights6;
    // ID列表
    public static final IntArray comboIdsB;
    // 道具ID列表
    public static final IntArray itemIds;
    // 云闪光精灵名数组
    public static final Array<String> cloudLightingNames;
    // 文本测量用布局
    public static final GlyphLayout glyphLayout;
    public static float panelWidth;
    public static float panelHeight;
    // 系数表1
    public static final float[] dropRates;
    // 系数表2
    public static final float[] dropRatesAlt;
    // 深灰色
    public static final Color darkTextColor;
    // 钻石来源标签
    public static final String[] diamondLabels;
    // 钻石消耗标签
    public static final String[] dragonLabels;
    // 金币来源标签
    public static final String[] goldLabels;
    // 金币消耗标签
    public static final String[] upgradeLabels;
    // 龙珠来源标签
    public static final String[] dragonJewelLabels;
    // 龙珠消耗标签
    public static final String[] holyLabels;

    static {
        channels = new ChannelNameSet();
        // Eight scene atlases, so valid indices run from 0 to 7.
        atlasPaths = new String[] {
            "pack/scene_forest.atlas",
            "pack/scene_desert.atlas",
            "pack/scene_lava.atlas",
            "pack/scene_snow.atlas",
            "pack/scene_sky.atlas",
            "pack/scene_castle.atlas",
            "pack/scene_sea.atlas",
            "pack/scene_magic.atlas"
        };
        // Seven entries, with the green thumb at both index 0 and index 1, so valid indices run
        // from 0 to 6.
        orbThumbNames = new String[] {
            "orb_green_thumb",
            "orb_green_thumb",
            "orb_water_thumb",
            "orb_fire_thumb",
            "orb_earth_thumb",
            "orb_thunder_thumb",
            "orb_golden_thumb"
        };
        // Thirteen ids, each from 1 to 13 appearing exactly once, in a custom order.
        orderIds = new int[] {1, 3, 2, 6, 5, 7, 8, 9, 4, 10, 11, 12, 13};
        attackNames = new AttackAnimNames();
        // comboIdsA is built from IdListB and comboIdsB from IdListA; both hold 19, 20 and 21.
        comboIdsA = new IdListB();
        // Five colors indexed 0 to 4, starting with white; valueOf parses hex RGB strings.
        rarityColors = new Color[] {
            Color.WHITE,
            Color.valueOf("ed8b53"),
            Color.valueOf("56c1f1"),
            Color.valueOf("bf87da"),
            Color.valueOf("bf1f1f")
        };
        // Pools 1 to 5 come from tables B to F, and pool 6 comes from table A.
        dropWeights1 = new WeightTableB();
        dropWeights2 = new WeightTableC();
        dropWeights3 = new WeightTableD();
        dropWeights4 = new WeightTableE();
        dropWeights5 = new WeightTableF();
        levelValues = new LevelValueMap();
        dropWeights6 = new WeightTableA();
        comboIdsB = new IdListA();
        itemIds = new ItemIdList();
        cloudLightingNames = new CloudLightingNames();
        glyphLayout = new GlyphLayout();
        panelWidth = 80.0F;
        panelHeight = 690.0F;
        // Both tables hold ten decreasing rates starting at 1 and match at index 2 (0.4). After
        // that the alternative table falls faster; for example, index 4 is 0.2 here and 0.1 there.
        dropRates = new float[] {1f, 0.6F, 0.4F, 0.3F, 0.2F, 0.1F, 0.08F, 0.06F, 0.04F, 0.02F};
        dropRatesAlt = new float[] {1f, 0.8F, 0.4F, 0.2F, 0.1F, 0.08F, 0.04F, 0.02F, 0.01F, 0.005F};
        darkTextColor = Color.valueOf("474745");
        // Label arrays are read by index. The consumption arrays (dragonLabels, upgradeLabels,
        // holyLabels) hold an empty string at index 0, while the source arrays start with a real
        // label.
        diamondLabels = new String[] {"2.0钻石", "服务端下发", "成就", "内购", "捡取", "打野", "卖宝石", "彩壳龙蛋"};
        dragonLabels = new String[] {"", "复活龙", "兑换金币", "升级圣物", "加速孵化", "升级绝世神器", "合成宝石", "双倍灵矿", "购买龙", "幻蝶龙技能", "进入遗迹", "解锁技能槽", "解锁超级龙珠", "购买无尽时间", "勇气回收", "购买勇气权杖", "购买金圣龙碎片", "升级彩壳龙"};
        goldLabels = new String[] {"2.0金币", "服务器下发", "钻石兑换", "章节过关奖励", "捡取", "打野", "离线收益"};
        upgradeLabels = new String[] {"", "升级龙", "召唤龙", "祭品召唤龙", "合成宝石", "升级英雄", "购买龙", "蜕变回收"};
        dragonJewelLabels = new String[] {"2.0龙珠", "服务端下发", "蜕变奖励", "捡取", "转生奖励"};
        holyLabels = new String[] {"", "升级圣物", "购买圣物", "升级法球", "熔炼超级龙珠", "升级绝世神器", "购买龙", "转生回收"};
    }
}
