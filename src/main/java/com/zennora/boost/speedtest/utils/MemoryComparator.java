/*
 * Orders AppItem objects by size, largest first, and MemoryUtil uses it to sort launcher apps by
 * memory.
 */
package com.zennora.boost.speedtest.utils;

import com.zennora.boost.speedtest.model.app.AppItem;

import java.util.Comparator;

/**
 * Larger size sorts first. Equal sizes return 0.
 */
final class MemoryComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // The Comparator is raw, so an argument that is not an AppItem fails here with
        // ClassCastException.
        return compareByMemory((AppItem) o1, (AppItem) o2);
    }

    public int compareByMemory(AppItem o1, AppItem o2) {
        int result;
        if (o1.getSize() > o2.getSize()) {
            result = -1;
        } else if (o1.getSize() < o2.getSize()) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }
}
