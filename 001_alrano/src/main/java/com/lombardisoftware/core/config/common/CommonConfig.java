package com.lombardisoftware.core.config.common;

import org.jdom.Element;

/**
 * The settings under common in TWConfiguration.xml.
 */
public class CommonConfig
{
  private final Element element;

  public CommonConfig(Element element)
  {
    this.element = element;
  }

  /**
   * @return the SQL expression for the current time
   */
  public String getUtilsCurrentTimeQuery()
  {
    // The text is trimmed, and it is null when the element is absent.
    return element.getChildTextTrim("utils-current-time-query");
  }
}
