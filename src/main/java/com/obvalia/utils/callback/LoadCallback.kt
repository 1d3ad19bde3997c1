package com.obvalia.utils.callback

/**
 * Marks a screen that loads its content through a view model's callbacks.
 */
interface LoadCallback
