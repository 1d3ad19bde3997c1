package com.obvalia.baselogic.fragment

import com.obvalia.log.Param

/**
 * A fragment that runs methods its host asks for by route parameters; true when it handled one.
 */
interface BaseExportMethodFragment {
    fun runFragmentMethod(param: Param): Boolean
}
