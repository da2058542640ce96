/*
 * Parses TWConfiguration.xml from the classpath on the first getInstance call and keeps the result
 * for later calls. The server and common elements are wrapped once in ServerConfig and
 * CommonConfig, and their getters then read those kept JDOM elements.
 */
package com.lombardisoftware.core.config;

import com.lombardisoftware.core.config.common.CommonConfig;
import com.lombardisoftware.core.config.server.ServerConfig;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The server's settings, read once from TWConfiguration.xml on the classpath.
 */
public class TWConfiguration
{
  private static final String RESOURCE = "/TWConfiguration.xml";

  private static TWConfiguration instance;

  private final ServerConfig server;
  private final CommonConfig common;

  private TWConfiguration(Element root)
  {
    server = new ServerConfig(root.getChild("server"));
    common = new CommonConfig(root.getChild("common"));
  }

  /**
   * Synchronized so that concurrent first calls parse the file only once; a missing resource or a
   * parse error throws IllegalStateException and leaves instance null, so the next call tries
   * again.
   */
  public static synchronized TWConfiguration getInstance()
  {
    if ( instance == null )
    {
      try ( InputStream in = TWConfiguration.class.getResourceAsStream(RESOURCE) )
      {
        if ( in == null )
        {
          throw new IllegalStateException( RESOURCE + " is not on the classpath" );
        }
        instance = new TWConfiguration(new SAXBuilder().build(in).getRootElement());
      }
      catch (JDOMException | IOException e)
      {
        throw new IllegalStateException( "Cannot read " + RESOURCE, e );
      }
    }
    return instance;
  }

  public ServerConfig getServer()
  {
    return server;
  }

  public CommonConfig getCommon()
  {
    return common;
  }
}
