/*
 * Runs a subclass's run() only on the first start and fires an optional callback when the subclass
 * calls finish(). A start after finishing fires the callback again straight away.
 */
package app.media;

public abstract class DeferredRunner implements Runnable {
    private Runnable finishCallback;
    // 0 = not started, 1 = running, 2 = finished
    private byte state;

    public void start() {
        startWithCallback(null);
    }

    public void startWithCallback(Runnable callback) {
        // A null callback keeps any one stored earlier. While the state is running, a start only
        // swaps the callback.
        if (callback != null) {
            this.finishCallback = callback;
        }
        switch (this.state) {
            case 0:
                this.state = (byte) 1;
                run();
                break;
            case 2:
                finish();
                break;
        }
    }

    public void finish() {
        if (this.finishCallback != null) {
            this.finishCallback.run();
        }
        this.state = (byte) 2;
    }

    public void setFinishCallback(Runnable callback) {
        this.finishCallback = callback;
    }
}
