package com.lombardisoftware.core.script.js.objects;

import java.util.Map;

/**
 * The report that the report engine hands to a report's script, with the values of its filters.
 */
public class ReportScriptable
{
  private final Map<String, String> filters;

  public ReportScriptable(Map<String, String> filters)
  {
    this.filters = filters;
  }

  /**
   * @return the value of the report's filter of that name, or content when the report has none
   */
  public String jsFunction_applyFilter(String filterName, String content)
  {
    // containsKey, not a null check: a filter that is present with a null value gives null, not
    // content.
    return filters.containsKey(filterName) ? filters.get(filterName) : content;
  }
}
