package cn.htjyb.gray;

/**
 * The answer to a gray (staged roll-out) check: whether the feature takes effect for this user,
 * now or once a later answer comes in.
 */
public interface GrayListener {
    void onSuccess(String grayKey, boolean effect);

    void onLaterSuccess(String grayKey, boolean effect);

    void onError(String grayKey);

    void onLaterError(String grayKey);
}
