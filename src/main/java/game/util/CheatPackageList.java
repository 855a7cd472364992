/*
 * Holds a fixed list of Android package names, added one by one in the constructor, which
 * CheatPackages exposes as its shared packages list.
 */
package game.util;

import java.util.ArrayList;

final class CheatPackageList extends ArrayList<String> {
    CheatPackageList () {
        add("cn.mc.sq");
        add("com.oozhushou");
        add("com.xxAssistant");
        add("com.huluxia.gametools");
        add("com.igamecool");
        add("org.sbtools.gamehack");
        add("org.sbtools.gamespeed");
        add("com.touch18.player");
        add("com.huang.hl");
        add("com.example.hl");
        add("com.saitesoft.gamecheater");
        add("com.cyjh.gundam");
        add("com.cyjh.mobileanjian");
        add("com.scriptelf");
        add("com.touchsprite.android");
        add("com.huluxia.gametools");
    }
}
