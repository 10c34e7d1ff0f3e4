/*
 * Keeps per-city address search history through an ORMLite Dao. Lookups and deletes by name are
 * scoped to the city number from AppUtil.getPreCityNo, and the full history is listed by
 * updateTime, newest first. Saving stamps the entry with the current city and time, so searching
 * an address again moves it to the top of the list.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.BaiDuSearchAddressEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BaiduSearchHistoryDao {

    private DatabaseHelper helper;
    private Dao<BaiDuSearchAddressEntity, Integer> dao;

    /**
     * A failed getDao leaves dao null; each method then does nothing or returns an empty list.
     */
    public BaiduSearchHistoryDao() {
        try {
            helper = DatabaseHelper.getHelper();
            dao = helper.getDao(BaiDuSearchAddressEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存历史地址
     * @param baiDuSearchAddressEntity
     */
    public void saveAddress(BaiDuSearchAddressEntity baiDuSearchAddressEntity) {
        if (dao != null)try {
        	// City and time are set before either branch runs, so the stored row always carries
        	// the current city and time.
        	baiDuSearchAddressEntity.setCityNo(AppUtil.getPreCityNo()); 
        	baiDuSearchAddressEntity.setUpdateTime(TimeUtils.getCurrentTimeInString()); 
        	// A name already present for this city has its old rows deleted before the new entry
        	// is inserted, which replaces the older timestamp.
        	if(getAddressHistoryByName(baiDuSearchAddressEntity.getName()).isEmpty()){
        		dao.createIfNotExists(baiDuSearchAddressEntity); 
        	}else{
        		//已存在，先删除旧记录
        		removeAddressHistory(baiDuSearchAddressEntity.getName());
        		//这里添加一下
        		dao.createIfNotExists(baiDuSearchAddressEntity); 
        	}
        	 
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    
    /***
     * 根据 地址获取
     * @param name
     * @return
     */
    public List<BaiDuSearchAddressEntity> getAddressHistoryByName(String name) {
        List<BaiDuSearchAddressEntity> list = new ArrayList<BaiDuSearchAddressEntity>();
        if (dao != null)
            try {
                list = dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and().eq("name", name).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        return list;
    }


    /**
     * 获取所有本地地址历史记录
     *
     * @return
     */
    public List<BaiDuSearchAddressEntity> getAllAddressHistory() {
        List<BaiDuSearchAddressEntity> list = new ArrayList<BaiDuSearchAddressEntity>();
        if (dao != null)
            try {
                // Passing false sorts descending; updateTime is stored as a string, so the order
                // follows its text.
                list = dao.queryBuilder().orderBy("updateTime", false).where().eq("cityNo", AppUtil.getPreCityNo()).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        return list;
    }

    /**
     * 通过地址名字移除地址
     *
     * @param name 地址名字
     */
    public void removeAddressHistory(String name) {
        if (dao != null)
            try {
                // Only rows in the current city are removed; the same name saved under another
                // city stays.
                dao.delete(getAddressHistoryByName(name));
            } catch (SQLException e) {
                e.printStackTrace();
            }
    }


    /**
     * 移除传入的地址历史记录
     *
     * @param list 要移除的地址记录
     */
    public void removeAllAddressHistory(List<BaiDuSearchAddressEntity> list) {
        if (dao != null)
            try {
                // Deletes exactly the rows passed in, with no filtering by city.
                dao.delete(list);
            } catch (SQLException e) {
                e.printStackTrace();
            }
    }


}
