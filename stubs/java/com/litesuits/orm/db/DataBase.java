// Stand-in for LiteOrm's DataBase, written here from the app's callers (util.KdbbDB), not the real
// library: a small object store on Android's SQLite. Each stored class has its own table (named from
// the class), created on first use, with one column per instance field (static, transient and
// synthetic fields left out, superclass fields included). Strings, numbers, booleans and byte[] are
// stored as they are; any other field type as Gson JSON. The key field is the one marked
// @PrimaryKey, else a field named "id" or "_id". save inserts or replaces by that key. Every value
// is bound as a parameter.
package com.litesuits.orm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataBase {
    private static final Gson GSON = new Gson();
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<Class<?>, Table>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    public DataBase(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    /** Inserts the object, or replaces the row with its key. Returns the row id, -1 for null. */
    public long save(Object entity) {
        if (entity == null) {
            return -1;
        }
        Table table = table(entity.getClass());
        Object key = get(table.key, entity);
        boolean assignKey = table.numericKey && (key == null || ((Number) key).longValue() == 0);
        if (key == null && !assignKey) {
            throw new IllegalArgumentException(entity.getClass().getName() + ": key " + table.key.getName() + " is null");
        }
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (Field field : table.fields) {
            if (assignKey && field == table.key) {
                continue;
            }
            columns.append(columns.length() > 0 ? "," : "").append(WhereBuilder.quote(field.getName()));
            marks.append(marks.length() > 0 ? ",?" : "?");
            values.add(toSql(field, entity));
        }
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " + table.name
                + " (" + columns + ") VALUES (" + marks + ")");
        try {
            for (int i = 0; i < values.size(); i++) {
                bind(statement, i + 1, values.get(i));
            }
            long rowId = statement.executeInsert();
            if (assignKey && rowId != -1) {
                setKey(table.key, entity, rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return read(claxx, "SELECT * FROM " + table(claxx).name, new Object[0]);
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> query(QueryBuilder builder) {
        Class<T> claxx = (Class<T>) builder.getQueryClass();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table(claxx).name);
        WhereBuilder where = builder.getWhereBuilder();
        Object[] args = new Object[0];
        if (where != null && where.getWhere().length() > 0) {
            sql.append(" WHERE ").append(where.getWhere());
            args = where.getWhereArgs();
        }
        if (builder.getOrderBy() != null && builder.getOrderBy().trim().length() > 0) {
            sql.append(" ORDER BY ").append(builder.getOrderBy());
        }
        return read(claxx, sql.toString(), args);
    }

    /** Deletes the rows of the class that match (every row when the builder holds no condition). */
    public int delete(Class<?> claxx, WhereBuilder where) {
        String sql = "DELETE FROM " + table(claxx).name;
        if (where != null && where.getWhere().length() > 0) {
            return update(sql + " WHERE " + where.getWhere(), where.getWhereArgs());
        }
        return update(sql, new Object[0]);
    }

    /** Deletes the row with the object's key. */
    public int delete(Object entity) {
        Table table = table(entity.getClass());
        return update("DELETE FROM " + table.name + " WHERE " + WhereBuilder.quote(table.key.getName()) + "=?",
                new Object[] {toSql(table.key, entity)});
    }

    public int deleteAll(Class<?> claxx) {
        return update("DELETE FROM " + table(claxx).name, new Object[0]);
    }

    public void dropTable(Class<?> claxx) {
        db.execSQL("DROP TABLE IF EXISTS " + describe(claxx).name);
        synchronized (created) {
            created.remove(claxx);
        }
    }

    private int update(String sql, Object[] args) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                bind(statement, i + 1, args[i]);
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private <T> ArrayList<T> read(Class<T> claxx, String sql, Object[] args) {
        Table table = table(claxx);
        String[] textArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            textArgs[i] = String.valueOf(args[i]);
        }
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, textArgs);
        try {
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : table.fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, fromSql(field, cursor, index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + claxx.getName() + " (needs a no-argument constructor)", e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The class's table, created in this database on first use. */
    private Table table(Class<?> claxx) {
        Table table = describe(claxx);
        synchronized (created) {
            if (!created.contains(claxx)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name).append(" (");
                for (int i = 0; i < table.fields.size(); i++) {
                    Field field = table.fields.get(i);
                    sql.append(i > 0 ? ", " : "").append(WhereBuilder.quote(field.getName())).append(' ')
                            .append(sqlType(field.getType()));
                    if (field == table.key) {
                        sql.append(" PRIMARY KEY");
                    }
                }
                db.execSQL(sql.append(')').toString());
                created.add(claxx);
            }
        }
        return table;
    }

    private static Table describe(Class<?> claxx) {
        Table table = TABLES.get(claxx);
        if (table == null) {
            table = new Table(claxx);
            TABLES.put(claxx, table);
        }
        return table;
    }

    private static final class Table {
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        final Field key;
        final boolean numericKey;

        Table(Class<?> claxx) {
            name = WhereBuilder.quote(claxx.getName().replace('.', '_').replace('$', '_'));
            Set<String> names = new HashSet<String>();
            Field marked = null;
            Field named = null;
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !names.add(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                    if (marked == null && field.isAnnotationPresent(PrimaryKey.class)) {
                        marked = field;
                    }
                    if (named == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        named = field;
                    }
                }
            }
            key = marked != null ? marked : named;
            if (key == null) {
                throw new IllegalStateException(claxx.getName() + " has no key field: mark one with @PrimaryKey or name it id");
            }
            Class<?> t = key.getType();
            numericKey = t == int.class || t == long.class || t == Integer.class || t == Long.class;
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == boolean.class || t == Boolean.class || t == byte.class || t == Byte.class || t == short.class
                || t == Short.class || t == int.class || t == Integer.class || t == long.class || t == Long.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object toSql(Field field, Object entity) {
        Object value = get(field, entity);
        if (value == null || value instanceof String || value instanceof Number || value instanceof byte[]) {
            return value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return GSON.toJson(value, field.getGenericType());
    }

    private static Object fromSql(Field field, Cursor cursor, int index) {
        Class<?> t = field.getType();
        if (t == String.class) {
            return cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s.length() > 0 ? s.charAt(0) : (t == char.class ? (Object) '\0' : null);
        } else if (t == byte[].class) {
            return cursor.getBlob(index);
        }
        return GSON.fromJson(cursor.getString(index), field.getGenericType());
    }

    private static void setKey(Field key, Object entity, long rowId) {
        try {
            Class<?> t = key.getType();
            key.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }
}
