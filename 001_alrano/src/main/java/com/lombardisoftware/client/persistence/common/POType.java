package com.lombardisoftware.client.persistence.common;

/**
 * The kinds of persistent objects. Each kind is a nested type, used to type an {@link ID}, and a
 * static field of the same name holding its one instance.
 */
public abstract class POType<T extends POType<T>>
{
  /**
   * Private constructors plus the single static fields below make one instance per kind, so kinds
   * are compared with ==.
   */
  public static final class User extends POType<User> { private User() { super("User", 1); } }
  public static final class Project extends POType<Project> { private Project() { super("Project", 2); } }
  public static final class Branch extends POType<Branch> { private Branch() { super("Branch", 3); } }
  public static final class Snapshot extends POType<Snapshot> { private Snapshot() { super("Snapshot", 4); } }
  public static final class BPD extends POType<BPD> { private BPD() { super("BPD", 25); } }
  public static final class ManagedAsset extends POType<ManagedAsset> { private ManagedAsset() { super("ManagedAsset", 61); } }

  /**
   * Each field shares its nested type's name: in an expression the name means the field, and in a
   * type position it means the class.
   */
  public static final User User = new User();
  public static final Project Project = new Project();
  public static final Branch Branch = new Branch();
  public static final Snapshot Snapshot = new Snapshot();
  public static final BPD BPD = new BPD();
  public static final ManagedAsset ManagedAsset = new ManagedAsset();

  /**
   * parse searches only this array, so a kind left out of it cannot be read from a string. Names
   * and numbers must be unique here, because the first match wins.
   */
  static final POType<?>[] ALL = { User, Project, Branch, Snapshot, BPD, ManagedAsset };

  private final String name;
  private final int number;

  private POType(String name, int number)
  {
    this.name = name;
    this.number = number;
  }

  public String getName()
  {
    return name;
  }

  public int getNumber()
  {
    return number;
  }

  /**
   * @return the id typed as this kind
   * @throws IllegalArgumentException if the id is of another kind
   */
  @SuppressWarnings("unchecked")
  public ID<T> cast(ID<?> id)
  {
    // An identity comparison is enough because each kind has exactly one instance.
    if ( id.getType() != this )
    {
      throw new IllegalArgumentException( id + " is not a " + name + " id" );
    }
    return (ID<T>) id;
  }

  @Override
  public String toString()
  {
    return name;
  }
}
