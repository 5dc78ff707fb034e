package app.main;

/**
 * Single-method contract: callers ask the implementer to refresh itself.
 */
public interface Refreshable {
    void refresh();
}
