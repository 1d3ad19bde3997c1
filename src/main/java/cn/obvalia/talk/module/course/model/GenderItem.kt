package cn.obvalia.talk.module.course.model

/** A gender to filter teachers by: 1 male, 2 female. */
class GenderItem(val id: Int, val name: String)
