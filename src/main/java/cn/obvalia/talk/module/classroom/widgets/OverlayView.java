package cn.obvalia.talk.module.classroom.widgets;

/**
 * A view that the classroom's root layout (ClassRoomRootLayout) keeps in front of its other children.
 */
public interface OverlayView {
}
