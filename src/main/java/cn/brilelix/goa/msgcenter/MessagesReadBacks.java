/*
 * Callback the message list runs after the server accepts a message read.
 */
package cn.brilelix.goa.msgcenter;

public interface MessagesReadBacks {
    void onMessagesRead();
}
