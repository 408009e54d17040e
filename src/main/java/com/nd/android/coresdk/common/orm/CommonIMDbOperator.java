/*
 * Generic base for table access objects: a subclass fixes the entity type, the constructor derives
 * the entity class and table name, and every operation forwards to a shared DbUtils with that
 * table name. saveOrUpdate, delete, deleteAll and deleteByBuilder are queued on the IO scheduler
 * and return at once, while the other operations run on the caller's thread. Each caught
 * DbException is logged and swallowed, so callers see empty lists, null or false instead.
 */
package com.nd.android.coresdk.common.orm;

import com.nd.android.coresdk.common.orm.frame.DbUtils;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;
import com.nd.android.coresdk.common.orm.frame.exception.DbException;
import com.nd.android.coresdk.common.orm.frame.sqlite.Selector;
import com.nd.android.coresdk.common.orm.frame.sqlite.WhereBuilder;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.android.coresdk.common.tools.ErrorUtils;
import com.nd.sdp.im.common.executor.ImComExecutor;
import com.nd.sdp.im.common.utils.reflect.ReflectUtils;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CommonIMDbOperator<T> {

    private final Class<T> entityClass;
    protected DbUtils mDbUtils;
    protected String mTableName;

    protected CommonIMDbOperator() {
        mTableName = "";
        createDb();
        entityClass = ReflectUtils.getTypicalClass(getClass());
        if (entityClass.isAnnotationPresent(Table.class)) {
            mTableName = entityClass.getAnnotation(Table.class).name();
        }
    }

    protected void createDb() {
        mDbUtils = IMDbUtils.createDefaultIM();
    }


    public void saveOrUpdate(final T entity) {
        if (entity == null) {
            return;
        }

        // The write is queued on the IO scheduler, so the entity may be stored after this method
        // returns, and callers cannot learn whether it succeeded.
        RxJavaUtils.safeSubscribe(Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    mDbUtils.saveOrUpdate(entity, mTableName);
                } catch (DbException e) {
                    logException(e);
                }
                // onCompleted comes after the try/catch, so the subscription finishes even when
                // the save fails.
                subscriber.onCompleted();
            }
        }).subscribeOn(ImComExecutor.getInstance().getIoScheduler()));
    }

    public void saveOrUpdateWithoutTransaction(T model) {
        if (model == null) {
            return;
        }

        // Runs synchronously on the caller's thread, so on return the save has either finished or
        // its failure has been logged.
        try {
            mDbUtils.saveOrUpdateWithNoTransaction(model, mTableName);
        } catch (DbException e) {
            logException(e);
        }
    }

    public List<T> findBySelector(com.nd.android.coresdk.common.orm.frame.sqlite.Selector selector) {
        // Always returns a fresh mutable list that is never null: empty for a null selector, a
        // null result or a failed query.
        List<T> resultList = new ArrayList<>();
        if (selector == null) {
            return resultList;
        }

        try {
            List<T> list = mDbUtils.findAll(selector, mTableName);
            if (list != null) {
                resultList.addAll(list);
            }

        } catch (DbException e) {
            logException(e);
        }
        return resultList;
    }

    /**
     * Unlike the list finders, this can return null: when nothing matches, when the selector is
     * null, or when the query fails.
     */
    public T findFirstBySelector(Selector selector) {
        if(selector != null){
            try {
                return mDbUtils.findFirst(selector, mTableName);
            } catch (DbException e) {
                logException(e);
            }
        }
        return null;
    }

    public List<T> findAll(Selector selector) {

        List<T> list = null;
        List<T> resultList = new ArrayList<>();
        try {
            // A null selector means no filter, so the lookup goes by entity class and table name
            // alone.
            if (selector == null) {
                list = mDbUtils.findAll(entityClass, mTableName);
            } else {
                list = mDbUtils.findAll(selector, mTableName);
            }
        } catch (DbException e) {
            logException(e);
        }

        if (list != null) {
            resultList.addAll(list);
        }

        return resultList;
    }


    public void delete(final T model) {
        if (model == null) {
            return;
        }

        RxJavaUtils.safeSubscribe(Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    mDbUtils.delete(model, mTableName);
                } catch (DbException e) {
                    logException(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ImComExecutor.getInstance().getIoScheduler()));
    }


    /**
     * Null or empty lists are dropped before scheduling; the list is handed to DbUtils.deleteAll
     * without mTableName.
     */
    public void deleteAll(final List<T> list) {
        if(ArrayUtils.isEmpty(list)){
            return;
        }
        RxJavaUtils.safeSubscribe(Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    mDbUtils.deleteAll(list);
                } catch (DbException e) {
                    logException(e);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(ImComExecutor.getInstance().getIoScheduler()));
    }

    /**
     * Deletes by condition on the IO scheduler and can only be called from subclasses; a null
     * builder is ignored rather than treated as a full delete.
     */
    protected void deleteByBuilder(final WhereBuilder whereBuilder) {
        if (whereBuilder == null) {
            return;
        }

        RxJavaUtils.safeSubscribe(Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    mDbUtils.delete(entityClass, whereBuilder, mTableName);
                } catch (DbException e) {
                    logException(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ImComExecutor.getInstance().getIoScheduler()));
    }

    public boolean dropTable() {
        try {
            // After the table is removed, rows are deleted with a null condition if the table
            // still exists; true means no DbException occurred, not that the table is gone.
            com.nd.android.coresdk.common.orm.frame.table.Table.remove(mDbUtils, entityClass, mTableName);
            if (mDbUtils.tableIsExist(entityClass, mTableName)) {
                mDbUtils.delete(entityClass, null, mTableName);
            }
            return true;
        } catch (DbException e) {
            logException(e);
            return false;
        }
    }

    /**
     * Executes raw SQL synchronously; a failure is logged and not reported to the caller.
     */
    public void execNonQuery(String sql){
        try {
            mDbUtils.execNonQuery(sql);
        } catch (DbException e) {
            logException(e);
        }
    }

    /**
     * Logs under the concrete subclass's simple name, so each entry shows which operator failed.
     */
    private void logException(Exception e) {
        if (e == null) {
            return;
        }
        ErrorUtils.logger(getClass().getSimpleName(), e);
    }
}
