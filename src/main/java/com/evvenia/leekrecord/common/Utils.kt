package com.evvenia.leekrecord.common

import android.content.Context
import android.content.res.Resources

object Utils {
    /**
     * 将 [dpValue] 转换为像素 (px)
     * 将 dp 转换为设备当前的真实像素（即 px）。需注意，下面代码中使用的屏幕密度 density 已经取决于屏幕的分辨率，在不同手机上运行时会有所不同
     * @param context 上下文
     * @param dpValue 像素 dp
     */
    fun dipToPx(context: Context, dpValue: Float) : Int{
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5 +
        // 0.5, which gives 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }
    /**
     * 将 [pxValue] 转换为dp
     * @param context 上下文
     * @param pxValue px像素
     */
    fun pxToDp(context: Context, pxValue: Float):Int{
        val scale = context.resources.displayMetrics.density
        // This uses the same rounding: 28 px at density 2.75 is about 10.18 + 0.5, which gives
        // 10dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 合并两个byte数组
     */
    fun addBytes(data1: ByteArray, data2: ByteArray): ByteArray{
        val data3 = ByteArray(data1.size + data2.size)
        System.arraycopy(data1, 0, data3, 0, data1.size)
        System.arraycopy(data2, 0, data3, data1.size, data2.size)
        return  data3
    }

    /**
     * 获取相对 Windows 顶部的状态栏高度（px）
     */
    fun getStatusBarHeight(resources: Resources): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is not found, so a height of 0 is returned.
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

}
