package com.baidu.platform.comapi.newsearch;

/**
 * The main component's listener, which SearchModel hands each result on to.
 */
public interface ComEntityListener extends SearchListener {
}
