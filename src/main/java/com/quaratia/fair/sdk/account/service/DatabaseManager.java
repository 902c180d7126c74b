/*
 * Keeps one shared LiteOrm database, fairdata.db, behind a singleton and passes save, query and
 * delete calls straight to it. init stores the application context and builds the instance. It
 * must run before getInstance, because the constructor reads that static context to build the
 * DataBaseConfig. The LiteOrm handle is a static field set in the constructor, so every caller
 * works on the same database.
 */
package com.quaratia.fair.sdk.account.service;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 * 使用 LiteOrm 数据库
 */

public class DatabaseManager {
    private static DatabaseManager ourInstance;
    private static Context context;
    /**
     * Static handle used by every instance method; it stays null until the first DatabaseManager
     * is constructed.
     */
    private static LiteOrm liteOrm;
    private DatabaseManager() {
        // 创建DataBaseConfig 对象
        DataBaseConfig config = new DataBaseConfig(context);
        // 将config.debuged设置为true， 查看insert、update、delete、query的SQL打印日志
        config.debugged = true;
        // 数据库默认版本为1， 如果版本升级，则版本号>1，会调用
        // 方法onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)；
        config.dbName = "fairdata.db";
        config.dbVersion = 2;
        // Cascade mode makes saves and deletes also follow the relations mapped between entity
        // classes.
        liteOrm = LiteOrm.newCascadeInstance(config);
    }

    public static synchronized DatabaseManager getInstance() {

        // getInstance is already synchronized, so the second check under the class lock only
        // guards against a concurrent init call.
        if(ourInstance==null){
            synchronized (DatabaseManager.class){
                if(ourInstance==null){
                    ourInstance = new DatabaseManager();
                }
            }
        }
        return ourInstance;
    }

    public static void init(Context context) {
        DatabaseManager.context = context;
        if(ourInstance==null){
            synchronized (DatabaseManager.class){
                if(ourInstance==null){
                    ourInstance = new DatabaseManager();
                }
            }
        }
    }


    /**
     * 保存实体类数据
     * @param entity
     * @param <T>
     * @return
     */
    public  <T> long insert(T entity) {
        // Stays 0 when save throws, because the exception is only printed; callers get 0 instead
        // of an error.
        long l = 0;
        try {
            l = liteOrm.save(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * 保存实体类多条数据
     * @param list
     * @param <T>
     */
    public <T> void insertAll(List<T> list) {
        // Unlike insert, a failure here is not caught and reaches the caller.
        liteOrm.save(list);
    }

    /**
     * 根据实体类获取数据
     * @param tClass
     * @param <T>
     * @return
     */
    public  <T> List<T> getQueryAll(Class<T> tClass) {
        return liteOrm.query(tClass);
    }



    public <T> List<T> getQueryByWhereAccount(Class<T> tClass, String where, String value) {
        // The column name is joined with "=?" and the value is bound as an argument; for example
        // where "account" and value "abc" give the clause account=? with abc bound.
        return liteOrm.<T>query(new QueryBuilder<T>(tClass).where(where+"=?", new String[]{value}));
    }




    /**
     * 其它更多数据操作类型，参考具体的接口文档或 QueryBuilder 类中定义的关键字编写。
     */


    public  <T> void delete(T entity) {
        liteOrm.delete(entity);
    }
    public  <T> void delete(Class<T> entity) {
        // Given a class, this removes every stored row of that entity type.
        liteOrm.delete(entity);
    }
    public <T> void deleteList(List<T> list) {
        liteOrm.delete(list);
    }

    public void deleteDatabase() {
        liteOrm.deleteDatabase();
    }



}
