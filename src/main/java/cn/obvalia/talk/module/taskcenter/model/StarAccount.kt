package cn.obvalia.talk.module.taskcenter.model

/** The kid's stars: those to spend now and all ever earned. */
class StarAccount(val starCount: Int, val totalStarCount: Int)
