// Stand-in for the cling UPnP library's EventedValue<V>.
package org.fourthline.cling.support.lastchange;

public class EventedValue<V> {
    private final V value;

    public EventedValue(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }
}
