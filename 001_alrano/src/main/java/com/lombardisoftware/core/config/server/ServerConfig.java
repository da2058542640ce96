/*
 * Wraps the server element of the configuration, building the portal settings once from its portal
 * child and reading the trimmed process-center URL on each call.
 */
package com.lombardisoftware.core.config.server;

import org.jdom.Element;

/**
 * The settings under server in TWConfiguration.xml.
 */
public class ServerConfig
{
  private final Element element;
  private final PortalConfig portal;

  public ServerConfig(Element element)
  {
    this.element = element;
    portal = new PortalConfig(element.getChild("portal"));
  }

  public PortalConfig getPortal()
  {
    return portal;
  }

  public String getProcessCenterUrl()
  {
    return element.getChildTextTrim("process-center-url");
  }
}
