package app.main;

/**
 * Single-method contract: callers ask the implementer to open the wireless settings.
 */
public interface WirelessSettingsOpener {
    void openWirelessSettings();
}
