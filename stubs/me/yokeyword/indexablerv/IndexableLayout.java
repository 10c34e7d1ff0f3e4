// Stand-in for IndexableRecyclerView's IndexableLayout: a FrameLayout whose RecyclerView shows header rows, then letter sections.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class IndexableLayout extends FrameLayout {

    private final RecyclerView mRecycler;
    private final RowAdapter mRowAdapter = new RowAdapter();
    private IndexableAdapter mAdapter;
    private final List<SimpleHeaderAdapter> mHeaders = new ArrayList<>();
    private int mCompareMode;
    private boolean mShowAllLetter = true;
    private boolean mOverlayCenter;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a bare RecyclerView is added here, while the library's layout also keeps the
        // current section's title pinned at the top, which this stub never does.
        mRecycler = new RecyclerView(context);
        addView(mRecycler, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        if (mRecycler.getAdapter() == null) {
            mRecycler.setAdapter(mRowAdapter);
        }
        refresh();
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> headerAdapter) {
        headerAdapter.mLayout = this;
        mHeaders.add(headerAdapter);
        refresh();
    }

    /** Stored only; entities are always sorted by their full pinyin. */
    public void setCompareMode(int mode) {
        mCompareMode = mode;
    }

    /** Stored only; there is no letter bar. */
    public void showAllLetter(boolean show) {
        mShowAllLetter = show;
    }

    /** Stored only; there is no letter overlay. */
    public void setOverlayStyle_Center() {
        mOverlayCenter = true;
    }

    /** Rebuilds the rows from the header adapters and the main adapter. */
    void refresh() {
        List<EntityWrapper> rows = new ArrayList<>();
        for (SimpleHeaderAdapter header : mHeaders) {
            rows.addAll(header.getWrappers());
        }
        if (mAdapter != null) {
            rows.addAll(mAdapter.getWrappers());
        }
        mRowAdapter.rows = rows;
        mRowAdapter.notifyDataSetChanged();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<EntityWrapper> rows = new ArrayList<>();

        @Override
        public int getItemCount() {
            return mAdapter == null ? 0 : rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).itemType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == EntityWrapper.TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            }
            return mAdapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            EntityWrapper row = rows.get(position);
            if (row.itemType == EntityWrapper.TYPE_TITLE) {
                mAdapter.onBindTitleViewHolder(holder, row.indexTitle);
                // Title rows get no click handler in this stub, while the library passes clicks on
                // a title to the adapter's title click listener.
                holder.itemView.setOnClickListener(null);
                return;
            }
            mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    IndexableAdapter.OnItemContentClickListener listener = mAdapter.getOnItemContentClickListener();
                    if (current == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    EntityWrapper clicked = rows.get(current);
                    listener.onItemClick(v, clicked.originalPosition, current, clicked.data);
                }
            });
        }
    }
}
