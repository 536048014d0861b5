package app.ui2;

/**
 * Enumerates the settings sections, each carrying the title string passed to its constructor.
 */
public enum SettingsSection {
    ACCOUNT("Account"),
    PLAYLISTS("Playlists"),
    PLAYBACK("Playback"),
    SYSTEM("System"),
    VPN("ShieldLink"),
    SPEEDTEST("Speed test"),
    PARENTAL("Parental"),
    DATA("Data");

    public final String title;

    SettingsSection(String title) {
        this.title = title;
    }
}
