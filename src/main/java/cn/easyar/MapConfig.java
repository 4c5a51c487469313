package cn.easyar;

// Enums of MegaTrackerConfig mapUpdateMode.

public class MapConfig {
    // MegaTracker will not extend the current map.
    public final static int NotExtend = 0;
    // MegaTracker will extend the current map.
    public final static int Extend = 1;
}
