/*
 * Starts loading the topic whose id setParam stored, and reports success at once without waiting
 * for the load.
 */
package com.obvalia.topic

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.view_model.TopicRepository

/**
 * 启动话题数据
 */
@Route(path = "/topic/service/data")
class TopicService : RendaVelProvider() {

    private var topicId = 0L

    override fun setParam(param: Param) {
        topicId = param.getLong("topicId")
    }

    /**
     * The activity is unused and both callbacks are empty, so the returned result never depends on
     * how the load ends.
     */
    override fun startService(activity: Activity?): RouteResult {
        TopicRepository.loadTopic(topicId, object : TopicRepository.Callback {
            override fun onSuccess(topic: Topic) {}
            override fun onFailure(msg: String) {}
        })
        return RouteResult(true)
    }
}
