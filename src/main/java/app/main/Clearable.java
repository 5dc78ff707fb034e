package app.main;

/**
 * Single-method contract: callers ask the implementer to clear itself.
 */
public interface Clearable {
    void clear();
}
