package com.talnenia.lively.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 集合类工具
 */
public class CollectionUtils {
    /**
     * 判断集合是否为空
     * @param coll
     * @return true表示集合为空
     */
    public static boolean isEmpty(Collection coll) {
        // Null counts as empty.
        return coll == null || coll.size() == 0;
    }

    /**
     * 判断集合是否不为空
     * @param coll
     * @return
     */
    public static boolean isNotEmpty(Collection coll) {
        return !isEmpty(coll);
    }

    /**
     * 获取某个集合的长度
     * @param coll
     * @return
     */
    public static int sizeOf(Collection coll) {
        return coll != null ? coll.size() : 0;
    }

    /**
     * 去掉List中的重复项
     * @param list
     * @return list去重后的集合
     */
    public static List distinct(List list) {
        if(isEmpty(list)) {
            // Returns the shared immutable empty list, so callers must not add to it; non-empty
            // input gets a new mutable list.
            return Collections.EMPTY_LIST;
        }
        // Keeps the first occurrence in its original order: [3, 1, 3, 2, 1] gives [3, 1, 2].
        LinkedHashSet set = new LinkedHashSet<>(list);

        return new ArrayList(set);
    }

    /**
     * A new list holding the same items; an empty list for null.
     */
    public static List copy(List list) {
        return list == null ? new ArrayList() : new ArrayList(list);
    }
}
