// Stand-in for xUtils3's org.xutils.common.Callback (the library is not served).
package org.xutils.common;

public interface Callback {

    interface Cancelable {
        /** Stops delivery: the callback gets onCancelled and onFinished instead of the result. */
        void cancel();

        boolean isCancelled();
    }

    /** Called on the main thread; onFinished comes last after success, error and cancel alike. */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback: the error was thrown by onSuccess itself. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
