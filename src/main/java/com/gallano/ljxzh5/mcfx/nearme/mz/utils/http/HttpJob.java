/*
 * Single-method interface for a unit of work with no arguments or result.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils.http;

public interface HttpJob {
    void job();
}
