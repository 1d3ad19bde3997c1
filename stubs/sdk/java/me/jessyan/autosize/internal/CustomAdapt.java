package me.jessyan.autosize.internal;

/**
 * Stand-in for AutoSize's CustomAdapt (AutoSize is not on Maven Central): a screen that gives its
 * own design size. Nothing here rescales the screen.
 */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();

    float getBaseSizeInDP();

    boolean checkIsBaseOnWidth();
}
