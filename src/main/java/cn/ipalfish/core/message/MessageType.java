package cn.ipalfish.core.message;

/**
 * Events about chat messages, posted on the app's EventBus.
 */
public enum MessageType {
    /** A message got its translation. */
    kMessageTranslation
}
