// Stand-in for IndexableRecyclerView's IndexableEntity (me.yokeyword:indexablerecyclerview): an entity listed by a text field.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the list sorts and indexes by. */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the pinyin the list computed for the index field. */
    void setFieldPinyinIndexBy(String pinyin);
}
