package cn.ipalfish.core.message;

/**
 * Events about chat messages, posted on the app's EventBus.
 */
public enum MessageType {
    /** A message got its translation. */
    kMessageTranslation,
    /** Pictures were picked in the app's picker; the data is the list of them. */
    kInnerPhotoSelected
}
