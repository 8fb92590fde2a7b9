// Stand-in for LiteOrm's WhereBuilder, written here from the app's callers (util.KdbbDB), not the
// real library: equals(column, value) adds "column = ?" (joined with AND), the value kept to be bound
// as a parameter.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;

public class WhereBuilder {
    private final StringBuilder where = new StringBuilder();
    private final ArrayList<Object> args = new ArrayList<Object>();

    public static WhereBuilder create() {
        return new WhereBuilder();
    }

    public WhereBuilder equals(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(quote(column));
        if (value == null) {
            where.append(" IS NULL");
        } else {
            where.append("=?");
            args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
        }
        return this;
    }

    /** The condition with ? placeholders, empty when nothing was added. */
    public String getWhere() {
        return where.toString();
    }

    public Object[] getWhereArgs() {
        return args.toArray();
    }

    /** A column or table name as an SQL identifier. */
    public static String quote(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
}
