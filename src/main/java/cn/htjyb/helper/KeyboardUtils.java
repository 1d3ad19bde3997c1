package cn.htjyb.helper;

/**
 * The soft keyboard's watch: screens that ask for it (needMonitorKeyboard) turn it on.
 */
public class KeyboardUtils {
    private static boolean sMonitoring;

    public static void monitor(boolean on) {
        sMonitoring = on;
    }

    public static boolean isMonitoring() {
        return sMonitoring;
    }
}
