/*
 * Shows stored notices as a list whose rows expand to the full text on tap and can be deleted
 * after a long press. loadData replaces the list with dao.getAllNotice() and fills itemIsOnClick,
 * a map from list position to expanded state, which getView reads on every bind. Taps mark an
 * unread notice read through the dao and flip its expanded flag. A confirmed delete removes the
 * notice, shifts the later positions' flags down one, and calls mContext.flush(), so loadData must
 * run before getView sees any position.
 */
package cn.com.jalbevan.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.setting.NoticeActivity;
import cn.com.jalbevan.dao.helper.NoticeDao;
import cn.com.jalbevan.model.NoticeEntity;
import cn.com.jalbevan.utils.DoubleClickUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    /**
     * Typed as NoticeActivity rather than Context because the click and delete handlers call its
     * flush() after changing the database.
     */
    private NoticeActivity mContext;
    private List<NoticeEntity> mList = new ArrayList<NoticeEntity>();
    private NoticeDao dao = new NoticeDao();
    /**
     * Keyed by list position, not notice id; getView unboxes get(position), so a position with no
     * key throws NullPointerException.
     */
    private HashMap<Integer, Boolean> itemIsOnClick = new HashMap<Integer, Boolean>();

    public NoticeAdapter(NoticeActivity context) {
        this.mContext = context;
    }

    public void loadData() {
        // The old size is read before the list is replaced so new positions can be told apart from
        // ones whose expanded state must be kept.
        int listsize = mList.size();
        mList.clear();
        mList = dao.getAllNotice();
        int newlistsize = mList.size();
        // An empty result drops every stored flag, so positions start collapsed when notices come
        // back later.
        if (newlistsize == 0) {
            itemIsOnClick.clear();
            return;
        }
        if (listsize == 0) {
            for (int i = 0; i < newlistsize; i++) {
                itemIsOnClick.put(listsize + i, false);
            }
        } else {
            // Only a growing list adds keys, starting at the old size; for example old 2 and new 3
            // puts false at keys 2, 3 and 4, keeps keys 0 and 1, and a shrinking list adds
            // nothing.
            if (listsize < newlistsize) {
                for (int i = 0; i < newlistsize; i++) {
                    itemIsOnClick.put(listsize + i, false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view is ignored, so the expanded
        // state has to live in itemIsOnClick rather than in the view.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.notice_item, null);
        if (contentView == null) {
            return contentView;
        }

        ImageView title_kg = (ImageView) contentView.findViewById(R.id.notice_image);
        TextView noticeTitle = (TextView) contentView.findViewById(R.id.noticetitle);
        TextView noticeTime = (TextView) contentView.findViewById(R.id.noticetime);
        View noticelayout = contentView.findViewById(R.id.notice_layout);
        final TextView contentSummary = (TextView) contentView.findViewById(R.id.contentSummary);
        final ImageView notice_open = (ImageView) contentView.findViewById(R.id.notice_open_image);
        final NoticeEntity noticeBean = mList.get(position);
        if (noticeBean.getFlag() == 1) {
            title_kg.setImageResource(R.drawable.readed);
        } else {
            title_kg.setImageResource(R.drawable.unread);
        }
        noticeTitle.setText(noticeBean.getTitle());
        // Keeps only the first ten characters of the time string, so a time shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        noticeTime.setText(mContext.getResources().getString(R.string.release_time) + "：" + noticeBean.getTime().substring(0, 10));
        contentSummary.setText(noticeBean.getContentSummary());
        
        if (itemIsOnClick.get(position)) {
            contentSummary.setText(noticeBean.getContent());
            notice_open.setImageResource(R.drawable.icon_up);
        } else {
            contentSummary.setText(noticeBean.getContentSummary());
            notice_open.setImageResource(R.drawable.icon_down);
        }
        
        noticelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Flag 0 means unread; only then is the notice marked read in the database and the
            	// activity asked to flush.
            	if(noticeBean.getFlag()==0){
            		dao.setNoticeRead(noticeBean);
            		mContext.flush();
            	}
            	// The handler updates the row's views itself and records the new state, so the row
            	// keeps it when it is rebound.
            	if(itemIsOnClick.get(position)){
            		contentSummary.setText(noticeBean.getContentSummary());
            		notice_open.setImageResource(R.drawable.icon_down);
            		itemIsOnClick.put(position, false);
            	}else{
            		contentSummary.setText(noticeBean.getContent());
            		notice_open.setImageResource(R.drawable.icon_up);
            		itemIsOnClick.put(position, true);
            	}
            }
        });
        noticelayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(R.string.reminders_title);
                builder.setMessage(R.string.delete_notice_one);
                builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DoubleClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // The dao row is deleted by id, but the expansion map is keyed by
                        // position, so the flags after it are shifted below.
                        dao.deleteNotice(noticeBean.getId());
                        // 删除后将后面各项的展开状态前移一位
                        for(int i=position;i<itemIsOnClick.size();i++){
                        	// The loop re-reads size() each pass; with {0:F,1:T,2:F,3:T} and
                        	// position 1, keys 1 and 2 take F and T from keys 2 and 3, key 3 is
                        	// removed, and the size drops to 3, which ends the loop.
                        	if(i==itemIsOnClick.size()-1){
                        		itemIsOnClick.remove(i);
                        	}else{
                        		itemIsOnClick.put(i, itemIsOnClick.get(i+1));
                        	}
                        	
                        }
                        mContext.flush();
                    }

                });
                builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                builder.create().show();
                return true;
            }
        });

        return contentView;
    }

}
