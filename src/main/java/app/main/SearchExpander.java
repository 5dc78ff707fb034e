package app.main;

/**
 * Single-method contract: callers ask the implementer to expand the search field.
 */
public interface SearchExpander {
    void expandSearch();
}
