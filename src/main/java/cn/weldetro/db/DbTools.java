package cn.weldetro.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.weldetro.common.modules.logger.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 通过反射把实体中以 "_d" 结尾的 getter/setter 映射为表字段（id_d 对应 _id）
 */
public class DbTools
{
  public static final String TAG = DbTools.class.getSimpleName();
  
  /**
   * Looks for the first public getter whose suffix is id_d, reads the id and deletes the matching
   * row. An entity with no such getter causes no delete. An id that is not a Long throws
   * ClassCastException, which is caught and logged.
   */
  public static void deleteFromDb(Object... sourcedata)
  {
    Object id = null;
    try
    {
      Context context = (Context)sourcedata[0];
      Class entityClass = sourcedata[1].getClass();
      for (Method method : entityClass.getMethods())
      {
        String name = method.getName();
        // For example, getId_d gives suffix "id_d" and matches, while getMsg_id_d gives "msg_id_d"
        // and does not.
        if (name.startsWith("get") && !name.startsWith("getClass") && name.contains("_d")
            && name.substring(3, name.length()).toLowerCase().equalsIgnoreCase("id_d"))
        {
          id = method.invoke(sourcedata[1]);
          break;
        }
      }
      if (id != null)
      {
        // The id is concatenated into the selection, so id 42 becomes "_id = 42", run against the
        // path .../ChatContentColumn for a ChatContentColumn entity.
        context.getContentResolver().delete(Uri.parse("content://cn.weldetro.providers.chat/" + entityClass.getSimpleName()), "_id = " + (Long)id, null);
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.log(TAG, e.getMessage());
    }
  }
  
  /**
   * Returns the provider's URI for the new row, or null if reflection or the insert throws.
   */
  public static Uri insertIntoDb(Object... sourceData)
  {
    Uri uri;
    try
    {
      Context context = (Context)sourceData[0];
      ContentValues values = new ContentValues();
      Class entityClass = sourceData[1].getClass();
      for (Method method : entityClass.getMethods())
      {
        String name = method.getName();
        if (name.startsWith("get") && !name.startsWith("getClass") && name.contains("_d"))
        {
          // For example, getVoiceLength_d yields column voicelength_d; the "_d" stays part of the
          // column name.
          String column = name.substring(3, name.length()).toLowerCase();
          Object value = method.invoke(sourceData[1]);
          // The entity's id is written to _id as it stands, so the row gets whatever id_d holds. A
          // primitive long comes back from invoke boxed as Long, which the cast needs.
          if (column.equalsIgnoreCase("id_d"))
          {
            values.put("_id", (Long)value);
          }
          else
          {
            // Only these six value types are copied. A null result matches no instanceof test, so
            // a null String field adds no column at all.
            if (value instanceof String) {
              values.put(column, (String)value);
            }
            if (value instanceof Integer) {
              values.put(column, (Integer)value);
            }
            if (value instanceof Long) {
              values.put(column, (Long)value);
            }
            // Booleans go in as 1 or 0, the same form queryFromDb reads back with getInt.
            if (value instanceof Boolean)
            {
              if ((Boolean)value) {
                values.put(column, Integer.valueOf(1));
              } else {
                values.put(column, Integer.valueOf(0));
              }
            }
            if (value instanceof Double) {
              values.put(column, (Double)value);
            }
            if (value instanceof Float) {
              values.put(column, (Float)value);
            }
          }
        }
      }
      uri = context.getContentResolver().insert(Uri.parse("content://cn.weldetro.providers.chat/" + entityClass.getSimpleName()), values);
      Logger.log(TAG, "insertIntoDb return uri : " + uri);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.log(TAG, e.getMessage());
      uri = null;
    }
    return uri;
  }
  
  /**
   * Here index 1 must be the Class itself, and index 2, if present, a selection string. Each row
   * becomes a new instance made through the public no-argument constructor.
   */
  public static ArrayList<Object> queryFromDb(Object... sourcedata)
  {
    ArrayList<Object> entities;
    try
    {
      Context context = (Context)sourcedata[0];
      Class entityClass = (Class)sourcedata[1];
      Method[] methods = entityClass.getMethods();
      entities = new ArrayList<>();
      String selection = sourcedata.length > 2 ? (String)sourcedata[2] : null;
      Cursor cursor = context.getContentResolver().query(Uri.parse("content://cn.weldetro.providers.chat/" + entityClass.getSimpleName()), null, selection, null, null);
      // A null cursor skips the loop, but the isClosed call below then throws
      // NullPointerException. That exception is caught, so the method returns null rather than an
      // empty list.
      while (cursor != null && cursor.moveToNext())
      {
        Object entity = entityClass.newInstance();
        for (Method method : methods)
        {
          String name = method.getName();
          if (name.startsWith("set") && name.contains("_d"))
          {
            // Setter names map the same way as getters, so setVoiceLength_d reads column
            // voicelength_d and setId_d reads _id.
            String column = name.substring(3, name.length()).toLowerCase();
            if (column.equalsIgnoreCase("id_d")) {
              column = "_id";
            }
            // Only the first parameter's type is checked; a setter whose type is none of these six
            // is not called.
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes[0] == String.class) {
              method.invoke(entity, cursor.getString(cursor.getColumnIndex(column)));
            }
            if (parameterTypes[0] == int.class) {
              method.invoke(entity, cursor.getInt(cursor.getColumnIndex(column)));
            }
            if (parameterTypes[0] == long.class) {
              method.invoke(entity, cursor.getLong(cursor.getColumnIndex(column)));
            }
            if (parameterTypes[0] == double.class) {
              method.invoke(entity, cursor.getDouble(cursor.getColumnIndex(column)));
            }
            if (parameterTypes[0] == float.class) {
              method.invoke(entity, cursor.getFloat(cursor.getColumnIndex(column)));
            }
            if (parameterTypes[0] == boolean.class)
            {
              int flag = cursor.getInt(cursor.getColumnIndex(column));
              // Only 0 and 1 are mapped. For any other stored value the setter is not called, and
              // the field keeps what the new instance started with.
              if (flag == 0) {
                method.invoke(entity, false);
              } else if (flag == 1) {
                method.invoke(entity, true);
              }
            }
          }
        }
        entities.add(entity);
      }
      if (!cursor.isClosed()) {
        cursor.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.log(TAG, e.getMessage());
      entities = null;
    }
    return entities;
  }
  
  /**
   * Collects the same column values as insertIntoDb, including _id. It then updates the single row
   * addressed by appending the id to the URI, for example .../ChatContentColumn/42, with no extra
   * selection. Without an id_d getter nothing is updated.
   */
  public static void updateFromDb(Object... sourcedata)
  {
    Object id = null;
    try
    {
      Context context = (Context)sourcedata[0];
      ContentValues values = new ContentValues();
      Class entityClass = sourcedata[1].getClass();
      for (Method method : entityClass.getMethods())
      {
        String name = method.getName();
        if (name.startsWith("get") && !name.startsWith("getClass") && name.contains("_d"))
        {
          String column = name.substring(3, name.length()).toLowerCase();
          Object value = method.invoke(sourcedata[1]);
          if (column.equalsIgnoreCase("id_d"))
          {
            values.put("_id", (Long)value);
            id = value;
          }
          else
          {
            if (value instanceof String) {
              values.put(column, (String)value);
            }
            if (value instanceof Integer) {
              values.put(column, (Integer)value);
            }
            if (value instanceof Long) {
              values.put(column, (Long)value);
            }
            if (value instanceof Boolean)
            {
              if ((Boolean)value) {
                values.put(column, Integer.valueOf(1));
              } else {
                values.put(column, Integer.valueOf(0));
              }
            }
            if (value instanceof Double) {
              values.put(column, (Double)value);
            }
            if (value instanceof Float) {
              values.put(column, (Float)value);
            }
          }
        }
      }
      if (id != null)
      {
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://cn.weldetro.providers.chat/" + entityClass.getSimpleName()), (Long)id);
        context.getContentResolver().update(uri, values, null, null);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.log(TAG, e.getMessage());
    }
  }
}
