/*
 * Binds each AreaInfo to an item_area row by writing its name and area code into two text views; a
 * null holder skips binding.
 */
package cn.lorleto.ypms.login

import cn.lorleto.ypms.R
import cn.lorleto.ypms.common.componet.recycleview.BaseQuickAdapter
import cn.lorleto.ypms.common.componet.recycleview.BaseViewHolder
import cn.lorleto.ypms.data.AreaInfo

class AreaListAdapter(data: List<AreaInfo>?) : BaseQuickAdapter<AreaInfo, BaseViewHolder>(R.layout.item_area, data) {
    override fun convert(helper: BaseViewHolder?, item: AreaInfo?) {
        helper?.setText(R.id.tv_area_name, item?.name)
        helper?.setText(R.id.tv_area_code, item?.areaCode)
    }
}
