package com.baidu.baidumaps.common.event.favorite;

/**
 * Posted after a favourite was added or removed.
 */
public class FavoriteChangedEvent {
}
