/*
 * Maps SpinnerListEntity objects to the nine-column SPINNER_LIST_ENTITY table for greenDAO's
 * AbstractDao, which calls these overrides to turn entities into rows and rows back into entities.
 * Column order ties everything together: each Property ordinal, each CREATE TABLE position and
 * each cursor offset use the same number, and each statement parameter is that number plus one.
 * The key is the Long id held in column 1 rather than column 0, so readKey and the key overrides
 * all point at that second column. Null fields on either side map to SQL NULL.
 */
package telririo.com.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPINNER_LIST_ENTITY".
*/
public class SpinnerListEntityDao extends AbstractDao<SpinnerListEntity, Long> {

    /**
     * Must stay equal to the table name spelled out in createTable and dropTable, or the DAO and
     * its table no longer match.
     */
    public static final String TABLENAME = "SPINNER_LIST_ENTITY";

    /**
     * Properties of entity SpinnerListEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        /**
         * The only property flagged as primary key; its ordinal 1 is why key reads use offset + 1.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "ID");
        public final static Property Sign = new Property(2, Integer.class, "sign", false, "SIGN");
        public final static Property Tip = new Property(3, Integer.class, "tip", false, "TIP");
        public final static Property Thum1 = new Property(4, String.class, "thum1", false, "THUM1");
        public final static Property Link = new Property(5, String.class, "link", false, "LINK");
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        public final static Property Cid = new Property(7, Integer.class, "cid", false, "CID");
        public final static Property Isover = new Property(8, Integer.class, "isover", false, "ISOVER");
    };


    public SpinnerListEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SpinnerListEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY makes the column SQLite's rowid alias, so an insert with no bound
        // id gets a new rowid, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"SPINNER_LIST_ENTITY\" (" + //
                "\"TITLE\" TEXT," + // 0: title
                "\"ID\" INTEGER PRIMARY KEY ," + // 1: id
                "\"SIGN\" INTEGER," + // 2: sign
                "\"TIP\" INTEGER," + // 3: tip
                "\"THUM1\" TEXT," + // 4: thum1
                "\"LINK\" TEXT," + // 5: link
                "\"DATE\" TEXT," + // 6: date
                "\"CID\" INTEGER," + // 7: cid
                "\"ISOVER\" INTEGER);"); // 8: isover
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPINNER_LIST_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SpinnerListEntity entity) {
        // Cleared first because each null field below is skipped rather than bound, and only this
        // clear makes it land as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            // Parameter index is column position plus one, e.g. title in column 0 binds to 1 and
            // isover in column 8 binds to 9.
            stmt.bindString(1, title);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite picks the rowid on insert.
            stmt.bindLong(2, id);
        }
 
        Integer sign = entity.getSign();
        if (sign != null) {
            stmt.bindLong(3, sign);
        }
 
        Integer tip = entity.getTip();
        if (tip != null) {
            stmt.bindLong(4, tip);
        }
 
        String thum1 = entity.getThum1();
        if (thum1 != null) {
            stmt.bindString(5, thum1);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(6, link);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
 
        Integer cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(8, cid);
        }
 
        Integer isover = entity.getIsover();
        if (isover != null) {
            stmt.bindLong(9, isover);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column 1 of the row that starts at offset; a NULL id yields a null key.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public SpinnerListEntity readEntity(Cursor cursor, int offset) {
        // sign, tip, cid and isover are all Integer, so swapping their places here would still
        // compile yet mix the values; keep this order aligned with the constructor's parameters.
        SpinnerListEntity entity = new SpinnerListEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sign
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // tip
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thum1
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // link
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // cid
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // isover
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpinnerListEntity entity, int offset) {
        // Sets every field of an existing instance, so none keeps a value from an earlier row.
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSign(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTip(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setThum1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLink(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCid(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsover(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SpinnerListEntity entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so it can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpinnerListEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao's update path rewrite rows already stored.
        return true;
    }
    
}
