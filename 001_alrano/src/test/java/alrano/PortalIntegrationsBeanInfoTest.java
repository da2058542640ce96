/*
 * Checks through java.beans introspection that the BeanInfo of PortalIntegrations describes its
 * script-callable report methods. Methods are looked up by display names of the form
 * name(ParamTypes), such as instanceClosed(String, String), and their parameters are expected to
 * carry names like bpdIds instead of defaults. The number of described methods declared by the
 * class itself must match the registered total.
 */
package alrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PortalIntegrationsBeanInfoTest
{
  @Test
  public void describesTheScriptCallableMethodsWithDisplayNamesAndNamedParameters() throws Exception
  {
    BeanInfo beanInfo = Introspector.getBeanInfo(PortalIntegrations.class);
    assertEquals(PortalIntegrations.class, beanInfo.getBeanDescriptor().getBeanClass());

    Map<String, MethodDescriptor> byDisplayName = new HashMap<String, MethodDescriptor>();
    // Keying by display name means two descriptors sharing one would overwrite each other, so the
    // count below counts distinct display names.
    for ( MethodDescriptor descriptor : beanInfo.getMethodDescriptors() )
    {
      byDisplayName.put(descriptor.getDisplayName(), descriptor);
    }

    MethodDescriptor instanceClosed = byDisplayName.get("instanceClosed(String, String)");
    assertNotNull(instanceClosed);
    assertEquals("instanceClosed", instanceClosed.getMethod().getName());
    ParameterDescriptor[] parameters = instanceClosed.getParameterDescriptors();
    assertEquals(2, parameters.length);
    assertEquals("bpdIds", parameters[0].getName());
    assertEquals("highValue", parameters[1].getName());

    assertEquals(0, byDisplayName.get("myPerformanceTeams()").getMethod().getParameterTypes().length);
    assertEquals("taskIds", byDisplayName.get("taskDetails(String, String)").getParameterDescriptors()[1].getName());
    // every one of the 31 registered methods exists, so none is left out
    int registered = 0;
    for ( String displayName : byDisplayName.keySet() )
    {
      // Only descriptors whose method PortalIntegrations declares itself are counted, so any from
      // a superclass are left out.
      if ( byDisplayName.get(displayName).getMethod().getDeclaringClass() == PortalIntegrations.class )
      {
        registered++;
      }
    }
    assertEquals(31, registered);
  }
}
