/*
 * Pairs a string key with a value of any type, used by MixpanelTracker as one event property.
 */
package app.analytics;

public class EventProperty<T> {
    String key;
    T value;
    public EventProperty(String key, T value) {
        this.key = key;
        this.value = value;
    }
}
