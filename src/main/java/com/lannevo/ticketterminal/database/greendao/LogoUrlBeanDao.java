/*
 * Maps LogoUrlBean to the LOGO_URL_BEAN table for greenDAO. Five things follow one column order
 * (id, url, createTime, path, download): the Properties ordinals, the columns in createTable, the
 * 1-based statement indexes in bindValues and the cursor offsets in readEntity. The id is the row
 * key. It stays null on a new bean until an insert writes back the row id SQLite assigned.
 */
package com.lannevo.ticketterminal.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannevo.ticketterminal.database.tablebeans.LogoUrlBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOGO_URL_BEAN".
 */
public class LogoUrlBeanDao extends AbstractDao<LogoUrlBean, Long> {

    public static final String TABLENAME = "LOGO_URL_BEAN";

    /**
     * Properties of entity LogoUrlBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is bound at statement index 1 and read at cursor offset + 0; each later
         * property shifts all three by one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Download = new Property(4, boolean.class, "download", false, "DOWNLOAD");
    }

    public LogoUrlBeanDao(DaoConfig config) {
        super(config);
    }

    public LogoUrlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ifNotExists true adds IF NOT EXISTS, so calling this on an existing table does not fail.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGO_URL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"PATH\" TEXT," + // 3: path
                "\"DOWNLOAD\" INTEGER NOT NULL );"); // 4: download
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogoUrlBean entity) {
        // Statements are reused, so clearing comes first. A null url or path skips its bind, and
        // only the clear leaves that slot NULL rather than the previous row's value. A null id
        // likewise binds NULL, which lets AUTOINCREMENT choose the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getCreateTime());
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        // Stored as 1 or 0 in the NOT NULL integer column; readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(5, entity.getDownload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogoUrlBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public LogoUrlBean readEntity(Cursor cursor, int offset) {
        LogoUrlBean entity = new LogoUrlBean();
        // offset is where this entity's columns start, so the row can be read from a cursor that
        // holds other columns first.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogoUrlBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // createTime and download are NOT NULL columns, so they are read without a null check.
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownload(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(LogoUrlBean entity, long rowId) {
        // Puts the key SQLite assigned onto the bean; for example, a first insert into an empty
        // table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogoUrlBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LogoUrlBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
