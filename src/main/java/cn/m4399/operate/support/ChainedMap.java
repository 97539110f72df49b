package cn.m4399.operate.support;

import java.util.HashMap;

/**
 * A HashMap whose chain puts an entry and returns the map, so puts can be strung together.
 */
public class ChainedMap<K, V> extends HashMap<K, V> {
    public ChainedMap<K, V> chain(K key, V value) {
        put(key, value);
        return this;
    }
}
