/*
 * Maps ChannelEntity to the four columns of CHANNEL_ENTITY for greenDAO. The Properties ordinals,
 * the bind indices and the cursor offsets all follow the column order ID, NAME, ORDER_ID,
 * SELECTED. The entity keeps its id as an Integer while the DAO key type is Long, so getKey and
 * readKey widen it. The caller supplies ID instead of the database generating it, and insert
 * leaves it as given.
 */
package telririo.com.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CHANNEL_ENTITY".
*/
public class ChannelEntityDao extends AbstractDao<ChannelEntity, Long> {

    public static final String TABLENAME = "CHANNEL_ENTITY";

    /**
     * Properties of entity ChannelEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset of ID. The true flag marks it as the key property for
         * greenDAO, although the table declares it UNIQUE rather than PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property OrderId = new Property(2, Integer.class, "orderId", false, "ORDER_ID");
        public final static Property Selected = new Property(3, Integer.class, "selected", false, "SELECTED");
    };


    public ChannelEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is UNIQUE, an insertOrReplace with an existing id removes the old row and
        // adds the new one. A null id is refused by NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_ENTITY\" (" + //
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 0: id (not the rowid, so rows keep the order they were saved in)
                "\"NAME\" TEXT," + // 1: name
                "\"ORDER_ID\" INTEGER," + // 2: orderId
                "\"SELECTED\" INTEGER);"); // 3: selected
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChannelEntity entity) {
        // Bindings are cleared first because greenDAO reuses the statement. A null field is then
        // left unbound, which SQLite stores as NULL.
        stmt.clearBindings();
 
        Integer id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above each property ordinal: id 1, name 2, orderId 3,
            // selected 4.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindLong(3, orderId);
        }
 
        Integer selected = entity.getSelected();
        if (selected != null) {
            stmt.bindLong(4, selected);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key straight from the ID column as a long, to match the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChannelEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code serves plain
        // and joined queries.
        ChannelEntity entity = new ChannelEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // orderId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // selected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChannelEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrderId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSelected(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChannelEntity entity, long rowId) {
        // The id is the channel's cid, given by the caller; the rowid only keeps the row order.
        return getKey(entity);
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChannelEntity entity) {
        // A null entity or a null id gives a null key, so such an entity has no key for lookups or
        // updates.
        if(entity != null && entity.getId() != null) {
            return entity.getId().longValue();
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
