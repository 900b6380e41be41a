/*
 * RecyclerView adapter that lists several sections one after another, each keyed by its view type.
 * A null section counts 0 rows, a List counts its size and any other object counts 1 row.
 * Positions are mapped by walking the sections in insertion order and subtracting each count.
 * Example: A=[x,y], B="s", C=null gives 3 rows, and position 2 is type B with local index 0, so
 * getItem returns "s".
 */
package com.talnenia.musically.uikit.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.media.CollectionUtils;

public abstract class MultiTypeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * The LinkedHashMap's insertion order is the display order. Putting an existing key again keeps
   * its place, while an unregistered type passed to setSectionData is appended last.
   */
  private Map<Integer, Object> sections = new LinkedHashMap<>();

  protected Context context;
  private boolean flattenListValues;

  public MultiTypeRecyclerViewAdapter(Context context)
  {
    super();
    this.context = context;
  }

  public MultiTypeRecyclerViewAdapter(Context context, List<Integer> types)
  {
    super();
    this.context = context;
    registerTypes(types);
  }

  protected void registerTypes(List<Integer> types)
  {
    for (Integer type : types)
    {
      sections.put(type, null);
      notifyDataSetChanged();
    }
  }

  public void setSectionData(int type, Object data)
  {
    // When list flattening is on, List data goes through CollectionUtils.distinct before it is
    // stored.
    if (data instanceof List && flattenListValues)
    {
      sections.put(type, CollectionUtils.distinct((List) data));
    }
    else sections.put(type, data);
    notifyDataSetChanged();
  }

  public Object getItem(int position)
  {
    if (position < 0 || position > getItemCount())
    {
      return null;
    }
    // The section is found by matching its key to this view type. That works because each key, and
    // so each section, is unique in the map.
    int viewType = getItemViewType(position);
    for (Map.Entry<Integer, Object> section : sections.entrySet())
    {
      if (section.getKey() != viewType)
      {
        position -= getSectionCount(section.getKey());
      }
      else
      {
        Object value = section.getValue();
        return value instanceof List ? ((List) value).get(position) : value;
      }
    }

    return null;
  }

  @Override
  public int getItemViewType(int position)
  {
    for (Map.Entry<Integer, Object> section : sections.entrySet())
    {
      int depth = getSectionCount(section.getKey());
      if (position < depth)
      {
        return section.getKey();
      }
      position -= depth;
    }

    // Returned when the position is past the last section.
    return -1;
  }

  @Override
  public int getItemCount()
  {
    int count = 0;
    for (Map.Entry<Integer, Object> section : sections.entrySet())
    {
      count += getSectionCount(section.getKey());
    }

    return count;
  }

  public int getSectionCount(int sectionType)
  {
    Object item = sections.get(sectionType);

    return item == null ? 0 : item instanceof List ? ((List) item).size() : 1;
  }

  /**
   * Does not notify the adapter itself, so callers must call notifyDataSetChanged afterwards.
   * clearSection notifies through setSectionData.
   */
  public void clearAllSections()
  {
    for (Map.Entry<Integer, Object> section : sections.entrySet())
    {
      section.setValue(null);
    }
  }

  /**
   * Keeps the section's key and place, but its count drops to 0. Unknown types are ignored.
   */
  public void clearSection(int sectionType)
  {
    if (sections.containsKey(sectionType))
    {
      setSectionData(sectionType, null);
    }
  }

  /**
   * True for any non-null value, including an empty list whose row count is 0.
   */
  public boolean hasSection(int sectionType)
  {
    Object section = sections.get(sectionType);
    return (section != null);
  }
}
