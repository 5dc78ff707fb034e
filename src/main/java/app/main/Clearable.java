package app.main;

/**
 * Single-method contract: callers ask the implementer to expand the search field.
 */
public interface Clearable {
    void expandSearch();
}
