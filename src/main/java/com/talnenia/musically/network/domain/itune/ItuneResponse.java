/*
 * Holds one page of track search results parsed from JSON by Jackson, with paging fields limit,
 * offset and total beside the track list. Unknown JSON properties are ignored, so extra fields in
 * a response do not fail parsing.
 */
package com.talnenia.musically.network.domain.itune;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItuneResponse
{
  private int limit;
  private int offset;
  private int resultCount;
  private List<ItuneTrack> results;
  private int total;

  public int getLimit()
  {
    return this.limit;
  }

  public int getOffset()
  {
    return this.offset;
  }

  public int getResultCount()
  {
    int i;
    // A zero count, whether absent or sent as 0, falls back to the list size, or to 0 when the
    // list is null. For example, no resultCount with 3 tracks gives 3.
    if (this.resultCount == 0)
    {
      if (this.results == null)
        i = 0;
      else
        i = this.results.size();
      return i;
    }
    return this.resultCount;
  }

  public List<ItuneTrack> getResults()
  {
    return this.results;
  }

  public int getTotal()
  {
    return this.total;
  }

  public void setLimit(int limit)
  {
    this.limit = limit;
  }

  public void setOffset(int offset)
  {
    this.offset = offset;
  }

  public void setResultCount(int resultCount)
  {
    this.resultCount = resultCount;
  }

  public void setResults(List<ItuneTrack> results)
  {
    this.results = results;
  }

  public void setTotal(int total)
  {
    this.total = total;
  }

  public String toString()
  {
    // Prints the raw resultCount field, not the fallback that getResultCount computes.
    return "ItuneResponse{resultCount=" + this.resultCount + ", limit=" + this.limit + ", offset=" + this.offset + ", total=" + this.total + ", results=" + this.results + "}";
  }
}
