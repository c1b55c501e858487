package com.renvifen.dice.api;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the cached picture files of one user (named by APIService.buildCacheFileName).
 */
final class CacheFileFilter implements FilenameFilter {
    private final String prefix;

    CacheFileFilter(long userId) {
        prefix = "wb_" + userId + "_";
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
