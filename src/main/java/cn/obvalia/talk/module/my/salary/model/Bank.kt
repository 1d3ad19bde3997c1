package cn.obvalia.talk.module.my.salary.model

import java.io.Serializable

/** A bank that a picker of the bank form returns. */
class Bank(private val name: String) : Serializable {
    fun getName() = name
}
