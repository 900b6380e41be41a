/*
 * Subscriber that calls PromptGate.showPromptIfNeeded on each FetchResult when the face mask
 * feature is enabled, and passes errors only to its superclass.
 */
package app.media;

final class PromptGate$1 extends SimpleSubscriber<FetchResult> {

    @Override
    public void onNext(FetchResult result) {
        super.onNext(result);
        if (MusicalHelper.isFacemaskEnabled(false)) {
            PromptGate.showPromptIfNeeded();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
    }
}
