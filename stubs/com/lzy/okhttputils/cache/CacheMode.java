// Replacement for the lzy okhttputils CacheMode: how a PostRequest uses the stored answer of its cacheKey.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    /** Network only; nothing is stored. */
    NO_CACHE,
    /** A stored answer is delivered first (isFromCache true), then the network answer, which is stored. */
    FIRST_CACHE_THEN_REQUEST
}
