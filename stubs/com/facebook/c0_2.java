package com.facebook;

/** Stand-in for the Facebook SDK's `LoggingBehavior` (obfuscated name c0_2; the SDK is not in the build). */
public enum c0_2 {
    REQUESTS, INCLUDE_ACCESS_TOKENS, INCLUDE_RAW_RESPONSES, CACHE, APP_EVENTS, DEVELOPER_ERRORS, GRAPH_API_DEBUG_WARNING, GRAPH_API_DEBUG_INFO
}
