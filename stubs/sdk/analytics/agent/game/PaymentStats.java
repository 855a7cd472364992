package sdk.analytics.agent.game;

import android.content.Context;

/**
 * Stand-in for the Umeng game payment statistics: nothing is sent; it keeps the sum reported.
 */
public class PaymentStats {
    private static double total;

    private PaymentStats() {
    }

    public static void init(Context context) {
    }

    public static void pay(double money, double coin, int source) {
        total += money;
    }

    public static double getTotal() {
        return total;
    }
}
