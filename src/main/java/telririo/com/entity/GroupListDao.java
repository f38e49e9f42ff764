/*
 * Maps GroupList objects to the GROUP_LIST table, whose five columns are title, id, tip, thum1 and
 * cid, in that order. The Property ordinals, the CREATE TABLE columns, the binding indexes and the
 * cursor offsets all follow this same order, so a column change has to be made in all four places
 * at once. greenDAO's base class calls the methods here when it inserts, loads, updates or
 * deletes.
 */
package telririo.com.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_LIST".
*/
public class GroupListDao extends AbstractDao<GroupList, Long> {

    public static final String TABLENAME = "GROUP_LIST";

    /**
     * Properties of entity GroupList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        /**
         * The only property flagged as primary key (the true argument); readKey and getKey both
         * work on it.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "ID");
        public final static Property Tip = new Property(2, Integer.class, "tip", false, "TIP");
        public final static Property Thum1 = new Property(3, String.class, "thum1", false, "THUM1");
        public final static Property Cid = new Property(4, Integer.class, "cid", false, "CID");
    };


    public GroupListDao(DaoConfig config) {
        super(config);
    }
    
    public GroupListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, so it is SQLite's rowid, and inserting with no id
        // makes SQLite choose one.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_LIST\" (" + //
                "\"TITLE\" TEXT," + // 0: title
                "\"ID\" INTEGER PRIMARY KEY ," + // 1: id
                "\"TIP\" INTEGER," + // 2: tip
                "\"THUM1\" TEXT," + // 3: thum1
                "\"CID\" INTEGER);"); // 4: cid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_LIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupList entity) {
        // The statement is reused between rows, so its bindings are cleared first. A null field is
        // then left unbound, which SQLite stores as NULL, instead of keeping the previous row's
        // value.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            // Binding indexes start at 1, one above the Property ordinal: title is ordinal 0 and
            // index 1, and cid is ordinal 4 and index 5.
            stmt.bindString(1, title);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Integer tip = entity.getTip();
        if (tip != null) {
            stmt.bindLong(3, tip);
        }
 
        String thum1 = entity.getThum1();
        if (thum1 != null) {
            stmt.bindString(4, thum1);
        }
 
        Integer cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(5, cid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at the row's first GroupList column, so the key sits at offset + 1. With
        // an offset of 0, ID is column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public GroupList readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so that a NULL value comes back as null rather
        // than as a number or string read from the cursor.
        GroupList entity = new GroupList( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tip
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thum1
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // cid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupList entity, int offset) {
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTip(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setThum1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupList entity, long rowId) {
        // Writes the rowid SQLite chose back into the entity. For example, inserting a GroupList
        // with a null id that gets rowid 42 leaves its getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupList entity) {
        if(entity != null) {
            return entity.getId();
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
