package cn.htjyb.network;

/**
 * Answers of the app's requests that come back as text.
 */
public class JsonUtils {

    public interface JsonCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
