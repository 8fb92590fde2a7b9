package com.kd.koudaibaobiao.util;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

/**
 * Static helpers over the app-wide LiteOrm database.
 */
public class KdbbDB {

    /**
     * 保存实体类
     *
     * @param object
     */
    public static void addByEntity(Object object) {
        if(object==null){
            return;
        }
        KDBBApplication.app.liteOrmDB.save(object);
    }

    /**
     * 保存实体类List<T>
     *
     * @param list
     */
    public static void addByEntityList(List<?> list) {
        // Throws NullPointerException on a null list; null elements are passed to save as they
        // are.
        for (int i = 0; i < list.size(); i++) {
            KDBBApplication.app.liteOrmDB.save(list.get(i));
        }
    }

    /**
     * 查询此类下的所有对象
     *
     * @param clay
     * @return
     */
    public static <T> List<T> findAllByClass(Class<T> clay) {
        return KDBBApplication.app.liteOrmDB.query(clay);
    }

    /**
     * 查询此类下的全部对象，仅当只有一个对象时返回该对象，否则返回null
     *
     * @param clay
     * @param strWhere
     * @return
     */
    public static Object findOneByWhere(Class<?> clay, String strWhere) {
        // strWhere is ignored; the result is non-null only when the whole table has exactly one
        // row.
        Object ml = null;
        List<?> dataList = KDBBApplication.app.liteOrmDB.query(clay);
        if (dataList.size() == 1) {
            ml = dataList.get(0);
        } else {
            ml = null;
        }
        return ml;
    }

    /**
     * 查询此类下符合条件的多个对象 (strWhere="PicName=20150123144653408", 按第一个"="拆分为字段与值)
     *
     * @param clay
     * @param strWhere
     * @return
     */
    public static List<?> findByWhere(Class<?> clay, String strWhere) {
        // Splits at the first "=", trims both sides and matches by equality. "name = a=b" matches
        // name to "a=b"; without "=" substring throws StringIndexOutOfBoundsException.
        QueryBuilder qb = new QueryBuilder(clay)
                .where(WhereBuilder.create().equals(
                        strWhere.substring(0, strWhere.indexOf("=")).trim(),
                        strWhere.substring(strWhere.indexOf("=") + 1,
                                strWhere.length()).trim()));
        return KDBBApplication.app.liteOrmDB.query(qb);
    }

    /**
     * 按排序条件查询此类下的所有对象
     *
     * @param clay
     * @param strWhere
     * @return
     */
    public static List<?> findOrder(Class<?> clay, String strWhere) {
        // strWhere here is the order clause, passed to orderBy as given.
        QueryBuilder qb = new QueryBuilder(clay).orderBy(strWhere);
        return KDBBApplication.app.liteOrmDB.query(qb);
    }

    /**
     * 查询此类下符合条件的对象并排序
     *
     * @param clay
     * @param strWhere
     * @return
     */
    public static List<?> findByWhereAndOrder(Class<?> clay, String strOrder, String strWhere) {
        QueryBuilder qb = new QueryBuilder(clay)
                .where(WhereBuilder.create().equals(
                        strWhere.substring(0, strWhere.indexOf("=")).trim(),
                        strWhere.substring(strWhere.indexOf("=") + 1,
                                strWhere.length()).trim())).orderBy(strOrder);
        return KDBBApplication.app.liteOrmDB.query(qb);
    }

    /**
     * 删除此类下符合条件的对象
     *
     * @param clay
     * @param strWhere
     */
    public static void deleteByWhere(Class<?> clay, String strWhere) {

        // Same "field=value" rule as findByWhere; every matching row is deleted.
        KDBBApplication.app.liteOrmDB.delete(clay, WhereBuilder.create()
                .equals(strWhere.substring(0, strWhere.indexOf("=")).trim(),
                        strWhere.substring(strWhere.indexOf("=") + 1,
                                strWhere.length()).trim()));
    }

    /**
     * 删除指定对象
     *
     * @param object
     */
    public static void deleteByEntity(Object object) {
        if (object != null) {
            KDBBApplication.app.liteOrmDB.delete(object);
        }
    }

    /**
     * 删除某个表的全部数据
     *
     * @param clary
     */
    public static void deleteAllByClass(Class<?> clary) {
        KDBBApplication.app.liteOrmDB.deleteAll(clary);
    }

    public static void dropTable(Class<?> clary) {
        KDBBApplication.app.liteOrmDB.dropTable(clary);
    }

}
