/*
 * Turns Chinese city names into lower-case toneless pinyin with pinyin4j and orders city lists
 * alphabetically by it. setData stores the pinyin on each CityEntity and sorts on that field.
 * setDataNew stores only a capital initial, and only where one is missing, then recomputes the
 * pinyin for every comparison. Both sort the given list in place and return that same list.
 */
package cn.com.jalbevan.utils;

import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.model.NewCityEntity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Gives city lists their pinyin and puts them in pinyin order.
 */
public class SetAllCityData {

    private SetAllCityData() {
    }

    /** Fills each city's pinyin and sorts the list by it. */
    public static List<CityEntity> setData(List<CityEntity> list) {
        if (list == null) {
            return null;
        }
        for (CityEntity city : list) {
            // Every entry gets its pinyin before sorting, so the comparator never sees a null; a
            // null name becomes "" and sorts first.
            city.setPinyin(toPinyin(city.getCityName()));
        }
        Collections.sort(list, new Comparator<CityEntity>() {
            @Override
            public int compare(CityEntity a, CityEntity b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        return list;
    }

    /** Fills a missing capital letter and sorts the list by the name's pinyin. */
    public static List<NewCityEntity> setDataNew(List<NewCityEntity> list) {
        if (list == null) {
            return null;
        }
        for (NewCityEntity city : list) {
            String pinyin = toPinyin(city.getCityName());
            String capital = city.getCityCapital();
            // An existing capital is kept even if it disagrees with the name; a name whose pinyin
            // is empty leaves the capital unset.
            if ((capital == null || capital.length() == 0) && pinyin.length() > 0) {
                city.setCityCapital(pinyin.substring(0, 1).toUpperCase(Locale.ROOT));
            }
        }
        Collections.sort(list, new Comparator<NewCityEntity>() {
            @Override
            public int compare(NewCityEntity a, NewCityEntity b) {
                // Pinyin is rebuilt twice per comparison, so sorting n cities converts about
                // 2·n·log n names rather than n.
                return toPinyin(a.getCityName()).compareTo(toPinyin(b.getCityName()));
            }
        });
        return list;
    }

    /** Lower-case toneless pinyin, e.g. "北京" gives "beijing"; other characters kept lower-case. */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, e.g. 绿 gives "lv", so the output stays in plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // Returns null for a non-Chinese character. For a character with several readings
                // the first is taken, which may not be the reading the name uses.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
