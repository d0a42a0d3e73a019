/*
 * Checked exception for a cache that cannot serve a request; notModifiedError builds the message
 * for an HTTP 304 whose cached entry under cacheKey is null or expired.
 */
package com.ja.sdk.core.exception;

public class CacheExpiredException extends Exception {
    public static final long serialVersionUID = 845628123701073013L;


    public CacheExpiredException(String detailMessage) {
        super(detailMessage);
    }
    
    public static CacheExpiredException notModifiedError(String cacheKey){
        return new CacheExpiredException("the http response code is 304," +
                " but the cache with cacheKey = " + cacheKey + " is null or expired!");
    }
    
}
