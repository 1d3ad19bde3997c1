package cn.obvalia.talk.module.taskcenter.model

import org.json.JSONObject

/**
 * One group of the star task centre (daily, weekly...): its title and its tasks.
 */
class TaskGroup(val title: String, val tasks: ArrayList<Task>?) {

    /** One task: what to do, the stars it gives, whether it is done, and the route that does it. */
    class Task(val id: Long, val title: String, val starCount: Int, val finished: Boolean, val route: String) {
        companion object {
            fun parse(json: JSONObject) = Task(json.optLong("id"), json.optString("title"),
                    json.optInt("starcnt"), json.optInt("status") == 1, json.optString("route"))
        }
    }

    companion object {
        fun parse(json: JSONObject): TaskGroup {
            val tasks = ArrayList<Task>()
            val array = json.optJSONArray("tasks")
            for (i in 0 until (array?.length() ?: 0)) {
                tasks.add(Task.parse(array!!.getJSONObject(i)))
            }
            return TaskGroup(json.optString("title"), tasks)
        }
    }
}
