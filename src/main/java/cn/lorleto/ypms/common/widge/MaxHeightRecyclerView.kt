package cn.lorleto.ypms.common.widge

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView never measured taller than 60% of the screen height; shorter content wraps.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val maxHeight = (resources.displayMetrics.heightPixels * MAX_HEIGHT_RATIO).toInt()
        val mode = MeasureSpec.getMode(heightSpec)
        val cappedSpec = when {
            mode == MeasureSpec.UNSPECIFIED -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            MeasureSpec.getSize(heightSpec) > maxHeight -> MeasureSpec.makeMeasureSpec(maxHeight, mode)
            else -> heightSpec
        }
        super.onMeasure(widthSpec, cappedSpec)
    }

    companion object {
        private const val MAX_HEIGHT_RATIO = 0.6f
    }
}
