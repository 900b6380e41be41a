/*
 * Helpers for raw collections that accept null: emptiness checks, size, and de-duplication of
 * lists that keeps the original order.
 */
package app.media;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {
  public static boolean isEmpty(Collection collection) {
    return collection == null || collection.size() == 0;
  }

  public static boolean isNotEmpty(Collection collection) {
    return !isEmpty(collection);
  }

  public static int sizeOf(Collection collection) {
    return collection != null ? collection.size() : 0;
  }

  public static List distinct(List list) {
    // A null or empty input returns the immutable Collections.emptyList() instead of a new list.
    if (isEmpty(list)) {
      return Collections.emptyList();
    }
    // Keeps each first occurrence, compared by equals, in its original order, so [3, 1, 3, 2]
    // becomes [3, 1, 2].
    Set set = new LinkedHashSet(list);
    return new ArrayList(set);
  }
}
