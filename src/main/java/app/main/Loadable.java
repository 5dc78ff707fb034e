package app.main;

/**
 * Single-method contract: callers ask the implementer to open the wireless settings.
 */
public interface Loadable {
    void openWirelessSettings();
}
