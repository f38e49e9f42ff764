/*
 * Entry point of the greenDAO schema: creates or drops the six tables, opens the database at
 * version 17, and builds sessions that share one map of DAO configurations. Create and drop go
 * through each DAO's static table method in the same order.
 */
package telririo.com.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 17): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it sends an existing database with a lower version
     * through onUpgrade on the next open. With DevOpenHelper, a file at version 16 opened by this
     * code has all six tables dropped and recreated empty.
     */
    public static final int SCHEMA_VERSION = 17;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ChannelEntityDao.createTable(db, ifNotExists);
        ContentEntityDao.createTable(db, ifNotExists);
        SpinnerListEntityDao.createTable(db, ifNotExists);
        GroupListDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        UserSaveDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ChannelEntityDao.dropTable(db, ifExists);
        ContentEntityDao.dropTable(db, ifExists);
        SpinnerListEntityDao.dropTable(db, ifExists);
        GroupListDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        UserSaveDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // onCreate runs only for a database file that has no version yet. It passes
            // ifNotExists as false because a new file has no tables.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }


    /**
     * Registering fills daoConfigMap with one DaoConfig per DAO class. DaoSession reads each of
     * these six entries, so a DAO added here must also be added there, and the other way round.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChannelEntityDao.class);
        registerDaoClass(ContentEntityDao.class);
        registerDaoClass(SpinnerListEntityDao.class);
        registerDaoClass(GroupListDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(UserSaveDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
