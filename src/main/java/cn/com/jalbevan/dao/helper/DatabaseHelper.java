/*
 * Opens the app's SQLite file tcps.db at schema version 3 through ORMLite and shares one helper
 * with cached DAOs. onCreate builds one table per entity class in a fixed order. onUpgrade drops
 * the tables it lists and then calls onCreate, so a version change discards their rows. getHelper
 * builds the single instance from AppUtil.CONTEXT on first use, and getDao keeps one DAO per
 * entity simple class name. SQL errors during create or upgrade are printed and swallowed.
 */
package cn.com.jalbevan.dao.helper;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.com.jalbevan.driver.model.NetOrderGetBillEntity;
import cn.com.jalbevan.driver.model.NetOrderGetInfoEntity;
import cn.com.jalbevan.driver.model.NetOrderWhenCountEntity;
import cn.com.jalbevan.model.AdvertEntity;
import cn.com.jalbevan.model.AdvertToEntity;
import cn.com.jalbevan.model.BaiDuSearchAddressEntity;
import cn.com.jalbevan.model.BusTableEntity;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.model.BusstopEntity;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.model.GisLineEntity;
import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.model.LineEntity;
import cn.com.jalbevan.model.LineHistoryEntity;
import cn.com.jalbevan.model.LineUpDownEntity;
import cn.com.jalbevan.model.LoginEntity;
import cn.com.jalbevan.model.NetSearchHistoryEntity;
import cn.com.jalbevan.model.NoticeEntity;
import cn.com.jalbevan.model.RegisterEntity;
import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.model.SearchStopLineAddressHistoryEntity;
import cn.com.jalbevan.model.StartTimeOfAppEntity;
import cn.com.jalbevan.model.StopCollectEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.model.StopHistoryEntity;
import cn.com.jalbevan.model.TransitCollectEntity;
import cn.com.jalbevan.model.TransitHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	public static final String DB_NAME ="tcps.db";
	/**
	 * Raising this makes Android call onUpgrade on devices with an older file, which here drops
	 * and recreates tables instead of migrating their data.
	 */
	public static final int DB_VERSION =3;
	
	private static DatabaseHelper instance;
	/**
	 * DAO cache filled by getDao; its keys are Class.getSimpleName() values such as "LineEntity".
	 */
	private Map<String,Dao>daos = new HashMap<String,Dao>();
	
	/**
	 * Private so helpers come only from getHelper; the null cursor factory selects SQLite's
	 * default cursors.
	 */
	private DatabaseHelper(){
		super(AppUtil.CONTEXT, DB_NAME, null, DB_VERSION);
	}
	
     /**判断是否有sdcard
      */
     private boolean hasSDCard(){
        // Gives true only for the MEDIA_MOUNTED state; a read-only mount reports
        // MEDIA_MOUNTED_READ_ONLY and gives false.
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(status);
     }

	
	/**
	 * Android calls this when the file is first created, and onUpgrade calls it after its drops.
	 * createTable has no IF NOT EXISTS, so one already existing table makes it throw, the catch
	 * prints the error, and the tables after it in this list stay uncreated.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,// 数据库sqlite
			ConnectionSource connectionSource) {// 数据库连接
		try {
			// 参入数据库与数据库关系
			TableUtils.createTable(connectionSource, CityEntity.class);
			TableUtils.createTable(connectionSource, LineCollectEntity.class);
			TableUtils.createTable(connectionSource, LineEntity.class);
			TableUtils.createTable(connectionSource, LineHistoryEntity.class);
			TableUtils.createTable(connectionSource, NoticeEntity.class);
			TableUtils.createTable(connectionSource, ReminderEntity.class);
			TableUtils.createTable(connectionSource, StopCollectEntity.class);
			TableUtils.createTable(connectionSource, StopEntity.class);
			TableUtils.createTable(connectionSource, StopHistoryEntity.class);
			TableUtils.createTable(connectionSource,
					TransitCollectEntity.class);
			TableUtils.createTable(connectionSource, BusTableEntity.class);
			TableUtils.createTable(connectionSource, AdvertEntity.class);
			TableUtils.createTable(connectionSource, LoginEntity.class);
			TableUtils.createTable(connectionSource, AdvertToEntity.class);
			TableUtils.createTable(connectionSource, GisLineEntity.class);
			TableUtils.createTable(connectionSource,
					TransitHistoryEntity.class);
			TableUtils.createTable(connectionSource, LineUpDownEntity.class);
			TableUtils.createTable(connectionSource, BuslineEntity.class);
			TableUtils.createTable(connectionSource, BusstopEntity.class);
			TableUtils.createTable(connectionSource, RegisterEntity.class);
			TableUtils.createTable(connectionSource,SearchStopLineAddressHistoryEntity.class);
			TableUtils.createTable(connectionSource,NetSearchHistoryEntity.class);
			TableUtils.createTable(connectionSource, 
					NetOrderGetInfoEntity.class);
			TableUtils.createTable(connectionSource, 
					NetOrderGetBillEntity.class);
			TableUtils.createTable(connectionSource, 
					NetOrderWhenCountEntity.class);
			
			// On existing installs a table added here is created only after DB_VERSION is raised,
			// and each table onCreate creates must also be dropped in onUpgrade, or createTable
			// throws on it and stops the rest.
			TableUtils.createTable(connectionSource,StartTimeOfAppEntity.class);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * oldVersion and newVersion are not consulted, so going from 1 to 3 takes the same path as
	 * going from 2 to 3. Passing true to dropTable ignores errors, so a table that does not exist
	 * does not abort the sequence.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		try {
			TableUtils.dropTable(connectionSource, CityEntity.class, true);
			TableUtils.dropTable(connectionSource, LineCollectEntity.class,
					true);
			TableUtils.dropTable(connectionSource, LineEntity.class, true);
			TableUtils.dropTable(connectionSource, LineHistoryEntity.class,
					true);
			TableUtils.dropTable(connectionSource, NoticeEntity.class, true);
			TableUtils.dropTable(connectionSource, ReminderEntity.class, true);
			TableUtils.dropTable(connectionSource, StopCollectEntity.class,
					true);
			TableUtils.dropTable(connectionSource, StopEntity.class, true);
			TableUtils.dropTable(connectionSource, StopHistoryEntity.class,
					true);
			TableUtils.dropTable(connectionSource,
					TransitCollectEntity.class, true);
			TableUtils.dropTable(connectionSource, AdvertEntity.class, true);
			TableUtils.dropTable(connectionSource, LoginEntity.class, true);
			TableUtils.dropTable(connectionSource, AdvertToEntity.class, true);
			TableUtils.dropTable(connectionSource, GisLineEntity.class, true);
			TableUtils.dropTable(connectionSource, TransitHistoryEntity.class,
					true);
			TableUtils.dropTable(connectionSource, LineUpDownEntity.class, true);
			TableUtils.dropTable(connectionSource, BusstopEntity.class, true);
			TableUtils.dropTable(connectionSource, BuslineEntity.class, true);

			TableUtils.dropTable(connectionSource, RegisterEntity.class, true);
			TableUtils.dropTable(connectionSource, BusTableEntity.class, true);
			TableUtils.dropTable(connectionSource, SearchStopLineAddressHistoryEntity.class, true);
			TableUtils.dropTable(connectionSource, NetSearchHistoryEntity.class, true);

			// onCreate does not create this entity's table, so after an upgrade it is absent.
			TableUtils.dropTable(connectionSource, BaiDuSearchAddressEntity.class, true);
			
			//司机端默认数据
			TableUtils.dropTable(connectionSource, NetOrderGetInfoEntity.class, true);
			TableUtils.dropTable(connectionSource, NetOrderGetBillEntity.class, true);
			TableUtils.dropTable(connectionSource, NetOrderWhenCountEntity.class, true);
			
			TableUtils.dropTable(connectionSource, StartTimeOfAppEntity.class, true);
			
			// Must follow every drop, since recreating while an old table still exists makes
			// createTable throw.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 单例获取该Helper
	 */
	public static synchronized DatabaseHelper getHelper() {
		// The method-level lock serialises callers before the null checks; the first call
		// constructs the helper and later calls get the same object.
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper();
			}
		}

		return instance;
	}

	/**
	 * Returns the DAO cached under the class's simple name, or on a miss asks ORMLite's base
	 * getDao and stores the result. For example, GisLineDao and a second caller asking for
	 * GisLineEntity.class both get the object stored under "GisLineEntity". If super.getDao
	 * throws, nothing is cached and the SQLException reaches the caller.
	 */
	@Override
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		String className = clazz.getSimpleName();

		if (daos.containsKey(className)) {
			dao = daos.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daos.put(className, dao);
		}
		return dao;
	}

	/**
	 * 释放数据库连接
	 */
	@Override
	public void close() {
		super.close();

		for (String key : daos.keySet()) {
			Dao dao = daos.get(key);
		}
	}

}
