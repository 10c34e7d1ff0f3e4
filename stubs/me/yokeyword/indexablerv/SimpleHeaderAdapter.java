// Stand-in for IndexableRecyclerView's SimpleHeaderAdapter: rows shown above the sections, drawn by the main adapter.
package me.yokeyword.indexablerv;

import java.util.ArrayList;
import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> {

    final IndexableAdapter<T> mAdapter;
    private final String mIndex;
    private final String mIndexTitle;
    private final List<T> mDatas;
    IndexableLayout mLayout;

    /** index names the header, indexTitle is the text of its title row; datas is read again on every refresh. */
    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        mAdapter = adapter;
        mIndex = index;
        mIndexTitle = indexTitle;
        mDatas = datas;
    }

    /** Rebinds the header rows after their entities changed. */
    public void notifyDataSetChanged() {
        if (mLayout != null) {
            mLayout.refresh();
        }
    }

    /** A title row, if there is a title, then one row per entity, each with originalPosition -1. */
    List<EntityWrapper<T>> getWrappers() {
        List<EntityWrapper<T>> rows = new ArrayList<>();
        if (mIndexTitle != null) {
            EntityWrapper<T> title = new EntityWrapper<>();
            title.index = mIndex;
            title.indexTitle = mIndexTitle;
            title.itemType = EntityWrapper.TYPE_TITLE;
            rows.add(title);
        }
        if (mDatas != null) {
            for (T entity : mDatas) {
                EntityWrapper<T> w = new EntityWrapper<>();
                w.index = mIndex;
                w.data = entity;
                w.originalPosition = -1;
                rows.add(w);
            }
        }
        return rows;
    }
}
