package cn.obvalia.talk.module.classroom.model;

/**
 * A student's profile notes for the teacher: how many, and whether one is new (highlighted).
 */
public class CustomerInfo {
    public int count;
    public boolean highlighted;
}
