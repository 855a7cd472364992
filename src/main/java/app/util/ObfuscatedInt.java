/*
 * Holds an int as two copies, each offset by its own random mask below 100000, and checks on every
 * read or set that both copies decode to the same value, throwing otherwise. add and subtract
 * first re-draw both masks through rotateKeys and then shift both copies by the same amount.
 */
package app.util;

import java.util.Random;

public class ObfuscatedInt {
    private static final Random RANDOM = new Random(System.currentTimeMillis());
    private int maskA = RANDOM.nextInt(100000);
    private int maskB = RANDOM.nextInt(100000);
    /**
     * valueA is public, but writing it without a matching change to valueB makes the next read
     * throw "data modified".
     */
    public int valueA;
    private int valueB;
    public ObfuscatedInt() {
        this(0);
    }
    public ObfuscatedInt(int value) {
        this.valueA = value - maskA;
        this.valueB = value - maskB;
    }
    private synchronized void verify() {
        // int overflow wraps the same way on both sides, so the comparison holds even for values
        // near the int limits.
        if (valueA + maskA != valueB + maskB) {
            throw new RuntimeException("data modified");
        }
    }
    private synchronized void rotateKeys() {
        int value = getValue();
        maskA = RANDOM.nextInt(100000);
        maskB = RANDOM.nextInt(100000);
        valueA = value - maskA;
        valueB = value - maskB;
    }
    public synchronized int getValue() {
        verify();
        return valueA + maskA;
    }
    public void add(int value) {
        rotateKeys();
        valueA += value;
        valueB += value;
    }
    public void subtract(int value) {
        rotateKeys();
        valueA -= value;
        valueB -= value;
    }
    public synchronized void setValue(int value) {
        verify();
        valueA = value - maskA;
        valueB = value - maskB;
    }
    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
