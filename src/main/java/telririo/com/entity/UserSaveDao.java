/*
 * Maps UserSave to USER_SAVE, whose primary key column 0 holds the composite string built by
 * UserSave.getKey rather than a stored field. The key is written from the three parts on every
 * bind and recomputed from them on every read, so the entity never carries it separately. Changing
 * uid, cid or id on an object that is already stored changes which row it refers to.
 */
package telririo.com.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_SAVE".
*/
public class UserSaveDao extends AbstractDao<UserSave, String> {

    public static final String TABLENAME = "USER_SAVE";

    /**
     * Properties of entity UserSave.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * UserSave has no key field; this property stands for the value getKey computes, stored as
         * text in column 0.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Cid = new Property(2, String.class, "cid", false, "CID");
        public final static Property Id = new Property(3, String.class, "id", false, "ID");
    };


    public UserSaveDao(DaoConfig config) {
        super(config);
    }
    
    public UserSaveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SAVE\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"UID\" TEXT," + // 1: uid
                "\"CID\" TEXT," + // 2: cid
                "\"ID\" TEXT);"); // 3: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SAVE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserSave entity) {
        stmt.clearBindings();
        // Bound unconditionally because getKey never returns null: string concatenation turns a
        // null part into "null", e.g. uid null, cid "3" and id "42" give "null|3|42".
        stmt.bindString(1, entity.getKey());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(3, cid);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSave readEntity(Cursor cursor, int offset) {
        // Column 0 is skipped because the constructor takes only uid, cid and id, and the key
        // follows from them.
        UserSave entity = new UserSave( //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSave entity, int offset) {
        // Offsets start at 1 because there is no key field to set.
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserSave entity, long rowId) {
        // Ignores the SQLite rowid; the key is the computed string, e.g. "7|3|42" for uid 7, cid 3
        // and id 42.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserSave entity) {
        if(entity != null) {
            // The same composite string the row was bound with, so lookups and deletes match on
            // all three parts.
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
