/*
 * Holds the app's fixed keys, codes and hosts, and builds the server endpoint URLs once an API
 * environment has been chosen. Action.initByConfig picks the environment: it reads a code saved in
 * ExPreference under Config.PRE_TAG_APP_API_ENVIRONMENT plus the configured name in
 * API.APP_apiConfigOfEnv, or derives and saves one, and then calls the matching changeTo method.
 * Each changeTo method writes the chosen host into the shared fields API.APP_MAIN_SERVICE_V and
 * API.APP_MAIN_SERVICE, then calls Action.init. Action.init fills the lateinit endpoint strings
 * from those fields or from the fixed course host. Those endpoints must not be read before one of
 * these calls has run, or Kotlin throws UninitializedPropertyAccessException.
 */
package cn.mitalor.app.core

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.torsano.lib.core.utils.ExDevice
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.core.utils.ExPreference

/**
 * The class has no members of its own; it only groups nested singleton objects, which callers
 * reach as WCConstants.Global, WCConstants.API and so on, with no instance needed.
 */
class WCConstants {
    object Global {
        /**
         * Global keeps plain constants plus helpers that read device and package data through the
         * application context.
         */
        val APP_APP_ID = "wc"

        /**
         * 当前版本渠道
         */
        val APP_CHANNEL = "BaiduMobAd_CHANNEL" //百度渠道
        /**
         * 个推clientId
         */
        var APP_GETUI_CLIENT_ID = ""
        //Web
        val APP_WEB_UA_ANDROID = "mitalor_app/android/"
        val APP_WEB_JS_ANDROID_API = "WCJSBridge"

        val APP_DEVICE_TYPE = "android"

        //环境
        val APP_ENV_CODE_DEV = 1 //dev
        val APP_ENV_CODE_BETA = 2//beta
        val APP_ENV_CODE_PREVIEW = 3//预览测试环境
        /**
         * The codes run from 1 to 4, so 0 is never a valid environment; getEnvCode relies on this
         * to treat a stored 0 as no saved value. ONLINE is also the fallback code when a config
         * name is not recognised.
         */
        val APP_ENV_CODE_ONLINE = 4//线上

        //获取Code时间
        val CONFIG_GET_CODE_TIME = 180

        /**
         * WebView UA
         */
        fun getWebviewUAInfo(context: Context): String {
            // The version part stays empty if the package lookup fails, so the method still
            // returns a usable UA prefix instead of throwing.
            var versionCode = ""
            try {
                val packageInfo = context.packageManager
                        .getPackageInfo(context.packageName, 0)
                // Uses the integer versionCode from PackageInfo; for example, versionCode 57
                // yields the user agent "mitalor_app/android/57".
                versionCode = packageInfo.versionCode.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // On a NameNotFoundException the result is just "mitalor_app/android/" with no version
            // appended.
            return APP_WEB_UA_ANDROID + versionCode
        }

        fun getBaiduMobAd_CHANNEL(): String {
            // APP_CHANNEL holds the lookup key, not the channel itself; the value comes from
            // ExDevice.getMetaValue using the context returned by WCApplication.getContext().
            return ExDevice.getMetaValue(WCApplication.getContext(), APP_CHANNEL)
        }

        // Property forms of the two getters.
        val baiduMobAd_CHANNEL: String
            @JvmName("baiduMobAdChannelOf") get() = getBaiduMobAd_CHANNEL()

        val baiduMobAd_STAT_ID: String
            /**
             * Same getter renaming as above, here to avoid a clash with getBaiduMobAd_STAT_ID().
             */
            @JvmName("baiduMobAdStatIdOf") get() = getBaiduMobAd_STAT_ID()

        fun getBaiduMobAd_STAT_ID(): String {
            // Unlike the channel lookup, this meta key is written inline and has no constant in
            // Global.
            return ExDevice.getMetaValue(WCApplication.getContext(),
                "BaiduMobAd_STAT_ID")
        }
    }

    object API {

        var APP_API_V = "/Api/v1" //V
        //接口的主服务器地址外壳
        var APP_MAIN_SERVICE_V: String? = null //外壳+地址+V
        /**
         * Both service fields stay null until a changeTo method runs in Action; the endpoints in
         * Action.init read only the versioned one.
         */
        var APP_MAIN_SERVICE: String? = null //外壳+地址

        /**
         * Online, preview and beta share the same host string, so switching among those three
         * builds identical main-service URLs; only dev differs.
         */
        val APP_ONLINE_HOST = "https://m.shop.example"//正式环境接口服务器地址
        val APP_DEV_HOST = "http://b.shop.example" //开发环境接口服务器地址
        val APP_PREVIEW_HOST = "https://m.shop.example" //预览地址-实时
        val APP_BETA_HOST = "https://m.shop.example"//beta环境接口服务器地址

        /**
         * Fixed to the online host when the object is initialised, so the H5 pages in Action keep
         * this host whatever environment is later selected.
         */
        val APP_H5_HOST = APP_ONLINE_HOST
        /**
         * online, dev , beta
         */
        val APP_apiConfigOfEnv = "Online" //当前Config的APIEnvironment. Dev, Beta, Online

        //经典课堂接口服务器地址
        val APP_API_CLAZZ_HOST = "http://api.course.example:50010"

        /**
         * A web link away from the app's own sites: it opens in the browser, not in a WebView that
         * holds the JavaScript bridge.
         */
        fun isOutsideLink(url: String): Boolean {
            // Uri.parse splits the string; scheme and host come from the parsed result, so path,
            // query and port play no part in the host match.
            val uri = Uri.parse(url)
            return (uri.scheme == "http" || uri.scheme == "https") &&
                    listOf(APP_ONLINE_HOST, APP_DEV_HOST, APP_PREVIEW_HOST, APP_BETA_HOST).none { Uri.parse(it).host == uri.host }
        }
    }

    /**
     * Action mixes two kinds of members. The H5 vals are built once from the fixed H5 host. The
     * lateinit vars stay empty until init runs, either through initByConfig or through a changeTo
     * method. Each later changeTo call overwrites all of them with the new host.
     */
    object Action {

        /**
         * H5 地址
         */
        val ACTION_H5_ABOUT = API.APP_H5_HOST + "/user/about"//H5 关于我们
        /**
         * Like the other H5 addresses, this string is concatenated once when Action is first
         * loaded; changing environments never rebuilds it.
         */
        val ACTION_H5_USER_INTEREST = API.APP_H5_HOST + "/user/custom" //H5 个人订制
        val ACTION_H5_HELP_001 = API.APP_H5_HOST + "/user/shortcutforwechat"
        val ACTION_H5_HELP_002 = API.APP_H5_HOST + "/user/shortcutforbrowser"
        val ACTION_H5_DEMO = "http://192.168.0.135:9090/article/detail/19839/2" // demo
        val ACTION_H5_DEMO_01 = "http://192.168.0.135:9090/article/detail/19861/2" //demo 01
        /**
         * The braces mark placeholders left in the string for callers to replace; nothing in this
         * class fills them.
         */
        val ACTION_H5_VALUE_DETAIL = API.APP_H5_HOST + "/quote/detail?id={id}&VarietyCategoryId={VarietyCategoryId}" //详情 id|CategoryID
        val ACTION_H5_ACTIVITY = API.APP_H5_HOST + "/activity" //活动列表
        /**
         * The trailing slash suggests that an id or path part is appended by the caller.
         */
        val ACTION_H5_ACTIVITY_ADD_MEET = "${API.APP_H5_HOST}/activity/apply/add/new/" //活动报名(面议)
        val ACTION_H5_ACTIVITY_ADD_MAP = "${API.APP_H5_HOST}/activity/map/apply/new/" //活动报名(收费)
        /**
         * APP Map
         */
        //启动广告页
        lateinit var ACTION_APP_START_AD: String //启动页
        //检测新版本
        lateinit var ACTION_APP_CHECK_UPDATE: String //检测新版本

        /**
         * 分享通知
         */
        lateinit var ACTION_SHARE_NOTIFY: String //分享通知

        //经典课堂
        lateinit var ACTION_CLAZZ_CourseMaster_List: String //课程列表
        lateinit var ACTION_CLAZZ_CourseMaster_Details: String //课程详情
        lateinit var ACTION_CLAZZ_CourseMaster_ClassDetails: String //课时详情
        lateinit var ACTION_CLAZZ_CourseMaster_SearchRecommend: String //搜索 -- 推荐栏目
        lateinit var ACTION_CLAZZ_CourseMaster_Search: String //搜索 -- 查询
        lateinit var ACTION_CLAZZ_CourseMaster_Playing: String //是否有权限查看影片
        lateinit var ACTION_CLAZZ_CourseMaster_GiftList: String //打赏列表
        lateinit var ACTION_CLAZZ_CourseMaster_Analytics: String //打赏统计

        //大咖说
        lateinit var ACTION_CLAZZ_ExpNews_List: String //大咖说
        lateinit var ACTION_CLAZZ_ExpNews_Details: String //专家详情
        lateinit var ACTION_CLAZZ_ExpNews_share: String //专家分享
        lateinit var ACTION_CLAZZ_ExpNews_Playing: String //专家影片
        lateinit var ACTION_CLAZZ_ExpNews_Analytics: String //专家统计

        //留言
        lateinit var ACTION_CLAZZ_Message_Add: String //留言 - 新增
        lateinit var ACTION_CLAZZ_Message_List: String //留言 - 列表
        lateinit var ACTION_CLAZZ_Message_Like: String //留言 - 点赞
        lateinit var ACTION_CLAZZ_Message_UnLike: String //留言 - 取消点赞

        //首页 v2
        lateinit var ACTION_CLAZZ_Home: String //首页 - 导航

        //订单
        lateinit var ACTION_CLAZZ_Order_Submit: String //下单
        lateinit var ACTION_CLAZZ_Order_Detail: String //订单详情
        lateinit var ACTION_CLAZZ_Order_Cancel: String //订单 - 取消订单
        lateinit var ACTION_CLAZZ_Order_BuysV2: String //用户购买的课程
        lateinit var ACTION_CLAZZ_Order_BuyList: String //用户已购买的课程
        lateinit var ACTION_CLAZZ_Order_OrderList: String //用户已购买的课程

        //点赞
        lateinit var ACTION_CLAZZ_COURSEMASERT_LIKE: String //点过赞在云影堂中
        lateinit var ACTION_CLAZZ_EXPNEWS_LIKE: String //点过赞在大咖课中
        lateinit var ACTION_CLAZZ_SHARINGSUMMARY_LIKE: String //点过赞的直播

        //价值洼地
        lateinit var ACTION_Value_Price_PriceResult: String

        /**
         * 登录注册
         */

        lateinit var ACTION_User_Regist_Info_Update: String //完善用户基本信息
        //选择标签后提交更新角色
        // user/UserRolesUpdate
        lateinit var ACTION_User_Regist_Info_Update_Role: String
        lateinit var ACTION_User_Avatar_Upload: String

        lateinit var ACTION_User_usernew_GetUserChooseItems: String//获取搜索页面选项数据
        /**
         * 账户相关接口
         */
        //APP 登录验证码
        lateinit var ACTION_User_Captcha: String
        //APP 找回密码验证码
        lateinit var ACTION_User_Captcha_findpwd: String
        //修改密码
        lateinit var ACTION_User_pwd: String
        //找回密码
        lateinit var ACTION_User_pwd_find: String
        //用户登录接口
        lateinit var ACTION_User_Login: String
        //根据用户的unionid或者wxtoken检测并自动登录
        lateinit var ACTION_User_Login_Control: String
        //根据用户id,获取用户信息
        lateinit var ACTION_User_Get_info: String
        //根据用户id,获取用户订单信息
        lateinit var ACTION_User_order_GetOrderList: String
        //根据订单orderId或者outtradeno取消该订单
        lateinit var ACTION_User_order_CancelOrder: String
        //根据订单orderId或者outtradeno获取订单的完整信息
        lateinit var ACTION_User_order_GetOrderFullInfo: String
        //用户注册接口
        lateinit var ACTION_User_Register: String
        //用户修改昵称
        lateinit var ACTION_User_NickName: String
        //用户修改用户头像
        lateinit var ACTION_User_Avatar_user_id: String
        //用户获取通知列表
        lateinit var ACTION_User_msg_list_user_id: String
        //用户获取通知数量
        lateinit var ACTION_User_msg_count_user_id: String
        //用户删除消息
        lateinit var ACTION_User_msg_delete: String
        //用户对消息已读
        lateinit var ACTION_User_msg_readed_msg_id: String
        //收藏相关
        lateinit var ACTION_User_Article_Collect: String//文章收藏
        lateinit var ACTION_User_Collect_id: String //获取用户已收藏的资句{{id}
        lateinit var ACTION_User_Collect_Delete: String //删除用户收藏的资句
        lateinit var ACTION_User_Article_like: String //文章点赞
        lateinit var ACTION_User_Article_Comment: String //文章评论
        lateinit var ACTION_User_get_count: String //获取用户统计数据
        //关注
        lateinit var ACTION_User_follow: String //更新关注接口
        lateinit var ACTION_User_unfollow: String //更新取消关注接口
        lateinit var ACTION_User_follow_list_userid: String //用户获取关注列表
        //浏览记录
        lateinit var ACTION_User_browse_userid: String
        lateinit var ACTION_User_browse_delete: String
        lateinit var ACTION_User_browse_delete_all: String
        /**
         * 留言
         */
        //获取留言列表
        lateinit var ACTION_Message_list_user_id: String
        //add留言
        lateinit var ACTION_Message_Add: String
        /**
         * 栏目相关
         */
        //获取栏目数据
        lateinit var ACTION_Article_ArticleNew_getcid: String
        //栏目获取统一类型
        lateinit var ACTION_Article_ArticleCategory: String


        //标签[id]
        lateinit var ACTION_Article_Tags_list: String
        //搜索分页
        lateinit var ACTION_Article_search_page: String//搜索分页
        //栏目分页
        lateinit var ACTION_Article_type_page: String//栏目分页 得到列表
        //得到文章推荐预加载
        lateinit var ACTION_Article_get_list_recomment: String//得到文章推荐
        //得到文章关注预加载
        lateinit var ACTION_Article_get_list_MyAttentiont: String//得到文章关注
        //按标签分页
        lateinit var ACTION_Article_Tags_id_page: String//按标签分页
        //按作者分页
        lateinit var ACTION_Article_Author_Article_Author_id_page: String//按作者分页
        //文章详情
        lateinit var ACTION_Article_detail_id: String
        //文章评论点赞
        lateinit var ACTION_Article_User_comment_like: String
        //文章评论删除
        lateinit var ACTION_Article_User_comment_delete: String
        //文章评论回复
        lateinit var ACTION_Article_User_comment_reply: String
        //点赞
        lateinit var ACTION_Article_User_Like: String
        //收藏
        lateinit var ACTION_Article_User_collect: String
        //评论
        lateinit var ACTION_Article_User_comment: String
        /**
         * 支付相关
         */
        //获取微信支付参数
        lateinit var ACTION_User_WxApi_GetPayParameter: String
        //微信支付成功(wxpay)
        lateinit var ACTION_APP_PAY_GET_RESULT_WXPAY: String //微信支付成功

        lateinit var ACTION_Activity_category: String //活动分类
        lateinit var ACTION_Activity_type_page: String //得到活动

        /**
         * 我的余额
         */
        lateinit var ACTION_APP_MY_BALANCE: String
        /**
         * 我的充值列表
         */
        lateinit var ACTION_APP_MY_RECHARGE_LIST: String
        /**
         * 我的充值支付
         */
        lateinit var ACTION_APP_MY_RECHARGE_PAY: String

        // new audio

        /**
         * 音频 列表及详情
         */
        lateinit var ACTION_CLAZZ_AUDIO_LIST: String

        /**
         * 视频 列表及详情
         */
        lateinit var ACTION_CLAZZ_VIDEO_LIST: String

        /**
         * 主播说 列表及详情
         */
        lateinit var ACTION_CLAZZ_LIVE_SHARE_LIST: String
        lateinit var ACTION_CLAZZ_LIVE_SHARE_DETAILS: String
        lateinit var ACTION_CLAZZ_LIVE_SHARE_COUNT: String
        lateinit var ACTION_CLAZZ_LIVE_SHARE_LIKE: String
        lateinit var ACTION_CLAZZ_LIVE_SHARE_IS_VIP: String

        /**
         * Rebuilds the endpoint strings by plain concatenation. Main-service endpoints depend on
         * the current APP_MAIN_SERVICE_V; the course, order, message, balance and share endpoints
         * use APP_API_CLAZZ_HOST, which does not change with the environment.
         */
        private fun init() {
            if (API.APP_MAIN_SERVICE_V == null) {
                initByConfig()
            }

            ACTION_APP_PAY_GET_RESULT_WXPAY = API.APP_MAIN_SERVICE_V + "/WxPaySuncess?orderId={orderId}"
            ACTION_APP_CHECK_UPDATE = API.APP_MAIN_SERVICE_V + "/AppVersion"
            ACTION_APP_START_AD = API.APP_MAIN_SERVICE_V + "/indexAd"
            ACTION_SHARE_NOTIFY = API.APP_MAIN_SERVICE_V + "/WxApi/ShareNotify"


            //经典课堂
            ACTION_CLAZZ_CourseMaster_List = API.APP_API_CLAZZ_HOST + "/CourseMaster/List"
            ACTION_CLAZZ_CourseMaster_Details = API.APP_API_CLAZZ_HOST + "/CourseMaster/Details"
            ACTION_CLAZZ_CourseMaster_ClassDetails = API.APP_API_CLAZZ_HOST + "/CourseMaster/ClassDetails"
            ACTION_CLAZZ_CourseMaster_SearchRecommend = API.APP_API_CLAZZ_HOST + "/CourseMaster/SearchRecommend"
            ACTION_CLAZZ_CourseMaster_Search = API.APP_API_CLAZZ_HOST + "/CourseMaster/Search"
            ACTION_CLAZZ_CourseMaster_Playing = API.APP_API_CLAZZ_HOST + "/CourseMaster/Playing"
            ACTION_CLAZZ_CourseMaster_GiftList = API.APP_API_CLAZZ_HOST + "/CourseMaster/GiftList"
            // The Analytics field points at the "/CourseMaster/Count" path; the ExpNews analytics
            // field below follows the same pattern.
            ACTION_CLAZZ_CourseMaster_Analytics = API.APP_API_CLAZZ_HOST + "/CourseMaster/Count"
            //下单
            ACTION_CLAZZ_Order_Submit = API.APP_API_CLAZZ_HOST + "/Order/Submit"
            ACTION_CLAZZ_Order_Detail = API.APP_API_CLAZZ_HOST + "/Order/Detail"
            ACTION_CLAZZ_Order_Cancel = API.APP_API_CLAZZ_HOST + "/Order/Cancel"
            ACTION_CLAZZ_Order_BuysV2 = API.APP_API_CLAZZ_HOST + "/Order/BuysV2"
            ACTION_CLAZZ_Order_BuyList = API.APP_API_CLAZZ_HOST + "/Order/BuyList"
            ACTION_CLAZZ_Order_OrderList = API.APP_API_CLAZZ_HOST + "/Order/OrderList"

            //大咖说
            ACTION_CLAZZ_ExpNews_List = API.APP_API_CLAZZ_HOST + "/ExpNews/List"
            ACTION_CLAZZ_ExpNews_Details = API.APP_API_CLAZZ_HOST + "/ExpNews/Details"
            ACTION_CLAZZ_ExpNews_share = API.APP_API_CLAZZ_HOST + "/ExpNews/Share"
            ACTION_CLAZZ_ExpNews_Playing = API.APP_API_CLAZZ_HOST + "/ExpNews/Playing"
            ACTION_CLAZZ_ExpNews_Analytics = API.APP_API_CLAZZ_HOST + "/ExpNews/Count"
            //留言
            ACTION_CLAZZ_Message_Add = API.APP_API_CLAZZ_HOST + "/Message/Add"
            ACTION_CLAZZ_Message_List = API.APP_API_CLAZZ_HOST + "/Message/List"
            ACTION_CLAZZ_Message_Like = API.APP_API_CLAZZ_HOST + "/Message/Like"
            ACTION_CLAZZ_Message_UnLike = API.APP_API_CLAZZ_HOST + "/Message/UnLike"

            //首页 v2
            ACTION_CLAZZ_Home = API.APP_API_CLAZZ_HOST + "/Home"
            //用户登录接口
            ACTION_User_Login = API.APP_MAIN_SERVICE_V + "/User/Login"
            //根据用户id,获取用户信息
            ACTION_User_Get_info = API.APP_MAIN_SERVICE_V + "/User/GetUserInfo"
            //用户注册接口
            ACTION_User_Register = API.APP_MAIN_SERVICE_V + "/User/Register"
            //APP 登录验证码
            ACTION_User_Captcha = API.APP_MAIN_SERVICE_V + "/User/Captcha"
            //APP 找回密码验证码
            ACTION_User_Captcha_findpwd = API.APP_MAIN_SERVICE_V + "/User/Captcha/findpwd"

            //文章pc收藏
            ACTION_User_Article_Collect = API.APP_MAIN_SERVICE_V + "/User/Article/Collect"
            //获取用户收藏 {id}
            ACTION_User_Collect_id = API.APP_MAIN_SERVICE_V + "/User/Collect/{id}"
            //删除用户收藏
            ACTION_User_Collect_Delete = API.APP_MAIN_SERVICE_V + "/User/Collect/Delete"
            //文章点赞
            ACTION_User_Article_like = API.APP_MAIN_SERVICE_V + "/User/Article/like"
            //文章评论
            ACTION_User_Article_Comment = API.APP_MAIN_SERVICE_V + "/User/Article/Comment"
            //修改昵称
            ACTION_User_NickName = API.APP_MAIN_SERVICE_V + "/User/NickName"
            //修改密码
            ACTION_User_pwd = API.APP_MAIN_SERVICE_V + "/User/pwd"

            //找回密码
            ACTION_User_pwd_find = API.APP_MAIN_SERVICE_V + "/User/pwd/find"

            //根据用户id,更新用户头像
            ACTION_User_Avatar_user_id = API.APP_MAIN_SERVICE_V + "/User/Avatar/{user_id}"
            //用户通知列表
            ACTION_User_msg_list_user_id = API.APP_MAIN_SERVICE_V + "/User/msg/list/{user_id}"

            //根据msgid id,更新通知消息已读状态
            ACTION_User_msg_readed_msg_id = API.APP_MAIN_SERVICE_V + "/User/msg/readed/{msg_id}"
            //用户通知列表
            ACTION_User_msg_list_user_id = API.APP_MAIN_SERVICE_V + "/User/msg/list/{user_id}"
            // User-scoped paths keep the {user_id} placeholder; callers substitute the real id
            // before sending the request.
            ACTION_User_msg_count_user_id = API.APP_MAIN_SERVICE_V + "/User/msg/count/{user_id}"
            ACTION_User_msg_delete = API.APP_MAIN_SERVICE_V + "/User/msg/delete"

            //浏览记录
            ACTION_User_browse_userid = API.APP_MAIN_SERVICE_V + "/User/browse/{userid}"
            ACTION_User_browse_delete = API.APP_MAIN_SERVICE_V + "/User/browse/delete"
            ACTION_User_browse_delete_all = API.APP_MAIN_SERVICE_V + "/User/browse/delete/all"

            //关注
            ACTION_User_follow = API.APP_MAIN_SERVICE_V + "/User/follow"
            ACTION_User_unfollow = API.APP_MAIN_SERVICE_V + "/User/unfollow"
            ACTION_User_follow_list_userid = API.APP_MAIN_SERVICE_V + "/User/follow/list/{userid}"

            //根据用户id,获取用户订单信息
            ACTION_User_order_GetOrderList = API.APP_MAIN_SERVICE_V + "/order/GetOrderList"
            //根据订单orderId或者outtradeno取消该订单
            ACTION_User_order_CancelOrder = API.APP_MAIN_SERVICE_V + "/order/CancelOrder"
            //根据订单orderId或者outtradeno获取订单的完整信息
            ACTION_User_order_GetOrderFullInfo = API.APP_MAIN_SERVICE_V + "/order/GetOrderFullInfo"
            //上传用户头像
            ACTION_User_Avatar_Upload = API.APP_MAIN_SERVICE_V + "/User/Avatar/Upload"
            //获取用户统计信息
            ACTION_User_get_count = API.APP_MAIN_SERVICE_V + "/User/GetCount"
            //完善用户信息
            ACTION_User_Regist_Info_Update = API.APP_MAIN_SERVICE_V + "/User/UserRegistInfoUpdate"

            //选择标签后提交，用户角色更新
            // user/UserRolesUpdate
            ACTION_User_Regist_Info_Update_Role = API.APP_MAIN_SERVICE_V + "/User/UserRolesUpdate"

            //获取搜索选择列表
            ACTION_User_usernew_GetUserChooseItems = API.APP_MAIN_SERVICE_V + "/usernew/GetUserChooseItems"

            //根据用户的unionid或者wxtoken检测并自动登录
            ACTION_User_Login_Control = API.APP_API_CLAZZ_HOST + "/Home/LoginControl"
            //获取微信支付参数
            ACTION_User_WxApi_GetPayParameter = API.APP_MAIN_SERVICE_V + "/WxApi/App/GetPayParameter"

            //获取留言
            ACTION_Message_list_user_id = API.APP_MAIN_SERVICE_V + "/Message/List/{userid}"
            //add留言
            ACTION_Message_Add = API.APP_MAIN_SERVICE_V + "/Message/Add"


            //获取栏目数据 -->column/列表
            ACTION_Article_ArticleNew_getcid = API.APP_MAIN_SERVICE_V + "/ArticleNew/getcid"
            //栏目获取统一类型
            ACTION_Article_ArticleCategory = API.APP_MAIN_SERVICE_V + "/ArticleCategory"
            //标签
            ACTION_Article_Tags_list = API.APP_MAIN_SERVICE_V + "/Articles/Tags/{id}"
            //搜索分页
            ACTION_Article_search_page = API.APP_MAIN_SERVICE_V + "/Articles/search/{page}"
            //栏目分页
            ACTION_Article_type_page = API.APP_MAIN_SERVICE_V + "/Articles/{type}/{page}"

            //栏目类型--推荐flash
            ACTION_Article_get_list_recomment = API.APP_MAIN_SERVICE_V + "/ArticleNew/GetRecomment"
            //栏目类型--关注flash
            ACTION_Article_get_list_MyAttentiont = API.APP_MAIN_SERVICE_V + "/MyAttention"
            //按标签分页
            ACTION_Article_Tags_id_page = API.APP_MAIN_SERVICE_V + "/Articles/Tags/{id}/{page}"
            //文章详情
            ACTION_Article_detail_id = API.APP_MAIN_SERVICE_V + "/Articles/detail/{id}"
            //按作者分页
            ACTION_Article_Author_Article_Author_id_page = API.APP_MAIN_SERVICE_V + "/Author/Article/{Author_id}/{page}"
            //对文章点赞
            ACTION_Article_User_Like = API.APP_MAIN_SERVICE_V + "/User/Article/like"
            //文章收藏
            ACTION_Article_User_collect = API.APP_MAIN_SERVICE_V + "/User/Article/Collect"
            //文章评论
            ACTION_Article_User_comment = API.APP_MAIN_SERVICE_V + "/User/Article/Comment"
            //评论回复
            ACTION_Article_User_comment_reply = API.APP_MAIN_SERVICE_V + "/ArticleNew/Replay"
            //文章评论点赞
            ACTION_Article_User_comment_like = API.APP_MAIN_SERVICE_V + "/User/Article/Comment/Like"
            //文章评论删除
            ACTION_Article_User_comment_delete = API.APP_MAIN_SERVICE_V + "/ArticleNew/DeleteComment"
            //得到活动分类
            ACTION_Activity_category = API.APP_MAIN_SERVICE_V + "/Activity/category"
            //得到活动
            ACTION_Activity_type_page = API.APP_MAIN_SERVICE_V + "/Activity/{type}/{page}"
            //价值洼地
            ACTION_Value_Price_PriceResult = API.APP_MAIN_SERVICE_V + "/Price/PriceResult"
            // Balance and recharge endpoints live on the course host, not on the
            // environment-dependent main service.
            ACTION_APP_MY_BALANCE = API.APP_API_CLAZZ_HOST + "/GetUserApplePaymentBalance"
            ACTION_APP_MY_RECHARGE_LIST = API.APP_API_CLAZZ_HOST + "/ApplePayList"
            ACTION_APP_MY_RECHARGE_PAY = API.APP_API_CLAZZ_HOST + "/ApplePayOrders/Add"

            // new audio
            ACTION_CLAZZ_AUDIO_LIST = API.APP_API_CLAZZ_HOST + "/CourseMaster/List"

            // new video
            ACTION_CLAZZ_VIDEO_LIST = API.APP_API_CLAZZ_HOST + "/CourseMaster/VideoList"

            // share
            ACTION_CLAZZ_LIVE_SHARE_LIST = API.APP_API_CLAZZ_HOST + "/SharingSummary/List"
            ACTION_CLAZZ_LIVE_SHARE_DETAILS = API.APP_API_CLAZZ_HOST + "/SharingSummary/Details"
            ACTION_CLAZZ_LIVE_SHARE_COUNT = API.APP_API_CLAZZ_HOST + "/SharingSummary/Count"
            // This is the same URL that ACTION_CLAZZ_SHARINGSUMMARY_LIKE receives a few lines
            // below.
            ACTION_CLAZZ_LIVE_SHARE_LIKE = API.APP_API_CLAZZ_HOST + "/SharingSummary/Like"
            ACTION_CLAZZ_LIVE_SHARE_IS_VIP = API.APP_API_CLAZZ_HOST + "/SharingSummary/IsVIP"

            //点过赞在云影堂中时
            ACTION_CLAZZ_COURSEMASERT_LIKE = API.APP_API_CLAZZ_HOST + "/CourseMaster/Like"
            //点过赞在大咖课中时
            ACTION_CLAZZ_EXPNEWS_LIKE = API.APP_API_CLAZZ_HOST + "/ExpNews/Like"
            //点过赞的直播
            ACTION_CLAZZ_SHARINGSUMMARY_LIKE = API.APP_API_CLAZZ_HOST + "/SharingSummary/Like"
        }

        /**
         * Checks only the configured name, case-insensitively, and ignores any environment code
         * saved in preferences; "ONLINE" or "online" both give true.
         */
        fun isEnvOnline(): Boolean {
            val env = API.APP_apiConfigOfEnv
            return "Online".toLowerCase() == env.toLowerCase()
        }

        //根据Config中的环境名得到环境Code
        fun getEnvCodOfConfig(): Int {
            // The name is lowercased before matching, so "Beta" becomes "beta" and maps to 2. An
            // unrecognised name such as "Staging" matches no branch and keeps the online default
            // 4.
            val env = API.APP_apiConfigOfEnv.toLowerCase()
            var envCode = Global.APP_ENV_CODE_ONLINE
            when (env) {
                "Dev".toLowerCase() -> envCode = Global.APP_ENV_CODE_DEV
                "Beta".toLowerCase() -> envCode = Global.APP_ENV_CODE_BETA
                "Preview".toLowerCase() -> envCode = Global.APP_ENV_CODE_PREVIEW
                "Online".toLowerCase() -> envCode = Global.APP_ENV_CODE_ONLINE
            }
            return envCode
        }

        //优先取已保存的环境Code，没有时按Config得到并保存
        fun getEnvCode(): Int {
            val env = API.APP_apiConfigOfEnv.toLowerCase()
            // The preference key is the prefix plus the lowercased name; with "Online" it is
            // "app_api_environmentonline". A saved code therefore belongs to one config name, and
            // renaming the config starts from an empty key.
            var envCode = ExPreference.getInt(Config.PRE_TAG_APP_API_ENVIRONMENT + env)
            // A 0 result is taken as nothing saved. The derived code, always from 1 to 4, is then
            // stored, so later calls return the saved value even if the config mapping changes.
            if (envCode == 0) {
                envCode = getEnvCodOfConfig()
                ExPreference.putInt(Config.PRE_TAG_APP_API_ENVIRONMENT + env, envCode)
            }
            return envCode
        }

        fun changeToDev() {
            checkEnvStatus()
            API.APP_MAIN_SERVICE_V = API.APP_DEV_HOST + API.APP_API_V
            API.APP_MAIN_SERVICE = "${API.APP_DEV_HOST}"
            init()
        }

        /**
         * Same sequence as changeToDev, using the beta host.
         */
        fun changeToBeta() {
            checkEnvStatus()
            API.APP_MAIN_SERVICE_V = API.APP_BETA_HOST + API.APP_API_V
            API.APP_MAIN_SERVICE = "${API.APP_BETA_HOST}"
            init()
        }

        /**
         * Same sequence, using the preview host.
         */
        fun changeToPreview() {
            checkEnvStatus()
            API.APP_MAIN_SERVICE_V = API.APP_PREVIEW_HOST + API.APP_API_V
            API.APP_MAIN_SERVICE = "${API.APP_PREVIEW_HOST}"
            init()
        }

        /**
         * Same sequence, using the online host; this is also where initByConfig lands for the
         * default code 4.
         */
        fun changeToOnLine() {
            checkEnvStatus()
            API.APP_MAIN_SERVICE_V = API.APP_ONLINE_HOST + API.APP_API_V
            API.APP_MAIN_SERVICE = "${API.APP_ONLINE_HOST}"
            init()
        }

        /**
         * The lock is the Action object itself, so concurrent initByConfig calls run one after
         * another. The changeTo methods have no lock when they are called directly.
         */
        @Synchronized
        fun initByConfig() {
            // getEnvCode returns a saved code or saves a derived one, so the first launch with no
            // saved code settles on the environment named in the config.
            val envCode = getEnvCode()
            if (envCode == 0) {
                ExLog.e("test ====> getConfig envCode is 0")
            } else {
                ExLog.e("test ====> getConfig envCode = $envCode")
                // There is no else branch: a saved code outside 1 to 4 selects no environment, and
                // the lateinit endpoints stay unset if nothing else has built them.
                when (envCode) {
                    Global.APP_ENV_CODE_DEV -> changeToDev()
                    Global.APP_ENV_CODE_BETA -> changeToBeta()
                    Global.APP_ENV_CODE_PREVIEW -> changeToPreview()
                    Global.APP_ENV_CODE_ONLINE -> changeToOnLine()
                }
            }
        }

        /**
         * Maps the config name with exact case and no lowercasing, so only the spellings Online,
         * Dev, Beta and Preview match; any other name keeps the online code. The preference key
         * here also uses the name as written, unlike the lowercased key in getEnvCode.
         */
        private fun checkEnvStatus() {
            val env = API.APP_apiConfigOfEnv
            val envCode = ExPreference.getInt(Config.PRE_TAG_APP_API_ENVIRONMENT + env)
            var envAppCode = Global.APP_ENV_CODE_ONLINE
            when (env) {
                "Online" -> envAppCode = Global.APP_ENV_CODE_ONLINE
                "Dev" -> envAppCode = Global.APP_ENV_CODE_DEV
                "Beta" -> envAppCode = Global.APP_ENV_CODE_BETA
                "Preview" -> envAppCode = Global.APP_ENV_CODE_PREVIEW
            }
            if (envAppCode != envCode) {
                ExPreference.putInt(Config.PRE_TAG_APP_API_ENVIRONMENT + env, envCode)
            }
        }

        private fun updateEnvStatus(envCode: Int) {
            if (envCode == Global.APP_ENV_CODE_DEV || envCode == Global.APP_ENV_CODE_BETA
                    || envCode == Global.APP_ENV_CODE_PREVIEW
                    || envCode == Global.APP_ENV_CODE_ONLINE) {
                val env = API.APP_apiConfigOfEnv.toLowerCase()
                ExPreference.putInt(Config.PRE_TAG_APP_API_ENVIRONMENT + env, envCode)
            }
        }
    }

    object Config {
        /**
         * Used as a prefix: the environment name is appended to form the preference key, for
         * example "app_api_environmentonline" in getEnvCode.
         */
        val PRE_TAG_APP_API_ENVIRONMENT = "app_api_environment"
        val PRE_TAG_APP_ACCOUNT_UID = "app_account_uid"
        val PRE_TAG_APP_ACCOUNT_INFO_INTEREST = "app_account_info_interest"
        val PRE_TAG_APP_ACCOUNT_INFO_ABOUT = "app_account_info_about"

        //flash
        val PRE_TAG_APP_IS_LOOK_FLASH = "app_is_look_flash"

        val PRE_TAG_APP_NEWS_LOOKED_CONTENT = "app_news_looked_content"
        val PRE_TAG_APP_SEARCH_HISTORY_CONTENT = "app_search_history_content"
        val PRE_TAG_APP_SEARCH_HISTORY_CLAZZ_CONTENT = "app_search_history_clazz_content"

        // 软件版本更新
        val PRE_TAG_APP_VERSION_CODE = "app_version_code"
    }

    object Event {
        /**
         * simpleName of the nested object's class is "Event", so TAG is "Event".
         */
        val TAG = Event::class.java.simpleName

        /**
         * Evaluates to "Event_get_token".
         */
        val ACTION_GET_TOKEN = TAG + "_get_token"
    }

    object NetCode {
        /**
         * These server codes are Ints for numeric comparison, while SUCCESS and FAIL below are
         * Strings.
         */
        val CODE_SERVER_404 = 404
        val CODE_SERVER_495 = 495
        val CODE_SERVER_496 = 496
        val CODE_SERVER_497 = 497
        val CODE_SERVER_498 = 498
        val CODE_SERVER_499 = 499
        val CODE_SERVER_500 = 500
        val CODE_SERVER_502 = 502
        val CODE_SERVER_503 = 503
        val CODE_SERVER_504 = 504

        /**
         * SUCCESS and FAIL are text, so they match a string code field such as "200", and will not
         * equal the Int 200.
         */
        val SUCCESS = "200"
        val FAIL = "500"
    }

}
