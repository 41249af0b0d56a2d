/*
 * Bottom-sheet dialog that lists areas and reports the one the user taps. A caller builds it with
 * newInstance, which stores the list in the arguments bundle, and registers a listener through
 * setChoseListener. initView reads the list back and binds it to AreaListAdapter. On an item click
 * it forwards that item to the listener and dismisses.
 */
package cn.lorleto.ypms.login

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.lorleto.ypms.R
import cn.lorleto.ypms.base.BaseBottomSheetFragment
import cn.lorleto.ypms.common.componet.recycleview.BaseQuickAdapter
import cn.lorleto.ypms.common.componet.recycleview.decoration.SimpleDividerDecoration
import cn.lorleto.ypms.common.widge.MaxHeightRecyclerView
import cn.lorleto.ypms.data.AreaInfo

class ChoseAreaDialog : BaseBottomSheetFragment() {

    private var choseAreaListener: OnChoseAreaListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_chose_area
    }

    override fun initView() {
        // This is null when the dialog was created without newInstance, and the adapter then
        // receives a null list.
        val list = arguments?.getParcelableArrayList<AreaInfo>(KEY_AREA_LIST)

        val mCloseIv = getView(R.id.iv_close) as ImageView
        val rvList = getView(R.id.rv_area) as MaxHeightRecyclerView

        mCloseIv.setOnClickListener { dismiss() }

        val adapter = AreaListAdapter(list)
        rvList.adapter = adapter
        rvList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // This stops a second divider from stacking if initView runs again on the same
        // RecyclerView.
        if (rvList.itemDecorationCount == 0) {
            rvList.addItemDecoration(SimpleDividerDecoration(requireContext()))
        }


        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as AreaInfo
            // If no listener was set, the tap only dismisses the dialog.
            choseAreaListener?.onChose(item)
            dismiss()
        }
    }


    fun setChoseListener(listener: OnChoseAreaListener) {
        this.choseAreaListener = listener
    }

    companion object {

        private const val KEY_AREA_LIST = "area_info"

        fun newInstance(data: ArrayList<AreaInfo>): ChoseAreaDialog {
            val args = Bundle()
            args.putParcelableArrayList(KEY_AREA_LIST, data)
            val fragment = ChoseAreaDialog()
            fragment.arguments = args
            return fragment
        }

    }

}
