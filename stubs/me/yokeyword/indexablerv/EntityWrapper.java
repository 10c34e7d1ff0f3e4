// Stand-in for IndexableRecyclerView's EntityWrapper: one row of the list, a section title or an entity.
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {

    static final int TYPE_TITLE = Integer.MAX_VALUE;
    static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    /** Section letter ("A".."Z", "#"), or the header's index. */
    String index;
    /** Text of a title row. */
    String indexTitle;
    String pinyin;
    T data;
    /** Position in the list given to setDatas; -1 for header rows. */
    int originalPosition = -1;
    int itemType = TYPE_CONTENT;
}
