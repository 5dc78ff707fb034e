package app.main;

/**
 * Single-method contract: callers ask the implementer to load itself.
 */
public interface Loadable {
    void load();
}
