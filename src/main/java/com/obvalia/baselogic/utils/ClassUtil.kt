/*
 * Finds a screen's view model class by reflection: it starts at the object's runtime class and
 * walks up the superclass chain, reading the type arguments of each generic base.
 */
package com.obvalia.baselogic.utils

import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import java.lang.reflect.ParameterizedType

object ClassUtil {

    /**
     * The view model class that a screen names among its base class's type arguments, or null.
     */
    @JvmStatic
    fun getViewModelClass(owner: Any): Class<RendaVelViewModel>? {
        var type: Class<*>? = owner.javaClass
        while (type != null) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                for (argument in generic.actualTypeArguments) {
                    // Only plain class arguments count, so parameterized and type-variable
                    // arguments are skipped. For Base<HomeBinding, HomeViewModel>, the first match
                    // is HomeViewModel.
                    if (argument is Class<*> && RendaVelViewModel::class.java.isAssignableFrom(argument)) {
                        @Suppress("UNCHECKED_CAST")
                        return argument as Class<RendaVelViewModel>
                    }
                }
            }
            type = type.superclass
        }
        return null
    }
}
