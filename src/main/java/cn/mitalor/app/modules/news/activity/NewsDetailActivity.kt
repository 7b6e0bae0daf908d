/*
 * Shows one news article, chosen by id and type, with its HTML body in a WebView beside the title,
 * author, tags, related articles, counters and comment list. A signed-in user can like, dislike,
 * collect, follow the author, share, comment, reply to comments, like comments and delete
 * comments. Every network call goes out with a WHAT_ request code and this activity as callback,
 * and onSuccess and onError switch on that code to update the views. exInitBundle reads the launch
 * extras, exInitView wires the listeners, and exInitAfter sends the first detail request, whose
 * response fills mDetailNews and the page through loadOfInitView. After a post, a reply or a
 * delete, the same detail endpoint is called again under a separate code so that only the counters
 * and the comment list are redrawn.
 */
package cn.mitalor.app.modules.news.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.ArticleItem
import cn.mitalor.app.bean.CommentInfo
import cn.mitalor.app.bean.response.common.NetUserFollowResponse
import cn.mitalor.app.bean.response.common.NetUserUnFollowResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCollectResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCommentDeleteResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCommentLikeResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCommentReplyResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCommentResponse
import cn.mitalor.app.bean.response.news.NetArticleNewDetailResponse
import cn.mitalor.app.bean.response.news.NetArticleNewLikeResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.WCJSBridge
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.checkUserLogin
import cn.mitalor.app.ext.formatOfFriendlyTimeByFormat002
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.bean.WCRemark
import cn.mitalor.app.http.net.WCAnalytics
import cn.mitalor.app.http.net.WCArticleNet
import cn.mitalor.app.http.net.WCGeneralNet
import cn.mitalor.app.http.net.WCUserNet
import cn.mitalor.app.lib.LibOfUMeng
import cn.mitalor.app.modules.news.adapter.MainNewsListAdapter
import cn.mitalor.app.modules.news.adapter.NewsCommentListAdapter
import cn.mitalor.app.modules.news.adapter.listener.OnNewsClickListener
import cn.mitalor.app.dialog.DialogOfDeleteComment
import cn.mitalor.app.view.ObservableScrollView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_news_detail.*

class NewsDetailActivity : WCBaseActivity(), ExHttp.RequestCallback, View.OnClickListener {

    // Extra keys are prefixed with the class name so they cannot clash with other extras in the
    // same Bundle. The request codes below only need to differ from each other, because onSuccess
    // and onError dispatch on them.
    companion object {
        val TAG: String = NewsDetailActivity::class.java.name
        private val EXTRA_NEWS_ID = TAG + "_news_id"
        private val EXTRA_NEWS_TYPE = TAG + "_news_type"
        /**
         * Whichever type value the page was opened with is sent as the article type in every
         * detail request. startOfRecommand uses "1", and tapping a related article goes through
         * startOfRecommand.
         */
        private val TYPE_RECOMMEND = "1"
        private val TYPE_DEFAULT = "2"
        private val WHAT_REQUEST_GET_NEWS_DETAIL = 1
        private val WHAT_REQUEST_GET_NEWS_DETAIL_COMMENT = 2
        private val WHAT_REQUEST_NEWS_LIKE_YES = 3
        private val WHAT_REQUEST_NEWS_LIKE_NO = 4
        private val WHAT_REQUEST_NEWS_FAV = 5
        private val WHAT_REQUEST_FOLLOW = 6
        private val WHAT_REQUEST_UN_FOLLOW = 7
        private val WHAT_REQUEST_NEWS_COMMENT = 8
        private val WHAT_REQUEST_NEWS_COMMENT_REPLY = 9
        private val WHAT_REQUEST_NEWS_COMMENT_LIKE = 10
        private val WHAT_REQUEST_NEWS_COMMENT_DELETE = 11

        /**
         * Opens the article with TYPE_RECOMMEND. The related-article list on this screen opens
         * further detail pages through this entry.
         */
        fun startOfRecommand(activity: Activity, newsId: String) {
            start(activity, newsId, TYPE_RECOMMEND)
        }

        fun startOfDefault(activity: Activity, newsId: String) {
            start(activity, newsId, TYPE_DEFAULT)
        }

        /**
         * Packs the id and type into the extras that exInitBundle reads back. Both must arrive
         * non-null, or requestOfGetNewsDetail returns without sending anything.
         */
        fun start(activity: Activity, newsId: String, newsType: String) {
            val extras = Bundle()
            extras.putString(EXTRA_NEWS_ID, newsId)
            extras.putString(EXTRA_NEWS_TYPE, newsType)
            ExActivity.start(activity, NewsDetailActivity::class.java, extras)
        }
    }

    // Rebuilt on every comment list redraw. The comment-like response marks the liked comment
    // through whichever instance is current.
    private var mCommentAdapter: NewsCommentListAdapter? = null

    // Set only by the first full detail load; the comment-only refresh leaves it as it was.
    // Sharing, the sticky author bar and the follow callbacks read from it, so sharing does
    // nothing until the detail has loaded.
    private var mDetailNews: NetArticleNewDetailResponse? = null
    private var mNewsId: String? = null
    private var mNewsType: String? = null

    // Exposed to page scripts in initViewOfContent, where its context is set just before
    // registration.
    private val mJSBridge = WCJSBridge(mHandler)

    // The white theme is applied before delegating to the base, so it is in place before any
    // layout is inflated later in creation.
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        setTheme(R.style.AppThemeWhite)
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun exInitLayout(): Int = R.layout.activity_news_detail

    // Either value stays null when its extra is missing, which later makes requestOfGetNewsDetail
    // return without a request.
    override fun exInitBundle() {
        super.exInitBundle()
        mNewsId = intent.getStringExtra(EXTRA_NEWS_ID)
        mNewsType = intent.getStringExtra(EXTRA_NEWS_TYPE)
    }

    override fun exInitView() {
        super.exInitView()

        // This loading state is cleared by operaHide(false) only when the first detail request
        // succeeds or fails.
        operaShowLoading()
        LibOfUMeng.init(WCApplication.getContext() as WCApplication)

        iv_back.setOnClickListener(this)
        tv_news_like_yes.setOnClickListener(this)
        tv_news_like_no.setOnClickListener(this)
        tv_comment_share.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        tv_comment_go.setOnClickListener(this)
        fl_comment_go.setOnClickListener(this)
        tv_comment_to_user.setOnClickListener(this)


        //监听软键盘弹出
        ll_news_root_content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // When the keyboard opens, the content shrinks while the root keeps its height. If
                // the gap exceeds the pixel value returned for 200 dip, the input row replaces the
                // comment bar; otherwise the bar comes back. For example, a 1920 px root with 1100
                // px of content leaves a gap of 820, which is above a 600 px threshold, so the
                // input row is shown.
                val heightDiff = ll_news_root_content.rootView.height - ll_news_root_content.height
                if (heightDiff > ExConvert.getDip2Px(mContext, 200f)) {
                    ll_news_comment.visibility = View.GONE
                    ll_news_comment_input.visibility = View.VISIBLE
                } else {
                    ll_news_comment.visibility = View.VISIBLE
                    ll_news_comment_input.visibility = View.GONE
                }
            }
        })
        // Keeps the send button in step with the input: enabled and blue when any text is present,
        // disabled and grey when empty. resetCommentInput, showCommentInput and the request
        // methods also set isEnabled, so this watcher is not the only writer.
        et_news_comment_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    tv_comment_to_user.isEnabled = true
                    tv_comment_to_user.setTextColor(ExAndroid.resources().getColor(R.color.color_2ea9df))
                } else {
                    tv_comment_to_user.isEnabled = false
                    tv_comment_to_user.setTextColor(ExAndroid.resources().getColor(R.color.color_cacaca))
                }
            }

        })
        // Once the vertical scroll reaches 400 pixels, the compact author bar appears with the
        // author name from mDetailNews. Below that it is INVISIBLE rather than GONE, so it keeps
        // its layout space; y = 400 shows it and y = 399 hides it.
        slv_scrollview.setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                val lHeight = 400
                if (y >= lHeight) {
                    ll_author_content.visibility = View.VISIBLE
                    tv_top_author.text = mDetailNews?.author_name ?: ""
                } else {
                    ll_author_content.visibility = View.INVISIBLE
                }
            }

        })
    }

    override fun exInitAfter() {
        super.exInitAfter()

        // Only the full detail request starts here. Every other request comes from a user action
        // or from a successful comment change.
        requestOfGetNewsDetail()
    }

    /**
     * 分享回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also forwarded to LibOfUMeng, the same helper that opened the
        // share board in onClick.
        LibOfUMeng.onActivityResult(mContext, requestCode, resultCode, data)
    }

    /**
     * 销毁Webview
     */
    override fun onDestroy() {
        super.onDestroy()

        // Loading an empty document replaces the article before the WebView is destroyed.
        // WebStorage.deleteAllData clears Web Storage data for all origins used by the app, not
        // just this page. Any exception is printed and ignored.
        if (wb_news_detail != null) {
            try {
                wb_news_detail.loadDataWithBaseURL("", "", "text/html", "utf-8", null)
                WebStorage.getInstance().deleteAllData()
                wb_news_detail.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Resume
     */
    override fun onResume() {
        super.onResume()

        if (wb_news_detail != null) {
            try {
                // The WebView's onResume is called once by reflection, where any failure is
                // printed and swallowed, and then once more directly.
                wb_news_detail.javaClass.getMethod("onResume").invoke(wb_news_detail, null as Array<out Any>?)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            wb_news_detail.onResume()
        }
    }

    /**
     * Pause
     */
    override fun onPause() {
        super.onPause()

        if (wb_news_detail != null) {

            try {
                // Mirrors onResume: a reflective onPause call whose failure is only printed,
                // followed by the direct call.
                wb_news_detail.javaClass.getMethod("onPause").invoke(wb_news_detail, null as Array<out Any>?)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            wb_news_detail.onPause()
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            // Sharing needs a loaded article. The regex strips HTML tags from the body, so "<p>Hi
            // <b>there</b></p>" becomes "Hi there", and a null or empty body falls back to the
            // fixed description text.
            R.id.tv_share, R.id.tv_comment_share -> {
                if (mDetailNews != null) {
                    val detailContent = mDetailNews?.content

                    val content = if (detailContent != null && detailContent.isNotEmpty()) {
                        detailContent.replace(Regex("<[^>]*>"), "")
                    } else {
                        "示例传媒旗下一款为行业用户量身定制寻求资源、行情、产经新闻、社交等内容为主的分发平台"
                    }

                    val id = mNewsId ?: ""
                    val type = mNewsType ?: ""
                    val title = mDetailNews?.title ?: ""

                    // Only a completed share records the analytics event and notifies the server;
                    // start, error and cancel are ignored.
                    LibOfUMeng.showShareBoardOfNews(mActivity, id, type, title, content, object : UMShareListener {
                        override fun onStart(p0: SHARE_MEDIA?) {}

                        override fun onResult(p0: SHARE_MEDIA?) {
                            WCAnalytics.onNxpNewsShareEvent(id)
                            WCGeneralNet.requestOfShareNotifyOfNews(id)
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {}

                        override fun onCancel(p0: SHARE_MEDIA?) {}
                    })
                }
            }

            // Login is checked here and again inside the request method. When checkUserLogin
            // returns false, nothing is sent.
            R.id.tv_news_like_yes -> {
                if (checkUserLogin(this)) {
                    requestOfNewsLikeYes()
                }
            }
            R.id.tv_news_like_no -> {
                if (checkUserLogin(this)) {
                    requestOfNewsLikeNo()
                }
            }
            // Opens the input for a new top-level comment, because the reply target stored in the
            // input tag is set to null.
            R.id.tv_comment_go, R.id.fl_comment_go -> {
                showCommentInput()
            }

            R.id.tv_comment_to_user -> {
                if (checkUserLogin(this)) {
                    // The input tag decides the target: a CommentInfo means a reply to that
                    // comment, and anything else means a new article comment. A reply sends the
                    // comment id plus remark_reply.rpl_id, falling back to "0" when remark_reply
                    // or its rpl_id is null.
                    val comment = et_news_comment_input.text.toString()
                    if (comment.isEmpty()) {
                        showToast("评论不能为空")
                    } else {
                        if (et_news_comment_input.tag == null || et_news_comment_input.tag !is CommentInfo) {
                            requestOfNewComment(comment)
                        } else {
                            val comment_obj = et_news_comment_input.tag as CommentInfo
                            var replay_id = comment_obj.remark_reply?.rpl_id ?: "0"
                            requestOfNewCommentReply(comment_obj.id, replay_id, comment)
                        }
                    }
                }
            }

        }
    }

    /**
     * 相应成功回调
     *
     * @param response
     */
    override fun onSuccess(response: ExResponse) {

        // Responses are dropped when checkHttpCallback(this) is false. Otherwise the request code
        // picks the branch, and each branch needs isSuccess and a response of the matching type
        // before it touches any view.
        if (checkHttpCallback(this)) {

            when (response.what) {
                WHAT_REQUEST_GET_NEWS_DETAIL -> {
                    // The loading state is hidden even when the response fails. The article views
                    // are filled only when the body is a detail response.
                    operaHide(false)
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewDetailResponse) {
                            val leResponse = response.response as NetArticleNewDetailResponse
                            loadOfInitView(leResponse)

                        }
                    }
                }
                // The comment refresh reuses the detail response but only redraws the counters and
                // comment list, leaving mDetailNews and the WebView as they were.
                WHAT_REQUEST_GET_NEWS_DETAIL_COMMENT -> {
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewDetailResponse) {
                            val leResponse = response.response as NetArticleNewDetailResponse
                            initViewOfCount(leResponse.count)
                            initViewOfCommentList(leResponse.comment_list)
                        }
                    }
                }
                WHAT_REQUEST_NEWS_LIKE_YES -> { //喜欢
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewLikeResponse) {
                            val leResponse = response.response as NetArticleNewLikeResponse
                            // The server code alone decides success. The toast prefers the server
                            // message and falls back to the local text.
                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                showToast(leResponse.msg ?: "点赞成功")

                                try {
                                    // The count comes from the button's current text plus one, so
                                    // "7" becomes "8". Text that is not a whole number, such as an
                                    // empty string, makes toInt throw, and the label is then set
                                    // to "1".
                                    val count = (tv_news_like_yes.text?.toString() ?: "1").toInt()
                                    tv_news_like_yes.text = "${count + 1}"
                                } catch (e: Exception) {
                                    tv_news_like_yes.text = "1"
                                }

                                // The bounds must be set before setCompoundDrawables, which draws
                                // the drawable with the bounds it already has. The selected icon,
                                // red border and red text mark the button as used.
                                val drawable = mContext.resources.getDrawable(R.drawable.icon_xihuan_sel)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                tv_news_like_yes.setCompoundDrawables(drawable, null, null, null)
                                tv_news_like_yes.setBackgroundResource(R.drawable.shape_button_border_50_ff4040)
                                tv_news_like_yes.setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
                            } else {
                                showToast(leResponse.msg ?: "操作失败")
                            }
                        }
                    }
                }
                WHAT_REQUEST_NEWS_LIKE_NO -> { //不喜欢
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewLikeResponse) {
                            val leResponse = response.response as NetArticleNewLikeResponse
                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                showToast(leResponse.msg ?: "不喜欢点赞成功")

                                try {
                                    // Same counting rule as the like button, applied to the
                                    // dislike label.
                                    val count = (tv_news_like_no.text?.toString() ?: "1").toInt()
                                    tv_news_like_no.text = "${count + 1}"
                                } catch (e: Exception) {
                                    tv_news_like_no.text = "1"
                                }

                                val drawable = mContext.resources.getDrawable(R.drawable.icon_buxihuan_sel)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                tv_news_like_no.setCompoundDrawables(drawable, null, null, null)
                                tv_news_like_no.setBackgroundResource(R.drawable.shape_button_border_50_ff4040)
                                tv_news_like_no.setTextColor(ExAndroid.resources().getColor(R.color.color_ff4040))
                            } else {
                                showToast(leResponse.msg ?: "操作失败")
                            }
                        }
                    }
                }
                WHAT_REQUEST_NEWS_FAV -> {
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewCollectResponse) {
                            val leResponse = response.response as NetArticleNewCollectResponse

                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                // The icon is set from the server's iscollected value rather than
                                // flipped locally, so the view follows whatever state the server
                                // reports.
                                val isCollected = leResponse.iscollected
                                initViewOfFav(isCollected)
                            } else {
                                showToast(leResponse.msg ?: "操作失败")
                            }
                        }
                    }
                }
                WHAT_REQUEST_FOLLOW -> {
                    if (isSuccess(this, response)) {
                        if (response.response is NetUserFollowResponse) {
                            val leResponse = response.response as NetUserFollowResponse

                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                showToast("关注成功")

                                // Redrawing with true changes the tag of tv_user_follow to the
                                // grey style, so the next tap on either follow button sends an
                                // unfollow.
                                initViewOfFollow(true, mDetailNews?.author_id ?: "")
                            } else {
                                showToast("关注失败")
                            }
                        }
                    }
                }
                WHAT_REQUEST_UN_FOLLOW -> {
                    if (isSuccess(this, response)) {
                        if (response.response is NetUserUnFollowResponse) {
                            val leResponse = response.response as NetUserUnFollowResponse

                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                showToast("取消关注成功")

                                // Redrawing with false sets the tag back to the red style, so the
                                // next tap on either button sends a follow.
                                initViewOfFollow(false, mDetailNews?.author_id ?: "")
                            } else {
                                showToast("取消关注失败")
                            }
                        }
                    }
                }
                WHAT_REQUEST_NEWS_COMMENT -> { //评论资讯
                    // The send button, disabled in requestOfNewComment, is enabled again before
                    // the result is checked, so a failed post can be retried.
                    tv_comment_to_user.isEnabled = true
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewCommentResponse) {
                            val leResponse = response.response as NetArticleNewCommentResponse
                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                showToast("评论成功")
                                ll_news_comment.visibility = View.VISIBLE
                                ll_news_comment_input.visibility = View.GONE
                                // resetCommentInput clears the text and the reply target, the
                                // keyboard is hidden, and the refresh request then redraws the
                                // comment list and counts.
                                resetCommentInput()
                                ExApp.hideNoThingSysKeyBord(mActivity)
                                requestOfGetNewsDetailOfComment()
                            } else {
                                showToast("评论失败")
                            }
                        }
                    }
                }
                WHAT_REQUEST_NEWS_COMMENT_REPLY -> { //回复资讯评论
                    // Same flow as a new comment. The reply only appears once the refreshed
                    // comment list arrives.
                    tv_comment_to_user.isEnabled = true
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewCommentReplyResponse) {
                            val leResponse = response.response as NetArticleNewCommentReplyResponse
                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                showToast("评论成功")
                                ll_news_comment.visibility = View.VISIBLE
                                ll_news_comment_input.visibility = View.GONE
                                resetCommentInput()
                                ExApp.hideNoThingSysKeyBord(mActivity)

                                requestOfGetNewsDetailOfComment()
                            } else {
                                showToast("评论失败")
                            }
                        }
                    }
                }
                WHAT_REQUEST_NEWS_COMMENT_LIKE -> { //评论点赞
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewCommentLikeResponse) {
                            val leResponse = response.response as NetArticleNewCommentLikeResponse
                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                showToast(leResponse.msg ?: "点赞成功")

                                // The liked comment id is read from the response remark cast to
                                // WCRemark; a remark of any other type throws ClassCastException.
                                // The adapter then marks that comment and the list is redrawn in
                                // place, with no refresh request.
                                val comment_id: String = (response.remark as WCRemark).content.toString()
                                mCommentAdapter?.setZan(comment_id)
                                mCommentAdapter?.notifyDataSetChanged()
                            } else {
                                showToast(leResponse.msg ?: "操作失败")
                            }
                        }
                    }
                }
                WHAT_REQUEST_NEWS_COMMENT_DELETE -> {//删除一条评论
                    if (isSuccess(this, response)) {
                        if (response.response is NetArticleNewCommentDeleteResponse) {
                            val leResponse = response.response as NetArticleNewCommentDeleteResponse
                            if (leResponse.code != null && checkSuccess(leResponse.code ?: "")) {
                                showToast(leResponse.msg ?: "删除成功")

                                // A delete triggers the same comment-only refresh used after
                                // posting, so the list and counts come back from the server.
                                requestOfGetNewsDetailOfComment()
                            } else {
                                showToast(leResponse.msg ?: "操作失败")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 相应失败回调
     *
     * @param error
     * @param status
     * @param message
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        // Failures show no message here. Only the initial load hides its loading state, and only
        // the two posting requests enable the send button again.
        if (checkHttpCallback(this)) {
            when (error?.what) {
                WHAT_REQUEST_GET_NEWS_DETAIL -> {
                    operaHide(false)
                }
                WHAT_REQUEST_GET_NEWS_DETAIL_COMMENT -> {
                }
                WHAT_REQUEST_NEWS_LIKE_YES -> {
                }
                WHAT_REQUEST_NEWS_LIKE_NO -> {
                }
                WHAT_REQUEST_NEWS_FAV -> {
                }
                WHAT_REQUEST_FOLLOW -> {
                }
                WHAT_REQUEST_UN_FOLLOW -> {
                }
                WHAT_REQUEST_NEWS_COMMENT -> {
                    tv_comment_to_user.isEnabled = true
                }
                WHAT_REQUEST_NEWS_COMMENT_REPLY -> {
                    tv_comment_to_user.isEnabled = true
                }
                WHAT_REQUEST_NEWS_COMMENT_LIKE -> {
                }
                WHAT_REQUEST_NEWS_COMMENT_DELETE -> {
                }
            }
        }
    }

    ////////////////////////////////////////////////////

    /**
     * 初始化页面
     */
    private fun loadOfInitView(detail: NetArticleNewDetailResponse) {
        // Stores the detail for later actions, then fills each part of the page. The follow state
        // compares isfollow with "1", so any other value draws the follow-author style.
        this.mDetailNews = detail

        slv_news_content.visibility = View.VISIBLE
        tv_news_title.text = detail.title ?: ""
        tv_news_author.text = detail.author_name ?: ""
        tv_news_create_time.text = (detail.releasetime ?: "").formatOfFriendlyTimeByFormat002()
        initViewOfFollow(detail.isfollow == "1", detail.author_id)

        initViewOfContent(detail.content2 ?: "")
        initViewOfTags(detail.tags)
        initViewOfReNews(detail.attentions)
        initViewOfCommentList(detail.comment_list)
        initViewOfCount(detail.count)
        // The unfilled icon is set first, and initViewOfFav replaces it when the user is logged in
        // and the article is collected.
        tv_comment_fav.setImageResource(R.drawable.icon_tap_shoucang_1)
        initViewOfFav(detail.isCollectioned)
    }

    // Draws the inline and top follow buttons the same way and stores the background drawable id
    // in each tag. requestOfUserFollowDis reads only tv_user_follow's tag to choose follow or
    // unfollow, so that tag is the only follow state kept. Every listener set here calls the same
    // method with the author id captured at this moment.
    private fun initViewOfFollow(isfollow: Boolean, author_id: String) {
        if (isfollow) {
            tv_user_follow.setBackgroundResource(R.drawable.shape_button_50_border_717171)
            tv_user_follow.text = "已关注"
            tv_user_follow.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
            tv_user_follow.tag = R.drawable.shape_button_50_border_717171
            tv_user_follow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    requestOfUserFollowDis(author_id)
                }
            })

            tv_top_follow.setBackgroundResource(R.drawable.shape_button_50_border_717171)
            tv_top_follow.text = "已关注"
            tv_top_follow.setTextColor(ExAndroid.resources().getColor(R.color.color_717171))
            tv_top_follow.tag = R.drawable.shape_button_50_border_717171
            tv_top_follow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    requestOfUserFollowDis(author_id)
                }
            })
        } else {
            tv_user_follow.setBackgroundResource(R.drawable.shape_button_50_ff4040)
            tv_user_follow.text = "关注作者"
            tv_user_follow.setTextColor(ExAndroid.resources().getColor(R.color.white))
            tv_user_follow.tag = R.drawable.shape_button_50_ff4040
            tv_user_follow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    requestOfUserFollowDis(author_id)
                }
            })

            tv_top_follow.setBackgroundResource(R.drawable.shape_button_50_ff4040)
            tv_top_follow.text = "关注作者"
            tv_top_follow.setTextColor(ExAndroid.resources().getColor(R.color.white))
            tv_top_follow.tag = R.drawable.shape_button_50_ff4040
            tv_top_follow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    requestOfUserFollowDis(author_id)
                }
            })

        }
    }

    // The counts arrive as one comma-separated string whose positions matter: index 2 is the
    // comment count, 3 the dislike count and 4 the like count, and all other positions are
    // ignored. "a,b,12,3,7" shows 12 comments, 3 dislikes and 7 likes, while a string with only
    // three fields updates the comment count alone. An empty field at index 2 leaves the comment
    // count view unchanged, and a null string changes nothing.
    private fun initViewOfCount(detail: String?) {
        val counts = detail?.split(",") ?: return
        counts.forEachIndexed { index, str ->
            when (index) {
                2 -> {
                    if (str.isNotEmpty()) {
                        tv_comment_count.visibility = View.VISIBLE
                        tv_comment_count.text = str
                    }
                }
                3 -> {
                    tv_news_like_no.text = str
                }
                4 -> {
                    tv_news_like_yes.text = str
                }
            }
        }
    }

    // A missing or logged-out user always sees the unfilled icon; a logged-in user sees the filled
    // icon only when the value is "1". Every branch binds the same collect request, which checks
    // login itself.
    private fun initViewOfFav(isCollectioned: String) {
        if (null == WCApplication.getInstance()?.getAdminUser()
                || WCApplication.getInstance()?.getAdminUser()?.isLogin() == false) {
            tv_comment_fav.setImageResource(R.drawable.icon_tap_shoucang_1)
            tv_comment_fav.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    requestOfNewsFav()
                }
            })
        } else {
            if (isCollectioned == "1") {
                tv_comment_fav.setImageResource(R.drawable.icom_tap_shoucang_2)
                tv_comment_fav.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        requestOfNewsFav()
                    }
                })
            } else {
                tv_comment_fav.setImageResource(R.drawable.icon_tap_shoucang_1)
                tv_comment_fav.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        requestOfNewsFav()
                    }
                })
            }
        }
    }

    // Each tag entry must hold at least two strings, id then label, or indexing throws. Old tag
    // views are removed first so a reload does not duplicate them, while a null list returns
    // before that and leaves them in place.
    private fun initViewOfTags(tags: List<List<String>>?) {

        if (tags == null) {
            return
        }
        ll_news_tags.removeAllViews()

        tags?.forEach {
            val view: View = createViewOfTags(it[0], it[1])
            ll_news_tags.addView(view)
        }
    }

    private fun createViewOfTags(id: String, tag: String): View {
        // Inflated with no parent, so the root view's layout attributes are not turned into layout
        // params. Tapping a tag opens the tag list for that id and label.
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_news_tag_item, null)
        var tvTag = view.findViewById<TextView>(R.id.tag_text)
        tvTag.text = tag
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                NewsTagListActivity.start(mActivity, id, tag)
            }

        })
        return view
    }

    // Each related article is a positional list that needs at least eight entries: 0 id, 1 title,
    // 2 author, 3 isorigin, 6 cover and 7 time, with 4 and 5 not read. A null list returns early
    // and leaves the section hidden. The adapter's own click callbacks are empty, so navigation
    // happens only through the row click listener below.
    private fun initViewOfReNews(news: List<List<String>>?) {
        if (news == null) {
            return
        }

        v_rc_line.visibility = View.VISIBLE
        tv_rc_title.visibility = View.VISIBLE
        lv_rc_content.visibility = View.VISIBLE

        val adapter = MainNewsListAdapter(mActivity, object : OnNewsClickListener {
            override fun onItemClick(isLogin: Boolean, type: Int, vararg objects: Any) {
            }

            override fun setOnClickListener(view: View, type: Int, vararg objects: Any) {
            }
        })

        val datas: MutableList<ArticleItem> = arrayListOf()
        news?.forEach {
            var da: ArticleItem = ArticleItem()
            da.article_id = it[0]
            da.title = it[1]
            da.author_name = it[2]
            da.isorigin = it[3]
            da.cover_url = it[6]
            da.time = it[7]
            datas.add(da)
        }
        adapter.setDataOfNewsDetail(datas)

        lv_rc_content.adapter = adapter
        lv_rc_content.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Prefers article_id and falls back to id. Either one opens another detail page of
                // the recommend type on top of this one.
                if (adapter.getArticleItem(p2) == null) {
                    return
                }
                val data = adapter.getArticleItem(p2)!!
                if (data.article_id != null) {
                    NewsDetailActivity.startOfRecommand(mActivity, data.article_id)
                } else if (data.id != null) {
                    NewsDetailActivity.startOfRecommand(mActivity, data.id.toString())
                }
            }
        })

        // Called after the adapter is attached, so the list's rows are available when its height
        // is set.
        ExAndroid.setListViewHeightBasedOnChildren(lv_rc_content)
    }

    /**
     * 初始化评论列表
     */
    private fun initViewOfCommentList(comment_list: List<CommentInfo>?) {
        // A null list shows the empty placeholder, while an empty non-null list still shows the
        // list view with no rows.
        if (comment_list == null) {
            lv_cm_content.visibility = View.GONE
            ll_no_comment.visibility = View.VISIBLE
        } else {
            lv_cm_content.visibility = View.VISIBLE
            ll_no_comment.visibility = View.GONE

            // A fresh adapter is created on every call and stored in mCommentAdapter, which the
            // comment-like response uses to mark the liked comment.
            mCommentAdapter = NewsCommentListAdapter(mActivity)
            mCommentAdapter?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v?.id) {
                        // Each row passes its CommentInfo in a view tag keyed by the button's id.
                        // Liking your own comment is refused locally by comparing user_id with the
                        // current uid.
                        R.id.tv_comment_zan -> {  //评论点赞
                            val item = v?.getTag(R.id.tv_comment_zan) as CommentInfo
                            if (item.user_id == WCApplication.getInstance()?.getAdminUser()?.uid) {
                                showToast("不能对自己的评论点赞")
                            } else {
                                requestOfNewCommentLike(item.id)
                            }
                        }
                        R.id.tv_comment_delete -> { //删除评论
                            val item = v?.getTag(R.id.tv_comment_delete) as CommentInfo
                            // The delete request is sent only when the dialog's listener fires,
                            // not when the delete button is tapped.
                            val dialog = DialogOfDeleteComment(mActivity, object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    requestOfNewCommentDelete(item.id)
                                }

                            })
                            dialog.show()
                        }
                        R.id.tv_comment_reply, R.id.tv_comment_reply_reply -> { //评论回复
                            // Each reply button stores its CommentInfo under its own id as the tag
                            // key, so the key must match the button that was tapped.
                            val key = if (v?.id == R.id.tv_comment_reply) {
                                R.id.tv_comment_reply
                            } else {
                                R.id.tv_comment_reply_reply
                            }
                            val item = v?.getTag(key) as CommentInfo
                            // The comment's own 回复 answers the comment, not a reply picked before.
                            if (key == R.id.tv_comment_reply) item.remark_reply = null
                            showCommentInput(item)
                        }
                    }
                }

            })
            mCommentAdapter?.setData(comment_list)
            lv_cm_content.adapter = mCommentAdapter
            ExAndroid.setListViewHeightBasedOnChildren(lv_cm_content)
        }
    }

    /**
     *  显示评论框
     */
    private fun showCommentInput() {
        showCommentInput(null)
    }

    /**
     *  显示评论框
     */
    private fun showCommentInput(comment: CommentInfo?) {
        // Opens the input only for a logged-in user. The send button starts disabled until text is
        // typed, the keyboard is toggled, and the comment being answered (null for a new comment)
        // is stored in the input tag that onClick reads. Focus is requested 100 ms later through
        // mHandler.
        if (checkUserLogin(this)) {
            ll_news_comment.visibility = View.GONE
            ll_news_comment_input.visibility = View.VISIBLE
            tv_comment_to_user.isEnabled = false
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            et_news_comment_input.tag = comment
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    et_news_comment_input.isFocusable = true
                    et_news_comment_input.isFocusableInTouchMode = true
                    et_news_comment_input.requestFocus()
                }
            }, 100)
        }
    }

    // setText("") fires the text watcher, which disables the send button, and the last line
    // enables it again. After a successful post the button therefore ends up enabled with an empty
    // input.
    private fun resetCommentInput() {
        et_news_comment_input.setText("")
        et_news_comment_input.tag = null
        tv_comment_to_user.isEnabled = true
    }

    // JavaScript and addJavascriptInterface let page scripts call into mJSBridge, which is why
    // these lint warnings are suppressed.
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initViewOfContent(content: String) {


        // Cache, form data, history, find matches and stored SSL decisions are cleared before each
        // load, and LOAD_NO_CACHE keeps the page from being served from cache.
        wb_news_detail.apply {
            clearCache(true)
            clearFormData()
            clearHistory()
            clearMatches()
            clearSslPreferences()
        }

        val webSettings = wb_news_detail.settings
        webSettings.setAllowFileAccess(false)
        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.javaScriptEnabled = true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // UserAgent
        val ua = webSettings.userAgentString
        // The app's own agent info is placed in front of the system string, which stays at the
        // end.
        webSettings.setUserAgentString(WCConstants.Global.getWebviewUAInfo(mContext) + " " + ua)

        mJSBridge.setContext(this)
        // Page scripts reach mJSBridge under the name held in APP_WEB_JS_ANDROID_API.
        wb_news_detail.addJavascriptInterface(mJSBridge, WCConstants.Global.APP_WEB_JS_ANDROID_API)

        wb_news_detail.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Links that isOutsideLink accepts are handed to another app through ACTION_VIEW,
                // and the rest load in this WebView. Returning true in both cases means the
                // WebView never follows a link on its own.
                if (WCConstants.API.isOutsideLink(url)) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) else view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The comment bar is shown once the body has finished loading.
                ll_news_comment.visibility = View.VISIBLE
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书无效时中止加载
                handler?.cancel()
            }
        }

        wb_news_detail.webChromeClient = WebChromeClient()

        // A null base URL loads the body as inline data. A plain text replace adds width="100%" to
        // every img and iframe tag, so "<img src=a>" becomes "<img width="100%" src=a>".
        wb_news_detail.loadDataWithBaseURL(null,
                content.replace("<img", "<img width=\"100%\"")
                        .replace("<iframe", "<iframe width=\"100%\""),
                "text/html",
                "utf-8",
                null)

    }

    ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////

    /**
     * 获取资讯评论列表
     */
    private fun requestOfGetNewsDetailOfComment() {
        // Same endpoint as the full load; only the request code differs, which sends the response
        // to the comment-only branch.
        requestOfGetNewsDetail(WHAT_REQUEST_GET_NEWS_DETAIL_COMMENT)
    }

    /**
     * 获取资讯详情
     */
    private fun requestOfGetNewsDetail() {
        requestOfGetNewsDetail(WHAT_REQUEST_GET_NEWS_DETAIL)
    }

    /**
     * 获取资讯详情
     */
    private fun requestOfGetNewsDetail(what: Int) {
        // Without both launch extras no request is sent, so the loading state shown in exInitView
        // stays visible.
        if (mNewsId == null || mNewsType == null) {
            return
        }
        // Guests send empty strings for uid and cid.
        WCArticleNet.requestOfNewDetail(what, mNewsId!!, mNewsType!!
                , WCApplication.getInstance()?.getAdminUser()?.uid ?: ""
                , WCApplication.getInstance()?.getAdminUser()?.cid ?: "", this)
    }

    /**
     * 喜欢
     */
    private fun requestOfNewsLikeYes() {
        // The like and dislike requests differ only in request code and the boolean flag. A null
        // article id sends nothing.
        if (checkUserLogin(this) && null != mNewsId) {
            WCArticleNet.requestOfNewLike(WHAT_REQUEST_NEWS_LIKE_YES, mNewsId!!, true, WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", this);
        }
    }

    /**
     * 不喜欢
     */
    private fun requestOfNewsLikeNo() {
        if (checkUserLogin(this) && null != mNewsId) {
            WCArticleNet.requestOfNewLike(WHAT_REQUEST_NEWS_LIKE_NO, mNewsId!!, false, WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", this);
        }
    }

    /**
     * 收藏
     */
    private fun requestOfNewsFav() {
        if (checkUserLogin(this) && null != mNewsId) {
            WCArticleNet.requestOfNewCollect(WHAT_REQUEST_NEWS_FAV, mNewsId!!, WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", this);
        }
    }

    // The tag picks the call: the grey border means the author is followed, so unfollow; the red
    // fill means not followed, so follow. Any other tag sends nothing.
    private fun requestOfUserFollowDis(authorId: String) {
        if (tv_user_follow.tag == R.drawable.shape_button_50_border_717171) {
            requestOfUserUnFollow(authorId)
        }
        if (tv_user_follow.tag == R.drawable.shape_button_50_ff4040) {
            requestOfUserFollow(authorId)
        }
    }

    /**
     * 关注用户
     */
    private fun requestOfUserFollow(authorId: String) {
        if (checkUserLogin(this)) {
            WCUserNet.requestOfUserFollow(WHAT_REQUEST_FOLLOW, WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", authorId, this);
        }
    }

    /**
     * 取消关注用户
     */
    private fun requestOfUserUnFollow(authorId: String) {
        if (checkUserLogin(this)) {
            WCUserNet.requestOfUserUnFollow(WHAT_REQUEST_UN_FOLLOW, WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", authorId, this);
        }
    }

    /**
     * 评论
     */
    private fun requestOfNewComment(comment: String) {
        if (checkUserLogin(this)) {
            // The send button is disabled before posting and enabled again by the matching branch
            // in onSuccess or onError.
            tv_comment_to_user.isEnabled = false
            WCArticleNet.requestOfNewComment(WHAT_REQUEST_NEWS_COMMENT, mNewsId!!, WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", comment, this)
        }
    }

    /**
     * 回复
     */
    private fun requestOfNewCommentReply(comment_id: String, replay_id: String, comment: String) {
        if (checkUserLogin(this)) {
            tv_comment_to_user.isEnabled = false
            // Sends the article, the user, the comment id, the reply id ("0" when none was chosen)
            // and the text.
            WCArticleNet.requestOfNewCommentReply(WHAT_REQUEST_NEWS_COMMENT_REPLY, mNewsId!!, WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", comment_id, replay_id, comment, this)
        }
    }

    /**
     * 评论点赞
     */
    fun requestOfNewCommentLike(comment_id: String) {
        if (checkUserLogin(this)) {
            // Unlike the article requests, no article id is sent, only the user id and the comment
            // id.
            WCArticleNet.requestOfNewCommentLike(WHAT_REQUEST_NEWS_COMMENT_LIKE, WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", comment_id, this)
        }
    }

    /**
     * 删除评论
     */
    fun requestOfNewCommentDelete(comment_id: String) {
        if (checkUserLogin(this)) {
            // Unlike the comment-like request, delete also sends the article id, converted with
            // toString.
            WCArticleNet.requestOfNewCommentDelete(WHAT_REQUEST_NEWS_COMMENT_DELETE, mNewsId.toString(), WCApplication.getInstance()?.getAdminUser()?.uid
                    ?: "", comment_id, this)
        }
    }
}
