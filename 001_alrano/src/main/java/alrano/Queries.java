package alrano;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.jdom.Element;

/**
 * Runs report queries on the data sources that JNDI names.
 */
public class Queries
{
  /**
   * @param locale the locale to write dates and timestamps in (medium date and time), or null to
   *               write them as JDBC gives them
   * @return a recordSet element holding one record element per row, each holding one element per
   *         column in select order, named by its label, with the value as its text (empty for null)
   */
  public static Element executeSQL(String sql, String dataSourceName, Locale locale)
  throws SQLException, NamingException
  {
    // The name is looked up on each call. A name missing from JNDI throws NamingException before
    // any connection is opened.
    DataSource dataSource = (DataSource) new InitialContext().lookup(dataSourceName);
    DateFormat dateFormat = locale == null ? null : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    Element recordSet = new Element("recordSet");
    // try-with-resources closes the result set, statement and connection in reverse order, even
    // when reading a row fails.
    try ( Connection connection = dataSource.getConnection();
          Statement statement = connection.createStatement();
          ResultSet resultSet = statement.executeQuery(sql) )
    {
      ResultSetMetaData metaData = resultSet.getMetaData();
      while ( resultSet.next() )
      {
        Element record = new Element("record");
        for ( int i = 1; i <= metaData.getColumnCount(); i++ )
        {
          String value;
          int type = metaData.getColumnType(i);
          // Only DATE and TIMESTAMP columns are formatted. TIME columns, and every column when no
          // locale is given, use getString, so their text is whatever the driver writes.
          if ( dateFormat != null && (type == Types.DATE || type == Types.TIMESTAMP) )
          {
            Timestamp timestamp = resultSet.getTimestamp(i);
            // A null date maps to null here and is written as empty text below, the same as a null
            // string column.
            value = timestamp == null ? null : dateFormat.format(timestamp);
          }
          else
          {
            value = resultSet.getString(i);
          }
          // Column labels become element names, so JDOM rejects a label that is not a valid XML
          // name, such as one with a space.
          record.addContent(new Element(metaData.getColumnLabel(i)).setText(value == null ? "" : value));
        }
        recordSet.addContent(record);
      }
    }
    return recordSet;
  }
}
