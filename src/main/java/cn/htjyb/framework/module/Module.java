package cn.htjyb.framework.module;

/**
 * A part of the app that is started once at the program's start (the route modules register
 * their patterns with {@link com.obvalia.router.Route} here).
 */
public interface Module {
    void start();
}
