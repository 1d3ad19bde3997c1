package com.obvalia.talk.baseservice.route

/**
 * What opening a route or starting a service gave: whether it was done.
 */
class RouteResult(val isSuccess: Boolean)
