package alrano;

import java.beans.BeanDescriptor;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bean info that describes chosen methods of a bean to a script engine, each with a display name
 * and named arguments.
 */
public abstract class TWBeanInfo extends SimpleBeanInfo
{
  private static final Logger logger = Logger.getLogger(TWBeanInfo.class.getName());

  private final MethodInfo[] methodInfo;

  /**
   * The array is kept as given, not copied, and the descriptors are rebuilt from it on each
   * getMethodDescriptors call.
   */
  public TWBeanInfo(MethodInfo[] methodInfo)
  {
    this.methodInfo = methodInfo;
  }

  public abstract Class getBeanClass();

  @Override
  public BeanDescriptor getBeanDescriptor()
  {
    return new BeanDescriptor(getBeanClass());
  }

  /**
   * @return a descriptor of each method that the bean has; the others go to handleException
   */
  @Override
  public MethodDescriptor[] getMethodDescriptors()
  {
    // The capacity is an upper bound; the result is shorter by one for each method that is not
    // found.
    List<MethodDescriptor> descriptors = new ArrayList<MethodDescriptor>(methodInfo.length);
    for ( MethodInfo info : methodInfo )
    {
      try
      {
        descriptors.add(info.toMethodDescriptor());
      }
      catch (NoSuchMethodException e)
      {
        // A missing method drops only its own descriptor; the rest are still returned.
        handleException(e);
      }
    }
    return descriptors.toArray(new MethodDescriptor[descriptors.size()]);
  }

  /**
   * Called for a method that is left out of the descriptors.
   */
  protected void handleException(Throwable exception)
  {
    // Logged at FINE, which is below the default INFO level, so a dropped method is silent unless
    // logging is turned up.
    logger.log(Level.FINE, "Method left out of the bean info", exception);
  }

  /**
   * A method of the bean, found by its name and the types of the arguments added.
   */
  public static class MethodInfo
  {
    private final Class bean;
    private final String name;
    private final String displayName;
    private final List<Class> argumentTypes = new ArrayList<Class>();
    private final List<String> argumentNames = new ArrayList<String>();

    public MethodInfo(Class bean, String name, String displayName)
    {
      this.bean = bean;
      this.name = name;
      this.displayName = displayName;
    }

    public void addArgument(Class type, String argumentName)
    {
      // Types and names are kept in step: type i selects the method's parameter i and name i
      // describes it, so arguments must be added in parameter order.
      argumentTypes.add(type);
      argumentNames.add(argumentName);
    }

    MethodDescriptor toMethodDescriptor() throws NoSuchMethodException
    {
      ParameterDescriptor[] parameters = new ParameterDescriptor[argumentNames.size()];
      for ( int i = 0; i < parameters.length; i++ )
      {
        parameters[i] = new ParameterDescriptor();
        parameters[i].setName(argumentNames.get(i));
        // The argument name is also used as its display name.
        parameters[i].setDisplayName(argumentNames.get(i));
      }
      // getMethod finds only public methods, inherited ones included, with exactly these parameter
      // types; anything else throws NoSuchMethodException.
      MethodDescriptor descriptor = new MethodDescriptor(
        bean.getMethod(name, argumentTypes.toArray(new Class[argumentTypes.size()])), parameters);
      descriptor.setDisplayName(displayName);
      return descriptor;
    }
  }
}
