/*
 * Shows short, long, custom-layout and icon toasts from any thread. Each public show method drops
 * null or empty text, then sends the message through Flowable.just and observeOn(mainThread), so
 * the private builder runs on the main thread. The resource-id overloads resolve the string and
 * delegate with default options. showLongTime keeps a toast up past the long duration by reshowing
 * it with timers.
 */
package cn.lorleto.ypms.common.util

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.SimpleSubscriber

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Timer
import java.util.TimerTask

object ToastUtils {

        @JvmOverloads fun show(context: Context, msg: String?, needCenter: Boolean = false) {

            // TextUtils.isEmpty is true for both null and "", which makes msg!! below non-null.
            if (TextUtils.isEmpty(msg)) {
                return
            }

            // Emits the message once, and onNext runs on the main thread whatever the calling
            // thread is.
            Flowable.just(msg!!).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleSubscriber<String>(){
                override fun onNext(t: String) {
                    toast(context,t,needCenter)
                }
            })
        }

        fun show(context: Context, id: Int) {
            show(context,context.getString(id))
        }

        @JvmOverloads fun showLongTime(context: Context, msg: String?, needCenter: Boolean = false) {
            if (TextUtils.isEmpty(msg)) {
                return
            }
            Flowable.just(msg!!).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleSubscriber<String>(){
                override fun onNext(t: String) {
                    // Total display time is 5 * 1000 = 5000 ms, handed to the timer-based toast
                    // overload.
                    toast(context,t,needCenter,5*1000)
                }
            })
        }

        fun showWithBackground(context: Context, id: Int) {
            showWithBackground(context, context.getString(id))
        }

        /**
         * Unlike show, these defaults center the toast and use the short duration.
         */
        @JvmOverloads fun showWithBackground(context: Context, msg: String?, needCenter: Boolean = true, isLongShow: Boolean = false) {
            if (TextUtils.isEmpty(msg)) {
                return
            }

            Flowable.just(msg!!).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleSubscriber<String>(){
                override fun onNext(t: String) {
                    toastWithBackground(context,t,needCenter,isLongShow)
                }
            })
        }

        fun showWithBackgroundAndIcon(context: Context, resIcon: Int, id: Int) {
            showWithBackgroundAndIcon(context, resIcon, context.getString(id))
        }

        /**
         * Same flow as showWithBackground, with an icon resource passed through to the layout.
         */
        @JvmOverloads fun showWithBackgroundAndIcon(context: Context, resIcon: Int, msg: String?, needCenter: Boolean = true, isLongShow: Boolean = false) {

            if (TextUtils.isEmpty(msg)) {
                return
            }

            Flowable.just(msg!!).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleSubscriber<String>(){
                override fun onNext(t: String) {
                    toastWithBackgroundAndIcon(context,resIcon,t,needCenter,isLongShow)
                }
            })

        }

    /**
     * Both branches use LENGTH_SHORT. Centering only moves the toast to the screen center with no
     * offset.
     */
    private fun toast(context: Context,msg: String, needCenter: Boolean = false){
        if (needCenter) {
            val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER,0,0)
            toast.show()
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The first Timer shows the toast at once and again every 3000 ms, and a second Timer ends the
     * cycle after time ms. needCenter only adds center gravity.
     */
    private fun toast(context: Context,msg: String, needCenter: Boolean = false, time:Long){
        if(needCenter){
            val toast = Toast.makeText(context, msg, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER,0,0)
            val showTimer = Timer()
            showTimer.schedule(object : TimerTask() {
                override fun run() {
                    toast.show()
                }
            }, 0, 3000)
            // After time ms, this timer cancels the toast, the repeating timer and itself. Example:
            // time 5000 shows the toast at 0 and 3000 ms and stops it at 5000 ms.
            val stopTimer = Timer()
            stopTimer.schedule(object : TimerTask() {
                override fun run() {
                    toast.cancel()
                    showTimer.cancel()
                    stopTimer.cancel()
                }
            }, time)
        }else{
            // Same schedule as the centered branch, with the default toast position.
            val toast = Toast.makeText(context, msg, Toast.LENGTH_LONG)
            val showTimer = Timer()
            showTimer.schedule(object : TimerTask() {
                override fun run() {
                   toast.show()
                }
            }, 0, 3000)
            val stopTimer = Timer()
            stopTimer.schedule(object : TimerTask() {
                override fun run() {
                    toast.cancel()
                    showTimer.cancel()
                    stopTimer.cancel()
                }
            }, time)
        }
    }

    /**
     * Replaces the standard toast view with layout_toast_view and puts the message in its
     * txt_message TextView. isLongShow picks LENGTH_LONG over LENGTH_SHORT.
     */
    private fun toastWithBackground(context: Context,msg: String, needCenter: Boolean = false,isLongShow: Boolean = false){
        val toast = Toast.makeText(context, msg, if(isLongShow) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        val toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast_view, null)
        val messageView = toastView.findViewById<TextView>(R.id.txt_message)
        messageView.text = msg

        if (needCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0)
        }

        // The inflated view replaces the default one, so the text given to makeText is not what is
        // shown.
        toast.view = toastView
        toast.show()
    }

    /**
     * Works like toastWithBackground but uses layout_toast_view_with_icon, with resIcon set on
     * iv_message and the text on txt_message_content.
     */
    private fun toastWithBackgroundAndIcon(context: Context,resIcon: Int,msg: String, needCenter: Boolean = false,isLongShow: Boolean = false){
        val toast = Toast.makeText(context, msg, if(isLongShow) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        val toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast_view_with_icon, null)
        val iconView = toastView.findViewById<ImageView>(R.id.iv_message)
        iconView.setImageResource(resIcon)

        val messageView = toastView.findViewById<TextView>(R.id.txt_message_content)
        messageView.text = msg

        if (needCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0)
        }

        toast.view = toastView
        toast.show()
    }
}
