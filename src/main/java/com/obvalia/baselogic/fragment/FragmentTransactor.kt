package com.obvalia.baselogic.fragment

/**
 * What a host lends its fragments for their fragment transactions.
 */
interface FragmentTransactor

/**
 * A host that lends its FragmentTransactor to its fragments.
 */
interface FragmentTransactorOwner {
    val fragmentTransactor: FragmentTransactor?
}
