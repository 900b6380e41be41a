package app.media;

/**
 * Item clicks of the chat lists: the adapter position and an action or view type code.
 */
public interface ChatItemListener {

    void onItemClick(int position, int type);

    void onItemLongClick(int position, int type);
}
