// Stand-in for the cling UPnP library's EventedValue<V> (obfuscated as org.fourthline.cling.support.lastchange.b).
package org.fourthline.cling.support.lastchange;

public class b<V> {
    private final V value;

    public b(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }
}
