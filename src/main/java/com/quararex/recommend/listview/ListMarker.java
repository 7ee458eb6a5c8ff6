package com.quararex.recommend.listview;

/**
 * 列表项的标识.
 * 
 */
public interface ListMarker {

}
