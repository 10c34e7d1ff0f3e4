/*
 * Opens the ORMLite-backed SQLite database that holds saved bus lines and collected lines and
 * stops, shared through one lazily created instance. The constructor works out the file location
 * before the superclass opens it: external storage when it is mounted, otherwise the app's
 * internal files directory, each under a database subfolder. onCreate builds the three tables, and
 * onUpgrade drops and rebuilds them, so any version bump discards stored rows. getDao caches DAOs
 * by simple class name, so each collect DAO that is constructed reuses one instance per entity.
 */
package cn.com.jalbevan.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.model.StopCollectEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class BaseMsgDbHelper extends OrmLiteSqliteOpenHelper {

	public static final String DB_NAME = "othertcps.db";
	/**
	 * Raising this number makes the framework call onUpgrade, which wipes all three tables.
	 */
	public static final int VERSION = 1;

	private Map<String, Dao> daos = new HashMap<String, Dao>();

	public BaseMsgDbHelper() {
		// AppUtil.CONTEXT must already be set before the first getHelper call, because both the
		// superclass and the path lookup use it.
		super(AppUtil.CONTEXT, getMyDatabaseName(AppUtil.CONTEXT), null, VERSION);
	}

	/**
	 * Returns an absolute path, e.g. the external root plus "/database/othertcps.db"; passing a
	 * full path as the name makes SQLite open the file there instead of in the default databases
	 * folder.
	 */
	private static String getMyDatabaseName(Context context) {

		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		String path;
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().getPath() + "/database/";
		} else {
			path = context.getFilesDir().getPath() + "/database/";
		}

		// 创建数据库路径
		File destDir = new File(path);
		if (!destDir.exists()) {
			// The folder must exist before SQLite can create the file inside it.
			destDir.mkdirs();
		}
		path += DB_NAME;

		return path;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, BuslineEntity.class);
			TableUtils.createTable(connectionSource, LineCollectEntity.class);
			TableUtils.createTable(connectionSource, StopCollectEntity.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, so a missing table does not stop the rebuild that
			// follows.
			TableUtils.dropTable(connectionSource, BuslineEntity.class, true);
			TableUtils.dropTable(connectionSource, LineCollectEntity.class, true);
			TableUtils.dropTable(connectionSource, StopCollectEntity.class, true);

			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set once by getHelper and then kept for the rest of the process.
	 */
	private static BaseMsgDbHelper instance;  
	  
    /** 
     * 单例获取该Helper 
     */  
    public static synchronized BaseMsgDbHelper getHelper() {  
        if (instance == null) {  
            synchronized (DatabaseHelper.class) {  
                if (instance == null)  
                    instance = new BaseMsgDbHelper();  
            }  
        }  
  
        return instance;  
    }  
  
    @Override  
    public synchronized Dao getDao(Class clazz) throws SQLException {  
        Dao dao = null;  
        String className = clazz.getSimpleName();  
  
        if (daos.containsKey(className)) {  
            dao = daos.get(className);  
        }  
        // A missing or null entry falls through to the framework, and the result is stored for
        // later calls.
        if (dao == null) {  
            dao = super.getDao(clazz);  
            daos.put(className, dao);  
        }  
        return dao;  
    }  
  
    /** 
     * 关闭数据库连接 
     */  
    @Override  
    public void close() {  
        super.close();  
  
        for (String key : daos.keySet()) {  
            Dao dao = daos.get(key);  
        }  
    }  

}
