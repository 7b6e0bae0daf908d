/*
 * Shows metal categories as swipeable pages with a tab strip. Once the views are set up, the
 * fragment shows a loading state and asks WCValueNet for the category list, passing itself as the
 * callback. A successful reply fills mCategorysNew, which then drives a ViewPager of per-category
 * list fragments and a MagicIndicator tab strip bound to it. The same list feeds the picker dialog
 * opened from tv_add_show, and picking an item moves the pager to that category's page.
 */
package cn.mitalor.app.modules.common.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.mitalor.app.R
import cn.mitalor.app.bean.MetalCategoryInfo
import cn.mitalor.app.bean.response.common.NetValuePriceResultResponse
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.dialog.DialogOfCategorySelect
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.http.net.WCValueNet
import cn.mitalor.app.view.ColorFlipPagerTitleView
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import java.util.ArrayList

class FragmentMainValue : WCBaseFragment(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {
        val TAG: String = FragmentMainValue::class.java.name

        /**
         * Request code that onSuccess and onError match against response.what and error.what to
         * route this request's result.
         */
        private const val WHAT_REQUEST_GET_CATEGORY_LIST = 1

        fun newInstance(): FragmentMainValue {
            val fragment = FragmentMainValue()
            val bundle = Bundle()

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Grows only by appending in loadOfCategory; its order fixes page indices for the adapter, the
     * tab titles and the dialog items.
     */
    private var mCategorysNew: MutableList<MetalCategoryInfo> = ArrayList()

    override fun exInitLayout(): Int {
        return R.layout.fragment_value
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        this.view!!.findViewById<TextView>(R.id.tv_add_show).setOnClickListener(this)

        // Stays visible until one of the two callbacks calls operaHide for the category request.
        operaShowLoading()
    }

    override fun exInitAfter() {
        super.exInitAfter()

        // Issued only after the views exist, because the callbacks read and change views through
        // view!!.
        requestOfGetCategoryList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_add_show -> {
                // Copies each category's Id and MetalCategory into dialog items, in the same order
                // as mCategorysNew.
                val cs: MutableList<DialogOfCategorySelect.Item> = ArrayList()
                mCategorysNew.forEach {
                    val temp = DialogOfCategorySelect.Item()
                    temp.id = it.Id
                    temp.name = it.MetalCategory

                    cs.add(temp)
                }

                val dialog = DialogOfCategorySelect(mActivity, cs, View.OnClickListener {
                    // The picked item is read back from the clicked view's tag stored under the
                    // key R.layout.item_home_tab_item.
                    val data: DialogOfCategorySelect.Item = it.getTag(R.layout.item_home_tab_item)
                            as DialogOfCategorySelect.Item
                    // idx counts in step with the pages. If the picked id matches the third
                    // category, idx is 2 and the pager moves to page 2. A null id or no match
                    // leaves the page unchanged, and with duplicate ids the last match wins.
                    var idx = 0
                    mCategorysNew.forEach {
                        val id = it.Id
                        if (null != data.id) {
                            if (id == data.id) {
                                view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = idx
                            }
                        }

                        idx++
                    }
                })
                dialog.show()
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Returns early without touching views when checkHttpCallback is false.
        if (!checkHttpCallback()) return

        when (response.what) {
            WHAT_REQUEST_GET_CATEGORY_LIST -> {
                // The loading state is hidden whether or not the call succeeded.
                operaHide(false)

                if (isSuccess(response)) {
                    // Only a NetValuePriceResultResponse with non-null data reaches
                    // loadOfCategory; any other outcome leaves the tab area as it was.
                    if (response.response is NetValuePriceResultResponse) {
                        val temp = response.response as NetValuePriceResultResponse
                        if (null != temp.data) {
                            loadOfCategory(temp.data.MetalCategory)
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return

        // A null error gives a null what, which matches no branch, so the loading state stays
        // shown.
        when (error?.what) {
            WHAT_REQUEST_GET_CATEGORY_LIST -> {
                operaHide(false)
            }
        }
    }

    /**
     * A null list does nothing. Otherwise the categories are appended, and the pager, adapter and
     * tab strip are built from the combined list.
     */
    private fun loadOfCategory(categorys: List<MetalCategoryInfo>?) {
        if (null != categorys) {
            view!!.findViewById<LinearLayout>(R.id.ll_top_tab_content).visibility = View.VISIBLE

            categorys.forEach {
                mCategorysNew.add(it)
            }
            // The adapter keeps a reference to mCategorysNew itself, so its count and titles
            // follow that list.
            val adapter = MyFragmentPagerAdapter(childFragmentManager, mContext, mCategorysNew)

            view!!.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            // A limit equal to the page count keeps every created page fragment alive, so
            // switching tabs does not rebuild them.
            view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = mCategorysNew.size

            val commonNavigator7 = CommonNavigator(mContext)
            // When the strip scrolls, the selected tab is placed at 65% of its width.
            commonNavigator7.scrollPivotX = 0.65f
            commonNavigator7.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return adapter.count
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    // MODE_EXACTLY draws the line at the fixed 10dp lineWidth, whatever the
                    // title's width.
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                    indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                    indicator.startInterpolator = AccelerateInterpolator()
                    indicator.endInterpolator = DecelerateInterpolator(2.0f)
                    indicator.setColors(Color.parseColor("#FF4040"))
                    return indicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = ColorFlipPagerTitleView(context)
                    simplePagerTitleView.text = adapter.getPageTitle(index)
                    simplePagerTitleView.normalColor = Color.parseColor("#202020")
                    // Normal and selected colours are the same, so only the indicator line marks
                    // the current tab.
                    simplePagerTitleView.selectedColor = Color.parseColor("#202020")
                    simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Each title keeps its own index, so tapping it selects that page.
                            view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = index
                        }
                    })
                    simplePagerTitleView.textSize = 15F

                    return simplePagerTitleView
                }
            }

            view!!.findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator7
            // Forwards the pager's scroll and selection events to the indicator so tabs and pages
            // stay in sync.
            ViewPagerHelper.bind(view!!.findViewById<MagicIndicator>(R.id.magic_indicator),
                    view!!.findViewById<ViewPager>(R.id.viewPager))
            view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        }
    }

    inner class MyFragmentPagerAdapter(fm: FragmentManager,
                                       private val context: Context,
                                       private val categorys: List<MetalCategoryInfo>) :
            FragmentPagerAdapter(fm) {

        /**
         * Holds one slot per category, sized when the adapter is built and filled lazily by
         * getItem.
         */
        private var mFragments: Array<FragmentMainValueList?> = arrayOfNulls(categorys.size)

        override fun getItem(position: Int): Fragment {
            if (mFragments[position] == null) {
                val category = categorys[position]
                // Created once per position with that category's Id and reused on later calls.
                mFragments[position] = FragmentMainValueList.newInstance(category.Id)
            }

            return mFragments[position]!!
        }

        override fun getItemPosition(obj: Any?): Int {
            // Returning POSITION_NONE tells the pager to treat every page as changed when the data
            // set is refreshed.
            return POSITION_NONE
        }

        override fun getCount(): Int {
            return categorys.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            val c = categorys[position]
            return c.MetalCategory
        }
    }

    private fun requestOfGetCategoryList() {
        // The result arrives in onSuccess or onError tagged with WHAT_REQUEST_GET_CATEGORY_LIST.
        WCValueNet.requestOfGetValueResult(WHAT_REQUEST_GET_CATEGORY_LIST,
                1, 1, this)
    }
}
