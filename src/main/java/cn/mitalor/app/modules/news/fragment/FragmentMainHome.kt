/*
 * Loads the article categories from the network once the fragment is set up, orders them into a
 * tab list, and builds a view pager with a matching tab indicator from that list. The category
 * request is tagged with a request code, and the shared callback methods pick out its result by
 * that code before handing the list to loadOfCategory. The tab list mCategorysNew is shared by the
 * pager adapter, the indicator and the category picker dialog, so all three show the same order.
 * refresh swaps the fragment of the current page by bumping a per-page generation, which gives the
 * pager a new item id for that page.
 */
package cn.mitalor.app.modules.news.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import cn.mitalor.app.R
import cn.mitalor.app.bean.CategoryInfo
import cn.mitalor.app.bean.response.news.NetArticleCategoryResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.base.WCBaseFragment
import cn.mitalor.app.dialog.DialogOfCategorySelect
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkUserLogin
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.http.net.WCArticleNet
import cn.mitalor.app.modules.common.activity.MessageActivity
import cn.mitalor.app.modules.common.activity.SearchActivity
import cn.mitalor.app.view.ColorFlipPagerTitleView

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import kotlinx.android.synthetic.main.fragment_home.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class FragmentMainHome : WCBaseFragment(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {

        val TAG = FragmentMainHome::class.java.name

        /**
         * The fragment gets an empty argument Bundle, so it takes no parameters.
         */
        fun newInstance(): FragmentMainHome {
            val fragment = FragmentMainHome()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Request code for loading the category list
         */
        private const val WHAT_REQUEST_GET_CATEGORY_LIST = 1
    }

    /**
     * Stays null until the category response arrives, which is why refresh checks it before use.
     */
    private var mAdapter: FragmentMainHome.MyFragmentPagerAdapter? = null

    override fun exInitLayout(): Int = R.layout.fragment_home

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        // All three views send their clicks to onClick, which tells them apart by view id.
        tv_add_show.setOnClickListener(this)
        iv_home_search.setOnClickListener(this)
        iv_home_message.setOnClickListener(this)
    }

    override fun exInitAfter() {
        super.exInitAfter()

        // The result comes back asynchronously through onSuccess or onError, carrying
        // WHAT_REQUEST_GET_CATEGORY_LIST as its what value.
        requestOfGetCategoryList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_home_search -> {
                SearchActivity.start(mActivity)
            }
            R.id.iv_home_message -> {
                // The message screen opens only when checkUserLogin returns true.
                if (checkUserLogin(this)) {
                    MessageActivity.start(mActivity)
                }
            }
            R.id.tv_add_show -> {
                // Items are built from the current tab list, so before the categories have loaded
                // the dialog has no entries.
                val categorys = mutableListOf<DialogOfCategorySelect.Item>()
                mCategorysNew.forEach { info ->
                    categorys.add(DialogOfCategorySelect.Item().apply {
                        id = info.articlecategory_id
                        name = info.articlecategory_name
                    })
                }
                DialogOfCategorySelect(mActivity, categorys, View.OnClickListener {
                    // The tapped entry is read from the view tag keyed by
                    // R.layout.item_home_tab_item. Each tab whose id matches is selected in turn,
                    // so if ids repeat, the last match wins.
                    val item = it.getTag(R.layout.item_home_tab_item) as DialogOfCategorySelect.Item
                    mCategorysNew.forEachIndexed { index, categoryInfo ->
                        if (categoryInfo.articlecategory_id == item.id) {
                            viewPager.currentItem = index
                        }
                    }

                }).show()
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Responses are handled only when checkHttpCallback returns true.
        if (checkHttpCallback(this)) {
            when (response.what) {
                WHAT_REQUEST_GET_CATEGORY_LIST -> {
                    if (isSuccess(this, response)) {
                        // The type check comes before the cast, so a response of any other type is
                        // ignored and no tabs are built.
                        if (response.response is NetArticleCategoryResponse) {
                            val netResponse = response.response as NetArticleCategoryResponse
                            loadOfCategory(netResponse.Category)

                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (checkHttpCallback(this)) {
            when (error?.what) {
                WHAT_REQUEST_GET_CATEGORY_LIST -> {

                }
            }
        }
    }

    /**
     * Categories shown as tabs, in display order
     */
    private var mCategorysNew = mutableListOf<CategoryInfo>()

    /**
     * A null list returns without changing the tab bar or the pager.
     */
    private fun loadOfCategory(categorys: List<CategoryInfo>?) {
        if (categorys != null) {
            ll_top_tab_content.visibility = View.VISIBLE

            // The recommended category goes first
            categorys.forEach { info ->
                if ("推荐" == info.articlecategory_name) {
                    // Each matching item goes to index 0 and the rest keep server order, e.g.
                    // server order [A, 推荐, B] becomes [推荐, A, B].
                    mCategorysNew?.add(0, info)
                } else {
                    mCategorysNew?.add(info)
                }
            }

            // Logged-in users also get the "following" tab in front
            if (WCApplication.instance?.adminUser?.isLogin() == true) {
                // This runs after the ordering loop, so the tab built here lands in front of 推荐,
                // e.g. [关注, 推荐, A, B].
                val info = CategoryInfo()
                info.articlecategory_id = 2
                info.articlecategory_name = "关注"
                mCategorysNew?.add(0,info)
            }

            // The adapter holds this same list, and its fragment and generation arrays are sized
            // from it once, here.
            mAdapter = MyFragmentPagerAdapter(childFragmentManager, mContext, mCategorysNew)
            viewPager.adapter = mAdapter
            // Setting the limit to the tab count keeps every page that has been created alive
            // while the user swipes between tabs.
            viewPager.offscreenPageLimit = mCategorysNew.size

            val commonNavigator = CommonNavigator(mContext)
            commonNavigator.scrollPivotX = 0.65f
            commonNavigator.adapter = object : CommonNavigatorAdapter() {

                override fun getCount(): Int {
                    // The tab count comes from the adapter, so titles and pages stay in step.
                    return mAdapter!!.count
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.mode = LinePagerIndicator.MODE_EXACTLY
                    indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                    indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                    indicator.startInterpolator = AccelerateInterpolator()
                    indicator.endInterpolator = DecelerateInterpolator(2.0f)
                    // A single color gives the line indicator one fixed color.
                    indicator.setColors(Color.parseColor("#FF4040"))
                    return indicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = ColorFlipPagerTitleView(context)
                    simplePagerTitleView.text = mAdapter!!.getPageTitle(index)
                    simplePagerTitleView.normalColor = Color.parseColor("#202020")
                    // Normal and selected colors are the same, so a tab's title color does not
                    // change when it is selected.
                    simplePagerTitleView.selectedColor = Color.parseColor("#202020")
                    simplePagerTitleView.setOnClickListener {
                        // Tapping a title moves the pager, and the indicator then follows through
                        // the binding below.
                        viewPager.currentItem = index
                    }
                    simplePagerTitleView.textSize = 15f
                    return simplePagerTitleView
                }
            }
            magic_indicator.navigator = commonNavigator
            // The binding feeds pager scroll and selection events to the indicator, so it tracks
            // swipes.
            ViewPagerHelper.bind(magic_indicator, viewPager)

            // Start on the recommended tab
            mCategorysNew.forEachIndexed { index, categoryInfo ->
                if (categoryInfo.articlecategory_name == "推荐") {
                    // Works on the final order, so in the logged-in example the pager opens on
                    // index 1.
                    viewPager.currentItem = index
                }
            }

        }
    }

    /**
     * Loads the article categories
     */
    private fun requestOfGetCategoryList() {
        WCArticleNet.requestOfCategory(WHAT_REQUEST_GET_CATEGORY_LIST, this)
    }

    fun refresh() {
        // Both views and the adapter exist only after the categories have loaded, so calls made
        // earlier do nothing.
        if (viewPager != null && mAdapter != null && mAdapter?.getItem(viewPager.currentItem) != null) {
            mAdapter?.refresh(viewPager.currentItem)
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop its pages
            // and ask for them again. The changed item id of the current page then leads to the
            // new fragment.
            mAdapter?.notifyDataSetChanged()
        }
    }

    inner class MyFragmentPagerAdapter(fm: FragmentManager, private val context: Context, private val categorys: List<CategoryInfo>) : FragmentPagerAdapter(fm) {

        /**
         * Caches one fragment per position, created on first request in getItem and replaced by
         * refresh.
         */
        private var mFragments: Array<FragmentMainNewsList?> = arrayOfNulls(categorys.size)

        /**
         * Counts the refreshes for each position. It starts at 0 and feeds getItemId.
         */
        private val mGenerations = IntArray(categorys.size)

        override fun getItemId(position: Int): Long {
            // Puts the generation in the high 32 bits and the position in the low 32 bits, e.g.
            // position 3 after one refresh gives (1 shl 32) or 3 = 4294967299.
            // FragmentPagerAdapter keys its stored fragment by this id, so a new id makes it call
            // getItem instead of reusing the old one.
            return (mGenerations[position].toLong() shl 32) or position.toLong()
        }

        override fun getItem(position: Int): Fragment {
            val item = categorys[position]

            if (mFragments[position] == null) {
                mFragments[position] = FragmentMainNewsList.newInstance(item.articlecategory_id
                        , item.articlecategory_name)
            }

            // The slot was filled just above when empty, so the assertion holds.
            return mFragments[position]!!
        }

        override fun getItemPosition(`object`: Any?): Int {
            // Every page counts as changed, so after notifyDataSetChanged each page is removed and
            // asked for again.
            return PagerAdapter.POSITION_NONE
        }

        override fun getCount(): Int = categorys.size

        override fun getPageTitle(position: Int): CharSequence {
            return categorys[position].articlecategory_name
        }

        /**
         * Replaces the fragment at the given position with a fresh instance
         */
        fun refresh(position: Int) {
            // The position must be a valid index into the list, which matches the pager's current
            // item.
            val item = categorys[position]
            mFragments[position] = FragmentMainNewsList.newInstance(item.articlecategory_id, item.articlecategory_name)
            // Bumping the generation changes this position's item id, so the pager does not reuse
            // the old fragment.
            mGenerations[position]++
        }

    }
}
