package app.util;

import java.util.Random;

public class ObfuscatedLong {
    private static final Random RANDOM = new Random(System.currentTimeMillis());
    private long maskA = RANDOM.nextLong();
    private long maskB = RANDOM.nextLong();
    public long valueA;
    private long valueB;
    public ObfuscatedLong() {
        this(0);
    }
    public ObfuscatedLong(long value) {
        // Masks can be negative or huge, so value - mask often overflows; long arithmetic wraps
        // modulo 2^64, and adding the mask back restores the value exactly.
        this.valueA = value - maskA;
        this.valueB = value - maskB;
    }
    private synchronized void verify() {
        if (valueA + maskA != valueB + maskB) {
            throw new RuntimeException("data modified");
        }
    }
    private synchronized void rotateKeys() {
        // Reading through getValue makes a mismatch throw before new masks are drawn, instead of
        // being hidden by them.
        long value = getValue();
        maskA = RANDOM.nextLong();
        maskB = RANDOM.nextLong();
        valueA = value - maskA;
        valueB = value - maskB;
    }
    public synchronized long getValue() {
        verify();
        return valueA + maskA;
    }

    public void add(long value) {
        rotateKeys();
        valueA += value;
        valueB += value;
    }
    public void subtract(long value) {
        rotateKeys();
        valueA -= value;
        valueB -= value;
    }
    public synchronized void setValue(long value) {
        verify();
        valueA = value - maskA;
        valueB = value - maskB;
    }
    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
