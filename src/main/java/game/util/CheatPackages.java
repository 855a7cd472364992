package game.util;

import java.util.List;

/**
 　* 类　　名: CheatPackages
 　* 描　　述: TODO 作弊器黑名单
 　*/
public class CheatPackages {
    /**
     * This is a shared mutable list: callers can add to or remove from it.
     */
    public static final List<String> packages = new CheatPackageList();
}
