/*
 * Fixed set of six channel name strings; as a HashSet it keeps no insertion order.
 */
package app.battle;

import java.util.HashSet;

final class ChannelNameSet extends HashSet<String> {
    ChannelNameSet() {
        this.add("taptap");
        this.add("huawei");
        this.add("360");
        this.add("uc");
        this.add("wdj");
        this.add("playstore");
    }
}
