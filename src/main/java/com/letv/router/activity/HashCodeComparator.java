/*
 * Orders two objects by comparing their hash codes as signed ints, so equal hash codes compare as
 * 0.
 */
package com.letv.router.activity;

import java.util.Comparator;

class HashCodeComparator implements Comparator {

    HashCodeComparator() {
    }

    public int compare(Object first, Object second) {
        return Integer.compare(first.hashCode(), second.hashCode());
    }
}
