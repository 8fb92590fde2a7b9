// Stand-in for LiteOrm's QueryBuilder, written here from the app's callers (util.KdbbDB), not the
// real library: the class to read, an optional WhereBuilder and an optional ORDER BY clause (given
// as SQL, e.g. "update_time desc").
package com.litesuits.orm.db.assit;

public class QueryBuilder {
    private final Class<?> queryClass;
    private WhereBuilder where;
    private String orderBy;

    public QueryBuilder(Class<?> queryClass) {
        this.queryClass = queryClass;
    }

    public QueryBuilder where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public QueryBuilder orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Class<?> getQueryClass() {
        return queryClass;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
