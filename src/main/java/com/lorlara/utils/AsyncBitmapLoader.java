package com.lorlara.utils;

/**
 * Held by the search result adapters, which load their pictures through the image loaders;
 * nothing is asked of it.
 */
public class AsyncBitmapLoader {
}
