package cn.easyar;

// Enums of MegaTrackerConfig localizeMode.

public class LocalizeConfig {
    // MegaTracker will keep trying to localize and the tracking will begin when localization is successful.
    public final static int UntilSuccess = 0;
    // MegaTracker will keep trying to localize and the tracking will begin when localization is successful.
    public final static int Keep = 1;
    // MegaTracker will try to localize until the first successful localization and the tracking will begin when localization is successful.
    public final static int Once = 2;
    // MegaTracker will try to localize until the first successful localization and the tracking will begin when localization is successful.
    public final static int KeepUpdate = 3;
}
