/*
 * Serializes access to one shared SQLiteDatabase on a single named worker thread. acquire and
 * release keep a reference count that opens the writable database on first use and closes it when
 * the count reaches zero. query waits for its result while submit does not. Every task runs on
 * that thread in submission order, so the database and count fields are only touched there.
 */
package com.baidu.mapframework.component2.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseOperator {
    private final SQLiteOpenHelper helper;
    private final ExecutorService executor;

    private SQLiteDatabase database;
    private int openCount;

    public DatabaseOperator(SQLiteOpenHelper dbHelper) {
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("database_operator"));
        openCount = 0;
        helper = dbHelper;
    }

    /**
     * Returns immediately and opens later on the worker; a failure there is reported rather than
     * thrown, leaving database as it was.
     */
    public void acquire() throws SQLiteException {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                openCount++;
                try {
                    if (database == null || !database.isOpen()) {
                        database = helper.getWritableDatabase();
                    }
                }catch (Exception ex){
                    CrashReporter.logException(ex);
                }
            }
        });
    }

    /**
     * At zero the database is closed and cleared, so later query or submit calls receive null
     * until the next acquire.
     */
    public void release() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                openCount--;
                if (openCount == 0 && database != null) {
                    try {
                        if (database.isOpen()) {
                            database.close();
                        }
                    }catch (Exception ex){
                        CrashReporter.logException(ex);
                    }

                    database = null;
                }
            }
        });
    }

    /**
     * Blocks the caller until the task has run, and returns null both when apply returns null and
     * when it throws. It must not be called from a task already on the worker, since that single
     * thread could never release the latch.
     */
    public <T> T query(final DatabaseOperation<T> call) throws InterruptedException {
        final CountDownLatch s = new CountDownLatch(1);
        final LinkedList<T> list = new LinkedList<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    list.add(0, call.apply(database));
                }catch (Exception ex){
                    CrashReporter.logException(ex);
                }
                s.countDown();
            }
        });

        s.await();
        return list.isEmpty() ? null : list.getFirst();
    }

    /**
     * Fire-and-forget: the result is dropped and exceptions are only reported.
     */
    public void submit(final DatabaseOperation call) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call.apply(database);
                }catch (Exception ex){
                    CrashReporter.logException(ex);
                }
            }
        });
    }


    public interface DatabaseOperation<T> {
        T apply(SQLiteDatabase database);
    }
}
