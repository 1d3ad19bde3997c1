package cn.obvalia.talk.module.my.salary.model

import java.io.Serializable

/** A province that a picker of the bank form returns. */
class Province(private val name: String) : Serializable {
    fun getName() = name
}
