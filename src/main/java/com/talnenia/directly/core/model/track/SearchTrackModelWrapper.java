/*
 * Page of track search results with total, offset and limit; only the results list is exposed.
 */
package com.talnenia.directly.core.model.track;

import java.util.List;

public class SearchTrackModelWrapper {
  private int total;
  private int offset;
  private int limit;
  private List<SearchTrackModel> results;

  public List<SearchTrackModel> getResults() {
    return results;
  }
}
