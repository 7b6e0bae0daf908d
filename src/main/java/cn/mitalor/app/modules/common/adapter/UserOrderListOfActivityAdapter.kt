/*
 * Backs a ListView of activity orders. setData appends OrderInfo entries, and getView fills each
 * row with the category, status text, cover image, unit price, quantity and total, showing the
 * delete and pay buttons only for unpaid orders. setEmpty replaces the list with one placeholder,
 * so a single no-content view is drawn. Both buttons share the one listener set by
 * setOnClickListener. Each carries the row's OrderInfo as a tag keyed by its own view id, so the
 * listener can tell which button and which order was tapped.
 */
package cn.mitalor.app.modules.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.OrderInfo
import cn.mitalor.app.ext.formatOfPrice
import cn.mitalor.app.ext.loadImage

import com.torsano.lib.core.utils.ExAndroid

import java.util.ArrayList

/**
 * 用户订单适配器（活动）
 */
class UserOrderListOfActivityAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mList: MutableList<OrderInfo> = ArrayList()

    /**
     * True only from setEmpty until the next setData; during that time getView shows the
     * no-content view for the placeholder.
     */
    private var mIsEmpty: Boolean = false

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = mList.size

    override fun getItem(position: Int) = mList[position]!!

    override fun getItemId(position: Int) = position.toLong()


    /**
     * 获取视图
     */
    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        if (mIsEmpty) {
            // 空视图
            val view = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_no_content)
            iv_no_content.setImageResource(R.drawable.photo_zhuangtai1)
            tv_no_content.text = "旺友，您还没有订单哦~"
            return view
        }

        // A recycled row is reused only when it holds tv_main_title, so a recycled empty-state
        // view is replaced by a freshly inflated order row.
        val v = convertView?.takeIf { it.findViewById<View>(R.id.tv_main_title) != null }
            ?: mLayoutInflater.inflate(R.layout.item_user_order_list_activity, null)

        // 主标题
        val tv_main_title = ExAndroid.getViewHolder<TextView>(v, R.id.tv_main_title)
        // 状态
        val tv_status = ExAndroid.getViewHolder<TextView>(v, R.id.tv_status)
        // 图片
        val iv_image = ExAndroid.getViewHolder<ImageView>(v, R.id.iv_image)
        // 标题
        val tv_title = ExAndroid.getViewHolder<TextView>(v, R.id.tv_title)
        // 单价
        val tv_money = ExAndroid.getViewHolder<TextView>(v, R.id.tv_money)
        // 数量
        val tv_num = ExAndroid.getViewHolder<TextView>(v, R.id.tv_num)
        // 合计人数
        val tv_total_user_count = ExAndroid.getViewHolder<TextView>(v, R.id.tv_total_user_count)
        // 合计费用
        val tv_total_money = ExAndroid.getViewHolder<TextView>(v, R.id.tv_total_money)
        // 删除
        val tv_delete = ExAndroid.getViewHolder<TextView>(v, R.id.tv_delete)
        // 继续支付
        val tv_pay = ExAndroid.getViewHolder<TextView>(v, R.id.tv_pay)

        // 获取对象
        val item = mList[position]

        // 重置
        tv_main_title.text = ""
        tv_status.text = ""
        tv_title.text = ""
        tv_money.text = ""
        tv_num.text = ""
        tv_total_user_count.text = ""
        tv_total_money.text = ""
        // Every field is reset before binding, so a recycled row never keeps text, image or button
        // visibility from the order it showed before. The grey color fills the image until
        // loadImage sets it.
        iv_image.setImageResource(R.color.color_b8b8b8)
        tv_delete.visibility = View.GONE
        tv_pay.visibility = View.GONE

        // 赋值
        tv_main_title.text = item.articlecategory_name // 主标题
        // Codes 1, 2 and 3 map to pending, paid and cancelled; any other code leaves the status
        // blank.
        val status = when (item.order_status) { // 状态
            1 -> "待支付"
            2 -> "已支付"
            3 -> "已取消"
            else -> ""
        }
        tv_status.text = status

        // 角标点击事件
        tv_delete.setTag(R.id.tv_delete, item)
        // Listeners are attached for every status, and the listener tells the buttons apart by
        // view id, reading the order with getTag of that same id.
        tv_delete.setOnClickListener(mOnClickListener)
        tv_pay.setTag(R.id.tv_pay, item)
        tv_pay.setOnClickListener(mOnClickListener)

        // Only status 1 makes both buttons visible. For 2, 3 and any other code they stay GONE
        // from the reset above, so those branches repeat it.
        when (item.order_status) { // 状态
            1 -> {
                tv_delete.visibility = View.VISIBLE
                tv_pay.visibility = View.VISIBLE
            }
            2 -> tv_delete.visibility = View.GONE
            3 -> tv_delete.visibility = View.GONE
        }
        tv_title.text = item.activity_title ?: "" // 标题
        tv_money.text = item.unit_price.formatOfPrice() // 单价
        // For an order_num of 3 this shows "x 3".
        tv_num.text = "x " + item.order_num // 数量

        tv_total_user_count.text = ""  // 合计人数（不显示）
        tv_total_money.text = item.order_Price.formatOfPrice()  // 合计费用

        val imageUrl = item.activity_coverurl ?: ""  // 图片
        iv_image.loadImage(imageUrl)

        // 返回视图
        return v
    }

    /**
     * 移除指定项
     */
    fun remove(id: String) {
        for (item in mList) {
            // Compares order_id as a string, so callers pass the id's text form. Breaking right
            // after the remove stops the loop before the iterator moves over the changed list.
            if (item.order_id.toString() == id) {
                mList.remove(item)
                break
            }
        }
    }

    /**
     * 清空数据
     */
    fun clear() {
        mList.clear()
    }

    /**
     * 空数据
     */
    fun setEmpty() {
        clear()
        mIsEmpty = true
        // 若无数据则不显示条目，所以添加一个占位对象至集合
        mList.add(OrderInfo())
    }

    /**
     * 设置数据
     */
    fun setData(list: List<OrderInfo>) {
        // There is no duplicate check here: every order in list is appended after the existing
        // entries.
        mIsEmpty = false
        for (item in list) {
            mList.add(item)
        }
    }

    /**
     * 设置监听器
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

}
