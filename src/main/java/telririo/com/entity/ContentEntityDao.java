/*
 * Maps ContentEntity's eleven fields to CONTENT_ENTITY for greenDAO. The key is the second column:
 * TITLE is at offset 0 and ID at offset 1, so readKey and the Properties ordinals put ID at 1. ID
 * is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid. An entity inserted with a null
 * id is therefore given one by SQLite, and updateKeyAfterInsert copies it back. Each nullable
 * field is written as NULL when absent and read back as null.
 */
package telririo.com.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTENT_ENTITY".
*/
public class ContentEntityDao extends AbstractDao<ContentEntity, Long> {

    public static final String TABLENAME = "CONTENT_ENTITY";

    /**
     * Properties of entity ContentEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset and one less than its bind index. For
         * example, Cid has ordinal 9, is read at offset 9 and is bound at index 10.
         */
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        /**
         * Declared Long to match the DAO key type, so getKey returns it with no conversion.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "ID");
        public final static Property Sign = new Property(2, Integer.class, "sign", false, "SIGN");
        public final static Property Tip = new Property(3, Integer.class, "tip", false, "TIP");
        public final static Property Thum1 = new Property(4, String.class, "thum1", false, "THUM1");
        public final static Property Thum2 = new Property(5, String.class, "thum2", false, "THUM2");
        public final static Property Thum3 = new Property(6, String.class, "thum3", false, "THUM3");
        public final static Property Link = new Property(7, String.class, "link", false, "LINK");
        public final static Property Date = new Property(8, String.class, "date", false, "DATE");
        public final static Property Cid = new Property(9, Integer.class, "cid", false, "CID");
        public final static Property Isover = new Property(10, String.class, "isover", false, "ISOVER");
    };


    public ContentEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ContentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the offsets used by readKey and both readEntity methods. Adding
        // or moving a column means changing all of them and raising the schema version.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_ENTITY\" (" + //
                "\"TITLE\" TEXT," + // 0: title
                "\"ID\" INTEGER PRIMARY KEY ," + // 1: id
                "\"SIGN\" INTEGER," + // 2: sign
                "\"TIP\" INTEGER," + // 3: tip
                "\"THUM1\" TEXT," + // 4: thum1
                "\"THUM2\" TEXT," + // 5: thum2
                "\"THUM3\" TEXT," + // 6: thum3
                "\"LINK\" TEXT," + // 7: link
                "\"DATE\" TEXT," + // 8: date
                "\"CID\" INTEGER," + // 9: cid
                "\"ISOVER\" TEXT);"); // 10: isover
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContentEntity entity) {
        // Clearing first stops a value bound for the previous entity from leaking into a field
        // that is null now, since greenDAO reuses this statement.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the next rowid. With insertOrReplace, a
            // given id replaces the row that already has it.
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
 
        String thum2 = entity.getThum2();
        if (thum2 != null) {
            stmt.bindString(6, thum2);
        }
 
        String thum3 = entity.getThum3();
        if (thum3 != null) {
            stmt.bindString(7, thum3);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(8, link);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(9, date);
        }
 
        Integer cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(10, cid);
        }
 
        String isover = entity.getIsover();
        if (isover != null) {
            stmt.bindString(11, isover);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public ContentEntity readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order, with title first and id second, so they
        // must stay in step with createTable.
        ContentEntity entity = new ContentEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sign
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // tip
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thum1
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thum2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thum3
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // link
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // date
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // cid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // isover
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContentEntity entity, int offset) {
        // Fills an existing entity in place, reading the same offsets as the constructor form
        // above.
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSign(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTip(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setThum1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThum2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThum3(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCid(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsover(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ContentEntity entity, long rowId) {
        // rowId is the value SQLite gave the ID column, so the entity learns its generated key.
        // For example, inserting with a null id into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContentEntity entity) {
        // Unlike readKey, this returns a null key for an entity that was never inserted.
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
