/*
 * Generic two-step callback: onResult delivers a value, onComplete signals completion.
 */
package app.ads;

public interface Callback<T> {
    void onResult(T result);
    void onComplete();
}
