package com.lombardisoftware.client.persistence;

import com.lombardisoftware.client.persistence.common.ID;
import com.lombardisoftware.client.persistence.common.POType;
import com.lombardisoftware.core.AlraNoException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Reads the one row that a factory's query finds for an id, through jdbc/AlraNoDB.
 */
final class Rows
{
  /**
   * Looked up on every read; the data source is not cached.
   */
  private static final String DATA_SOURCE = "jdbc/AlraNoDB";

  private Rows()
  {
  }

  /**
   * @param sql a query with one parameter, the id's number
   * @return the row's columns in select order
   * @throws AlraNoException if there is no such row, or it cannot be read
   */
  static Object[] findOne(String sql, ID<?> id) throws AlraNoException
  {
    try
    {
      DataSource dataSource = (DataSource) new InitialContext().lookup(DATA_SOURCE);
      try ( Connection connection = dataSource.getConnection();
            PreparedStatement statement = connection.prepareStatement(sql) )
      {
        // Only the id's number is bound, whatever its kind, so the caller's query must match the
        // kind of id it passes.
        statement.setBigDecimal(1, ID.getBigDecimal(id));
        try ( ResultSet resultSet = statement.executeQuery() )
        {
          // Only the first row is read; any further rows are ignored.
          if ( !resultSet.next() )
          {
            throw new AlraNoException( "No such object: " + id );
          }
          Object[] row = new Object[resultSet.getMetaData().getColumnCount()];
          for ( int i = 0; i < row.length; i++ )
          {
            row[i] = resultSet.getObject(i + 1);
          }
          return row;
        }
      }
    }
    catch (SQLException | NamingException e)
    {
      // Lookup and SQL failures are wrapped with their cause kept. The no-row AlraNoException
      // above is not one of these types, so it passes through unwrapped.
      throw new AlraNoException( "Cannot read " + id, e );
    }
  }

  static <T extends POType<T>> ID<T> id(POType<T> type, Object value)
  {
    // Going through toString lets BigDecimal, Long or any other numeric column parse. A null
    // column throws NullPointerException here.
    return ID.get(type, value.toString());
  }
}
