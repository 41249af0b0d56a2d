/*
 * A DisposableSubscriber whose callbacks do nothing except print an error's stack trace, so
 * subclasses override only what they need.
 */
package cn.lorleto.ypms.common

import io.reactivex.subscribers.DisposableSubscriber

open class SimpleSubscriber<T> : DisposableSubscriber<T>() {

    override fun onNext(t: T) {

    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {
    }

    companion object {
        private const val TAG = "SimpleSubscriber"
    }
}
