/*
 * Enumerates five named cache policy constants; no behavior is attached to them here.
 */
package com.ja.sdk.core.cache;

public enum CachePolicy {

    DEFAULT,
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE,
    IF_NONE_CACHE_REQUEST,
    FIRST_CACHE_THEN_REQUEST
}
