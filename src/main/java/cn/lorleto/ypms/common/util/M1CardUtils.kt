/*
 * Checks that the device has NFC turned on, recognises MIFARE Classic tags, reads the text stored
 * in sector 2 and writes single blocks. readCard and writeBlock each connect to the tag, call
 * m1Auth on the target sector with the default key, do their I/O and close the tag in a finally
 * block, so no connection outlives one call. IOExceptions are rethrown wrapped in a new
 * IOException. A failed authentication gives an empty string or false rather than an error.
 */
package cn.lorleto.ypms.common.util

import android.app.Activity
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.util.Log

import java.io.IOException
import java.nio.charset.Charset

/**
 * M1卡帮助类
 */

object M1CardUtils {
    /**
     * 获取NFC适配器
     */
    fun isNfcAble(context:Activity): NfcAdapter? {
        // The adapter is null when the device has no NFC hardware. A disabled adapter is still
        // returned, so callers must check isEnabled themselves.
        var adapter = NfcAdapter.getDefaultAdapter(context)
       if (adapter == null) {
           ToastUtils.show(context, "设备不支持NFC！",false)
       }
       if (adapter != null && !adapter.isEnabled) {
           ToastUtils.show(context, "请在系统设置中先启用NFC功能！",false)
       }
       return adapter
    }

    /**
     * 判断M1卡
     */
    fun isMifareClassic(context:Activity, tag: Tag?):Boolean {
        var techList = tag?.techList
        if(techList!= null && techList.isNotEmpty()){
            for(tech in techList){
                LogUtils.log("debug", "tech is:$tech")
                // Tech entries are full class names such as android.nfc.tech.MifareClassic, so a
                // substring match is used. A null tag or empty tech list falls through to false.
                if(tech.contains("MifareClassic")){
                    return true
                }
            }
        }
        LogUtils.log("debug","不支持MifareClassic")
        return false
    }

    /**
     * Expects a tag that passes isMifareClassic. Returns the trimmed text of every block of sector
     * 2, joined with no separator, or an empty string when authentication fails.
     */
    fun readCard(tag: Tag?):String{
        var mTag: MifareClassic = MifareClassic.get(tag)
        try{
            mTag.connect()
            //存放读取到数据的StringBuilder
            val sb = StringBuilder()
            //使用GBK字符编码
            val charset = Charset.forName("gbk")
            //卡片的扇区数量
            val sectorCount = mTag.sectorCount
            //密码校验
            if (m1Auth(mTag, 2)) {
                //获取该扇区块数
                val bCount = mTag.getBlockCountInSector(2)
                //获取扇区开始块
                var bIndex = mTag.sectorToBlock(2)
                //需要是数据不是完成的16Byte，并且最后一个字节不为0（这些位置的字节均为结尾用的0，需要舍弃）
                var maxPos = 0
                // Reads every block in the sector, the trailer block included; on a 1K card sector
                // 2 covers blocks 8 to 11.
                for (j in 0 until bCount) {
                    //根据块号读取一个块的数据
                    val data = mTag.readBlock(bIndex)
                    // maxPos ends on the index of the last zero byte, and bytes from there on are
                    // dropped; a block with no zero byte is decoded whole. Example: 16 bytes "AB"
                    // followed by 14 zeros gives maxPos 15, so 15 bytes are decoded.
                    maxPos = data.size
                    for(i in data.indices){
                        if(data[i].toInt() == 0){
                            maxPos = i
                        }
                    }
                    val block = String(data,0,maxPos,charset)
                    var sIndex = 0
                    var lIndex = block.length -1
                    var isStart = false
                    // Trims characters at or below space from both ends. First sIndex moves past
                    // leading blanks, then isStart flips and lIndex moves back past trailing ones.
                    // Example: " AB " gives sIndex 1 and lIndex 2, and appends "AB"; an all-blank
                    // block appends nothing.
                    while(sIndex <= lIndex){
                        val cIndex = when(isStart){
                            false -> sIndex
                            true -> lIndex
                        }
                        val isBlank = block[cIndex] <= ' '
                        if(isStart) {
                            if(isBlank) {
                                lIndex--
                            } else {
                                sb.append(block.subSequence(sIndex, lIndex + 1).toString())
                                break
                            }
                        }else {
                            if (!isBlank) {
                                isStart = true
                            } else {
                                sIndex++
                            }
                        }
                    }
                    bIndex++
                }
            } else {
                Log.e("debug","密码校验失败")
                // 无法为此技术授权。
            }
            return sb.toString()
        } catch (e: IOException) {
            throw IOException(e)
        }finally {
            try {
                mTag.close()

            } catch (e: IOException) {
                throw IOException(e)
            }
        }

    }

    /**
     * Authenticates the sector that holds the block, then writes blockbyte, which MifareClassic
     * requires to be exactly 16 bytes. For example, block 9 lies in sector 2. Returns false
     * without writing when neither key works.
     */
    fun writeBlock(tag: Tag?,block: Int, blockbyte:ByteArray?):Boolean{
        var mTag: MifareClassic = MifareClassic.get(tag)
        var ok = false
        try {
            mTag.connect()
            if (m1Auth(mTag,block/4)) { //块号除以4得到扇区号，进行密码校验
                mTag.writeBlock(block, blockbyte)
                Log.e("writeBlock", "写入成功")
                ok = true
            }else{
                Log.e("密码是","没有找到密码")
            }
        } catch (e: IOException) {
                  throw IOException(e)
        } finally {
            try {
                mTag.close()
            } catch (e: IOException) {
                throw IOException(e)
            }
        }
        return ok
    }

    /**
     * Must be called on a connected tag, and position is a sector index. Tries the default key as
     * key A, then as key B, and returns true on the first success.
     */
    fun m1Auth(mTag: MifareClassic,position: Int):Boolean {
        if (mTag.authenticateSectorWithKeyA(position, MifareClassic.KEY_DEFAULT)) {
            return true
        }
        if (mTag.authenticateSectorWithKeyB(position,MifareClassic.KEY_DEFAULT)) {
            return true
        }
        return false
    }

}
