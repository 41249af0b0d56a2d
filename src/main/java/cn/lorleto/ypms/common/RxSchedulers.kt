package cn.lorleto.ypms.common

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    /**
     * Runs the request on the io scheduler and delivers its result on the main thread.
     */
    @JvmStatic
    fun <T> ioToMain(): FlowableTransformer<T, T> {
        return FlowableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Shows a loading dialog while the request runs, from subscription until it ends or is
     * cancelled. Only a live Activity can host the dialog; for any other context the request runs
     * without one. Callers subscribe on the main thread.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun <T> rxLoadingDialog(context: Context): FlowableTransformer<T, T> {
        return FlowableTransformer { upstream ->
            Flowable.defer {
                if (context !is Activity || context.isFinishing || context.isDestroyed) {
                    return@defer upstream
                }
                val dialog = ProgressDialog(context)
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                upstream
                    .doOnSubscribe { dialog.show() }
                    .doFinally {
                        context.runOnUiThread {
                            if (dialog.isShowing && !context.isDestroyed) {
                                dialog.dismiss()
                            }
                        }
                    }
            }
        }
    }
}
