package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** A message for the user. */
public interface ToastListener {
    void onToast(String info);
}
