package app.media;

/**
 * Events posted on the app's buses.
 */
public class BusMessages {

    /**
     * The result of an action on a musical. Type 1 carries the changed Musical, type 0 the id of
     * the deleted musical.
     */
    public static class ActionResultEvent {
        private final Object data;
        private final int type;

        public ActionResultEvent(Object data, int type) {
            this.data = data;
            this.type = type;
        }

        public Object getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        public int getCode() {
            return type;
        }

        public int getAction() {
            return type;
        }

        public int getResultCode() {
            return type;
        }
    }

    /**
     * Posted when the chat messages should be looked at again.
     */
    public static class ChatMessageEvent {
    }
}
