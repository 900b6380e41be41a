/*
 * Groups a full-text search result, a result list and a sub-result in one Serializable holder.
 */
package com.talnenia.directly.wrapper.selectusergroup;

import com.talnenia.directly.core.event.FTSSearchResult;

import java.io.Serializable;
import java.util.List;

public class SelectFTSData implements Serializable {
    public FTSSearchResult result;
    public List<FTSSearchResult> resultList;
    public FTSSearchResult subResult;
}
