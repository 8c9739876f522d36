package com.ss.android.application.article.local;

import java.util.Comparator;

class ListNameComparator implements Comparator<Object> {
    @Override
    public int compare(Object l, Object r) {
        return compareByListName((CityItem) l, (CityItem) r);
    }

    /**
     * Returns -1 whenever either item or either listName is null, whichever argument it is.
     */
    public int compareByListName(CityItem left, CityItem right) {
        if (left == null || right == null) {
            return -1;
        }
        if (left.listName == null || right.listName == null) {
            return -1;
        }
        return left.listName.compareTo(right.listName);
    }
}
