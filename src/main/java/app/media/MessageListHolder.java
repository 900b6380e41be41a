/*
 * Carries a list of Message objects; the no-arg constructor leaves the list null.
 */
package app.media;

import com.talnenia.directly.core.logicmodel.Message;

import java.util.List;

public class MessageListHolder {
    private List<Message> messages;

    public MessageListHolder() {
    }

    public MessageListHolder(List<Message> messages) {
        this.messages = messages;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
