// Stand-in for the ad SDK's Registrar: receives a component once it is built.
package app.ads;

public interface Registrar<T> {
    void register(T component);
}
