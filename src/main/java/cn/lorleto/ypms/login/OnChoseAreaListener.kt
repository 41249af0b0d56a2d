/*
 * Callback that receives the AreaInfo chosen from a list of areas.
 */
package cn.lorleto.ypms.login

import cn.lorleto.ypms.data.AreaInfo

interface OnChoseAreaListener {

    fun onChose(areaInfo: AreaInfo);
}
