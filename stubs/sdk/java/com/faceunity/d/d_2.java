package com.faceunity.d;

/**
 * Stand-in for FaceUnity's item listener (the beauty filter SDK, not served): an item was chosen.
 */
public interface d_2 {
    void a_(com.faceunity.c.a_2 item);
}
