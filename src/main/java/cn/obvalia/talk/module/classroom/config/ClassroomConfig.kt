package cn.obvalia.talk.module.classroom.config

/**
 * The classroom's settings. They come with the app's online switches, which the start loads
 * (AppContext.configManager), so there is nothing more to fetch.
 */
class ClassroomConfig {
    companion object {
        fun load() {
        }
    }
}
