/*
 * Static shortcuts for saving, querying and deleting entities in the application's LiteOrm
 * database. Condition strings take the form column=value and are split at the first "=" into a
 * trimmed column name and value for an equality WhereBuilder. A condition without "=" makes
 * substring throw StringIndexOutOfBoundsException. KDBBApplication.app and its liteOrmDB must be
 * set up before any method here is called.
 */
package com.kd.koudaibaobiao.util;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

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
        // Saves the entries one at a time, each with its own save call.
        for (int i = 0; i < list.size(); i++) {
            KDBBApplication.app.liteOrmDB.save(list.get(i));
        }
    }

    /**
     * 查询此类下的所有对象
     *
     * @param clazz
     * @return
     */
    public static <T> List<T> findAllByClass(Class<T> clazz) {
        return KDBBApplication.app.liteOrmDB.query(clazz);
    }

    /**
     * 查询此类下的全部对象，仅当只有一个对象时返回该对象，否则返回null
     *
     * @param clazz
     * @param strWhere
     * @return
     */
    public static Object findOneByWhere(Class<?> clazz, String strWhere) {
        // Returns an object only when the table holds exactly one row; 0 rows or 2 rows both give
        // null.
        Object ml = null;
        List<?> dataList = KDBBApplication.app.liteOrmDB.query(clazz);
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
     * @param clazz
     * @param strWhere
     * @return
     */
    public static List<?> findByWhere(Class<?> clazz, String strWhere) {
        // " age = 30 " becomes column "age" equals "30". For "k=a=b" the value is "a=b", because
        // only the first "=" splits.
        QueryBuilder qb = new QueryBuilder(clazz)
                .where(WhereBuilder.create().equals(
                        strWhere.substring(0, strWhere.indexOf("=")).trim(),
                        strWhere.substring(strWhere.indexOf("=") + 1,
                                strWhere.length()).trim()));
        return KDBBApplication.app.liteOrmDB.query(qb);
    }

    /**
     * 按排序条件查询此类下的所有对象
     *
     * @param clazz
     * @param strWhere
     * @return
     */
    public static List<?> findOrder(Class<?> clazz, String strWhere) {
        // Here strWhere is not a condition but the text passed to orderBy, such as a column name.
        QueryBuilder qb = new QueryBuilder(clazz).orderBy(strWhere);
        return KDBBApplication.app.liteOrmDB.query(qb);
    }

    /**
     * 查询此类下符合条件的对象并排序
     *
     * @param clazz
     * @param strWhere
     * @return
     */
    public static List<?> findByWhereAndOrder(Class<?> clazz, String strOrder, String strWhere) {
        // The condition is parsed as in findByWhere, and strOrder is then applied as the ordering.
        QueryBuilder qb = new QueryBuilder(clazz)
                .where(WhereBuilder.create().equals(
                        strWhere.substring(0, strWhere.indexOf("=")).trim(),
                        strWhere.substring(strWhere.indexOf("=") + 1,
                                strWhere.length()).trim())).orderBy(strOrder);
        return KDBBApplication.app.liteOrmDB.query(qb);
    }

    /**
     * 删除此类下符合条件的对象
     *
     * @param clazz
     * @param strWhere
     */
    public static void deleteByWhere(Class<?> clazz, String strWhere) {

        // Deletes every row matching the column=value equality, parsed as in findByWhere.
        KDBBApplication.app.liteOrmDB.delete(clazz, WhereBuilder.create()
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
     * @param clazz
     */
    public static void deleteAllByClass(Class<?> clazz) {
        // Removes all rows but keeps the table, unlike dropTable, which removes the table itself.
        KDBBApplication.app.liteOrmDB.deleteAll(clazz);
    }

    public static void dropTable(Class<?> clazz) {
        KDBBApplication.app.liteOrmDB.dropTable(clazz);
    }

}
