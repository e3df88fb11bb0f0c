package cn.brilelix.goa.msgcenter;

/**
 * Told the total number of messages each time a page of the list arrives.
 */
public interface MessagesCountCallBacks {
    void onMessagesPulled(int messageStatus, int total);
}
