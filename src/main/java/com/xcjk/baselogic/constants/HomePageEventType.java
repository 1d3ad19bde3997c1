package com.xcjk.baselogic.constants;

/**
 * Events that ask the home tabs to refresh or scroll.
 */
public enum HomePageEventType {
    RefreshHomePage,
    RefreshHomeCourse,
    RefreshCoinMall,
    ScrollHome
}
