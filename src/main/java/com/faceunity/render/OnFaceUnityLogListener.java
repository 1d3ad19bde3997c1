/*
 * Callback contract that receives one log message together with the name of its level.
 */
package com.faceunity.render;

public interface OnFaceUnityLogListener {

    void h4(String levelName, String log);
}
