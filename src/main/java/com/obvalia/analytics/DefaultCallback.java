package com.obvalia.analytics;

import java.util.HashMap;

/**
 * The parameters of one analytics event.
 */
public class DefaultCallback extends HashMap<String, Object> {
}
