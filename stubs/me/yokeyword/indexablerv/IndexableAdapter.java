// Stand-in for IndexableRecyclerView's IndexableAdapter: sorts entities into pinyin letter sections and makes their rows.
package me.yokeyword.indexablerv;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface IndexCallback<T> {
        /** Called on the main thread once the rows are built. */
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        /** originalPosition is the entity's place in the list given to setDatas, below 0 for header rows. */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private List<EntityWrapper<T>> mWrappers = new ArrayList<>();
    private OnItemContentClickListener<T> mContentClickListener;
    private int mGeneration;
    IndexableLayout mLayout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * Sorts datas by the pinyin of each entity's index field on a background thread, stores the
     * pinyin in the entities and builds a title row per letter ("#" for the rest, last) followed by
     * its entities. The rows are shown and callback is told on the main thread; a later call wins.
     */
    public void setDatas(final List<T> datas, final IndexCallback<T> callback) {
        final int generation = ++mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<EntityWrapper<T>> wrappers = buildWrappers(datas);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration) {
                            return;
                        }
                        mWrappers = wrappers;
                        if (mLayout != null) {
                            mLayout.refresh();
                        }
                        if (callback != null) {
                            callback.onFinished(wrappers);
                        }
                    }
                });
            }
        }).start();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    List<EntityWrapper<T>> getWrappers() {
        return mWrappers;
    }

    private List<EntityWrapper<T>> buildWrappers(List<T> datas) {
        List<EntityWrapper<T>> entities = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                T entity = datas.get(i);
                EntityWrapper<T> w = new EntityWrapper<>();
                w.data = entity;
                w.originalPosition = i;
                w.pinyin = toPinyin(entity.getFieldIndexBy());
                char first = w.pinyin.isEmpty() ? '#' : Character.toUpperCase(w.pinyin.charAt(0));
                w.index = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                entity.setFieldPinyinIndexBy(w.pinyin);
                entities.add(w);
            }
        }
        Collections.sort(entities, new Comparator<EntityWrapper<T>>() {
            @Override
            public int compare(EntityWrapper<T> a, EntityWrapper<T> b) {
                boolean aOther = "#".equals(a.index);
                boolean bOther = "#".equals(b.index);
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                int c = a.index.compareTo(b.index);
                return c != 0 ? c : a.pinyin.compareTo(b.pinyin);
            }
        });
        List<EntityWrapper<T>> rows = new ArrayList<>();
        String section = null;
        for (EntityWrapper<T> w : entities) {
            if (!w.index.equals(section)) {
                section = w.index;
                EntityWrapper<T> title = new EntityWrapper<>();
                title.index = section;
                title.indexTitle = section;
                title.itemType = EntityWrapper.TYPE_TITLE;
                rows.add(title);
            }
            rows.add(w);
        }
        return rows;
    }

    /** Lower-case toneless pinyin of text: first reading of each Chinese character, other characters lower-cased. */
    private static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
