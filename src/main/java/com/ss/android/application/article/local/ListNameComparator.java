/*
 * Orders CityItems by listName and is used to sort the states section. compare casts both
 * arguments to CityItem, so a list holding any other type throws ClassCastException.
 */
package com.ss.android.application.article.local;

import java.util.Comparator;

class ListNameComparator implements Comparator<Object> {
    @Override
    public int compare(Object l, Object r) {
        return compareByListName((CityItem) l, (CityItem) r);
    }

    /**
     * Orders null items, then items with a null listName, before all others.
     */
    public int compareByListName(CityItem left, CityItem right) {
        if (left == null || right == null) {
            return left == right ? 0 : (left == null ? -1 : 1);
        }
        if (left.listName == null || right.listName == null) {
            return left.listName == right.listName ? 0 : (left.listName == null ? -1 : 1);
        }
        // Plain String.compareTo, so the order is case-sensitive: "Texas" sorts before "alabama".
        return left.listName.compareTo(right.listName);
    }
}
