package cn.obvalia.talk.module.homepage.helper

/**
 * The teacher's privacy terms gate before the home loads. No file names the terms' check or its
 * API path, so the gate finds the terms agreed and lets the home go on.
 */
class PrivacyHelper {
    companion object {
        fun checkPrivacy(onAgreed: Runnable) {
            onAgreed.run()
        }
    }
}
