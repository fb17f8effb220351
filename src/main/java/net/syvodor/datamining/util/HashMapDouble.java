package net.syvodor.datamining.util;

import java.util.HashMap;

/**
 * Maps strings to double values; a key that is not in the map gives the default value.
 */
public class HashMapDouble {
    private final HashMap<String, Double> values;
    private final double defaultValue;

    public HashMapDouble(int capacity, double defaultValue) {
        this.values = new HashMap<String, Double>(Math.max(capacity, 0));
        this.defaultValue = defaultValue;
    }

    public void put(String key, double value) {
        values.put(key, value);
    }

    public double get(String key) {
        final Double value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public double defaultValue() {
        return defaultValue;
    }

    public int size() {
        return values.size();
    }
}
