package com.letv.router.activity;

import java.util.Comparator;

/**
 * Orders objects by hashCode, with Integer.compare to avoid subtraction overflow. Equal hashes tie
 * at 0.
 */
class HashCodeComparatorAlt implements Comparator {

    HashCodeComparatorAlt() {
    }

    public int compare(Object obj, Object obj1) {
        return Integer.compare(obj.hashCode(), obj1.hashCode());
    }
}
