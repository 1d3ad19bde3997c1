package me.jessyan.autosize;

/**
 * Stand-in for AndroidAutoSize's settings (not served): the listener, the strategy and whether
 * the font scale is left out.
 */
public class AutoSizeConfig {
    private static final AutoSizeConfig sInstance = new AutoSizeConfig();
    onAdaptListener listener;
    AutoAdaptStrategy strategy;
    private boolean excludeFontScale;

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        this.listener = listener;
        return this;
    }

    public AutoSizeConfig setAutoAdaptStrategy(AutoAdaptStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean exclude) {
        excludeFontScale = exclude;
        return this;
    }
}
