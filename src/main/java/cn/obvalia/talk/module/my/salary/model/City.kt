package cn.obvalia.talk.module.my.salary.model

import java.io.Serializable

/** A city that a picker of the bank form returns. */
class City(private val name: String) : Serializable {
    fun getName() = name
}
