/*
 * Feeds a ListView with the user's class orders, or with a single "no orders" placeholder after
 * setEmpty. setEmpty clears the list and adds one blank ClazzOrder only so getCount returns 1, and
 * mIsEmpty makes getView draw the placeholder for it. setData turns that mode off and appends. The
 * delete and pay buttons in every row share one click listener and carry their order as a tag.
 * None of these methods call notifyDataSetChanged, so the list refreshes only when the caller
 * calls it.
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
import cn.mitalor.app.bean.ClazzOrder
import cn.mitalor.app.ext.formatOfPrice
import cn.mitalor.app.ext.loadImage

import com.torsano.lib.core.utils.ExAndroid

/**
 *
 * Description : 订单列表适配器
 */
class UserOrderListOfClazzAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mList: MutableList<ClazzOrder> = mutableListOf()

    /**
     * Read during getView, so rows bound before setOnClickListener is called keep a null listener
     * until they are rebound.
     */
    private var mOnClickListener: View.OnClickListener? = null
    /**
     * Set by setEmpty and cleared by setData; while true, every position renders the placeholder.
     */
    private var mIsEmpty = false

    fun setOnClickListener(listener: View.OnClickListener) {
        this.mOnClickListener = listener
    }

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int): Long = position.toLong()


    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // The placeholder is inflated anew on each call and convertView is ignored, because the
        // blank order behind it has nothing to bind.
        if (mIsEmpty) {
            val view = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_no_content)
            iv_no_content.setImageResource(R.drawable.photo_zhuangtai1)
            tv_no_content.text = "旺友，您还没有订单哦~"
            return view
        }

        // The adapter keeps BaseAdapter's single view type, so a recycled view may be a
        // placeholder; it is reused only if it contains tv_main_title, otherwise a row layout is
        // inflated.
        val view: View = convertView?.takeIf { it.findViewById<View>(R.id.tv_main_title) != null }
            ?: mLayoutInflater.inflate(R.layout.item_user_order_list_clazz, null)
        val tv_main_title = ExAndroid.getViewHolder<TextView>(view, R.id.tv_main_title)
        val tv_status = ExAndroid.getViewHolder<TextView>(view, R.id.tv_status)
        val iv_image = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_image)
        val tv_title = ExAndroid.getViewHolder<TextView>(view, R.id.tv_title)
        val tv_money = ExAndroid.getViewHolder<TextView>(view, R.id.tv_money)
        val tv_num = ExAndroid.getViewHolder<TextView>(view, R.id.tv_num)
        val tv_total_user_count = ExAndroid.getViewHolder<TextView>(view, R.id.tv_total_user_count)
        val tv_total_money = ExAndroid.getViewHolder<TextView>(view, R.id.tv_total_money)
        val tv_delete = ExAndroid.getViewHolder<TextView>(view, R.id.tv_delete)
        val tv_pay = ExAndroid.getViewHolder<TextView>(view, R.id.tv_pay)

        val bean = mList[position]

        // Every field is reset first so a recycled row never shows the previous order's text,
        // image or buttons.
        tv_main_title.text = ""
        tv_status.text = ""
        tv_title.text = ""
        tv_money.text = ""
        tv_num.text = ""
        tv_total_user_count.text = ""
        tv_total_money.text = ""
        iv_image.setImageResource(R.color.color_b8b8b8)
        tv_delete.visibility = View.GONE
        tv_pay.visibility = View.GONE

        //  1未支付    2  已经支付    3 已取消

        tv_status.text = when (bean.status) {
            1 -> "待支付"
            2 -> "已支付"
            3 -> "已取消"
            else -> ""
        }

        // The tag is keyed by the button's own id, so the shared listener can read the order back
        // with getTag(R.id.tv_delete) or getTag(R.id.tv_pay).
        tv_delete.setTag(R.id.tv_delete, bean)
        tv_delete.setOnClickListener(mOnClickListener)

        tv_pay.setTag(R.id.tv_pay, bean)
        tv_pay.setOnClickListener(mOnClickListener)

        // Only status 1 shows the buttons; every other status leaves both GONE from the reset
        // above, so pay is never visible outside status 1.
        when (bean.status) {
            1 -> {
                tv_delete.visibility = View.VISIBLE
                tv_pay.visibility = View.VISIBLE
            }
            2 -> {
                tv_delete.visibility = View.GONE
            }
            3 -> {
                tv_delete.visibility = View.GONE
            }
        }

        tv_title.text = bean.Course ?: ""
        tv_money.text = "${bean.SumPrice.formatOfPrice()}"
        // Quantity is always shown as one, so the price and the total both come from SumPrice.
        tv_num.text = "x 1"
        tv_total_money.text = "${bean.SumPrice.formatOfPrice()}"
        iv_image.loadImage(bean.Photo ?: "")

        return view
    }

    /**
     * orderId goes through toInt().toString() before it is compared with id, and only the first
     * match is removed; returning at once ends the forEach right after the list has changed.
     */
    fun remove(id: String) {
        mList.forEach { item ->
            if (item.orderId.toInt().toString() == id) {
                mList.remove(item)
                return
            }
        }
    }

    fun clear() {
        mList.clear()
    }

    fun setEmpty() {
        clear()
        mIsEmpty = true
        mList.add(ClazzOrder())
    }

    /**
     * Appends to whatever is there; to replace the contents, or to drop the blank entry left by
     * setEmpty, call clear first.
     */
    fun setData(list: List<ClazzOrder>) {
        mIsEmpty = false
        list.forEach { item ->
            mList.add(item)
        }
    }

}
