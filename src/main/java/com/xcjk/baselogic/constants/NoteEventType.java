package com.xcjk.baselogic.constants;

/**
 * What the note screens post on the EventBus.
 */
public enum NoteEventType {
    /** A local note draft was added or removed. */
    kDraftCountChanged,
    /** A local note draft was saved again. */
    kUpdateDraft
}
