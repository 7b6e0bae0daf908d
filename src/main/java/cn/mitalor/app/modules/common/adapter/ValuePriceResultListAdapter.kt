/*
 * Feeds a ListView with price records, or with a single "not yet published" placeholder after
 * setEmpty. Each row shows the variety with its origin, spec, daily average, unit, price range,
 * change and release date. The sign of the parsed change picks one of three styles: up, down or
 * unchanged. Each style sets the text colors and the arrow icon. setEmpty and setData switch
 * mIsEmpty, which drives both getItemViewType and getView. Two view types keep placeholder and row
 * views apart for recycling.
 */
package cn.mitalor.app.modules.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.PriceInfo

import com.torsano.lib.core.utils.ExAndroid

import kotlin.math.abs

/**
 *
 * Description : 价格资讯
 */
class ValuePriceResultListAdapter(private val mContext: Context) : BaseAdapter() {

    private var mIsEmpty = false
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mList: MutableList<PriceInfo> = mutableListOf()

    private var mOnClickListener: View.OnClickListener? = null

    fun setOnClickListener(listener: View.OnClickListener) {
        this.mOnClickListener = listener
    }

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Type 0 is a row and type 1 is the placeholder, so ListView only hands back a convertView of
     * the matching kind, which is why row views are reused below without a check.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (mIsEmpty) 1 else 0

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // The placeholder is inflated anew on each call, and the single blank PriceInfo behind it
        // is never read.
        if (mIsEmpty) {
            val view = mLayoutInflater.inflate(R.layout.fragment_not_content, null)
            val iv_no_content = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_no_content)
            val tv_no_content = ExAndroid.getViewHolder<TextView>(view, R.id.tv_no_content)
            iv_no_content.setImageResource(R.drawable.photo_zhuangtai2)
            tv_no_content.text = "旺友们，该数据暂未发布"
            return view
        }

        val view: View = convertView ?: mLayoutInflater.inflate(R.layout.item_value_price, null)

        val tv_name = ExAndroid.getViewHolder<TextView>(view, R.id.tv_name)
        val tv_spec = ExAndroid.getViewHolder<TextView>(view, R.id.tv_spec)
        val tv_item_price = ExAndroid.getViewHolder<TextView>(view, R.id.tv_item_price)
        val tv_item_unit = ExAndroid.getViewHolder<TextView>(view, R.id.tv_item_unit)
        val tv_item_price_between = ExAndroid.getViewHolder<TextView>(view, R.id.tv_item_price_between)
        val tv_now_status = ExAndroid.getViewHolder<TextView>(view, R.id.tv_now_status)
        val tv_time = ExAndroid.getViewHolder<TextView>(view, R.id.tv_time)

        val bean = mList[position]

        // For example, a category of "A" with an origin of "B" gives "A(B)"; a null category with
        // origin "B" gives "(B)".
        val content = if (bean.OriginPlace != null) {
            "${bean.VarietyCategory ?: ""}" + "(${bean.OriginPlace})"
        } else {
            "${bean.VarietyCategory ?: ""}"
        }
        tv_name.text = content
        tv_spec.text = "${bean.Spec ?: ""}"
        tv_item_price.text = "${bean.DayAvg ?: ""}"
        tv_item_unit.text = "${bean.Unit ?: ""}"
        // A missing bound shows as 0, so a null minimum with a maximum of 12 reads "0-12".
        tv_item_price_between.text = "${bean.MinPrice ?: "0"}-${bean.MaxPrice ?: "0"}"
        // This raw value is replaced below by its magnitude, or restored if parsing fails.
        tv_now_status.text = "${bean.Change ?: "0"}"
        tv_time.text = "${bean.ReleaseDate ?: ""}"

        // Show the magnitude of the change; its sign picks the color and arrow
        try {

            // A value with a decimal point is parsed as Float, any other as Int. For example,
            // "-1.5" gives -1.5, shows "1.5" and takes the down style, and "3" takes the up style.
            if (bean.Change.contains(".")) {
                val num: Float = if (bean.Change == null) 0f else bean.Change?.toFloat()!!
                tv_now_status.text = abs(num).toString()

                when {
                    // A zero such as "0.0" goes to updateValue, which also sets the shown text to
                    // "0".
                    num - 0 == 0f -> updateValue(tv_name, tv_item_price, tv_item_unit, tv_now_status)
                    num > 0 -> updateValueUp(tv_name, tv_item_price, tv_item_unit, tv_now_status)
                    else -> updateValueDown(tv_name, tv_item_price, tv_item_unit, tv_now_status)
                }
            } else {
                val num: Int = if (bean.Change == null) 0 else bean.Change?.toInt()!!
                tv_now_status.text = abs(num).toString()

                when {
                    num == 0 -> updateValue(tv_name, tv_item_price, tv_item_unit, tv_now_status)
                    num > 0 -> updateValueUp(tv_name, tv_item_price, tv_item_unit, tv_now_status)
                    else -> updateValueDown(tv_name, tv_item_price, tv_item_unit, tv_now_status)
                }
            }

        } catch (e: Exception) {
            // Text that cannot be parsed gets the unchanged style. The raw value is written after
            // updateValue, because that call sets the text to "0".
            updateValue(tv_name, tv_item_price, tv_item_unit, tv_now_status)
            tv_now_status.text = "${bean.Change ?: "0"}"
        }


        return view
    }

    /**
     * Clears first so only the one blank entry remains and getCount returns 1.
     */
    fun setEmpty() {
        clear()
        mIsEmpty = true
        mList.add(PriceInfo())
    }

    fun clear() {
        mList.clear()
    }

    /**
     * Appends without clearing, so call clear first to replace the list or to drop the blank entry
     * left by setEmpty.
     */
    fun setData(content: List<PriceInfo>) {
        mIsEmpty = false
        mList.addAll(content)
    }

    /**
     * Bounds are set from the drawable's minimum size because setCompoundDrawables draws nothing
     * for a drawable without bounds.
     */
    private fun updateValueUp(tv_name: TextView, tv_item_price: TextView, tv_item_unit: TextView, tv_now_status: TextView) {
        tv_name.setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
        tv_item_price.setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
        tv_item_unit.setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
        tv_now_status.setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
        val drawable: Drawable = mContext.resources.getDrawable(R.drawable.icon_shangsheng)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_now_status.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Every style sets all four colors and the icon, so a recycled row carries no leftover style.
     * Here the unit uses a different color from the other three views, the icon is removed, and
     * the text is forced to "0".
     */
    private fun updateValue(tv_name: TextView, tv_item_price: TextView, tv_item_unit: TextView, tv_now_status: TextView) {
        tv_name.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
        tv_item_price.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
        tv_item_unit.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
        tv_now_status.setTextColor(ExAndroid.resources().getColor(R.color.color_202020))
        tv_now_status.setCompoundDrawables(null, null, null, null)
        tv_now_status.text = "0"
    }

    /**
     * Mirrors updateValueUp with the down color and the down icon.
     */
    private fun updateValueDown(tv_name: TextView, tv_item_price: TextView, tv_item_unit: TextView, tv_now_status: TextView) {
        tv_name.setTextColor(ExAndroid.resources().getColor(R.color.color_4cc166))
        tv_item_price.setTextColor(ExAndroid.resources().getColor(R.color.color_4cc166))
        tv_item_unit.setTextColor(ExAndroid.resources().getColor(R.color.color_4cc166))
        tv_now_status.setTextColor(ExAndroid.resources().getColor(R.color.color_4cc166))
        val drawable: Drawable = mContext.resources.getDrawable(R.drawable.icon_xiajiang)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_now_status.setCompoundDrawables(drawable, null, null, null)
    }
}
