/*
 * Null-tolerant collection helpers: a null collection counts as empty, and joining a null list
 * gives ""; ["a","b"] joined with "," gives "a,b".
 */
package com.baidu.adt.hmi.taxihailingandroid.utils;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Joins the items with the separator; "" for null. */
    public static String array2String(List<String> list, String separator) {
        if (list == null) {
            return "";
        }
        return String.join(separator, list);
    }
}
