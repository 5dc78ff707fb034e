package app.main;

/**
 * Single-method contract: callers ask the implementer to open the browse list.
 */
public interface BrowseOpener {
    void openBrowse();
}
