package com.obvalia.utils.page

/**
 * Marks a screen as a page of its own (a page that the page statistics count).
 */
interface PageMarker
