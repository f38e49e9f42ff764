/*
 * Holds the fixed HTTP endpoints the app talks to, as compile-time String constants grouped by
 * feature. One entry is a share page on a separate touch host. The rest are .ashx handlers on a
 * single service host covering channels, adverts, content lists and single items, comments,
 * version checks, mobile verification, registration and login, password change, user info and
 * avatar, favourites, push lists and live lists. No constant carries a query string.
 */
package telririo.com.url;

/**
 * Because every field is public static final and initialised with a literal, Java inlines the
 * values into each class that reads them, so changing one requires rebuilding those callers as
 * well. url_get_channel_list and url_return_channel_list currently hold the identical string, so
 * editing only one of them makes the two diverge.
 */
public class SdNewsUrl {

    //分享链接
    public static final String   url_fenxiang="http://3g.portal.example/touch/";
    //获取频道列表
    public static final String   url_get_channel_list ="http://app.portal.example/service/GetChannelList.ashx";
    //获取广告
    public static final String   url_get_advert ="http://app.portal.example/service/GetAD.ashx";
    //获取新闻列表
    public static final String   url_get_news_list ="http://app.portal.example/service/GetContentList.ashx";
    //获取单个新闻
    public static final String   url_get_dange ="http://app.portal.example/service/GetContent.ashx";
    //获取评论列表
    public static final String   url_get_comment ="http://app.portal.example/service/GetCommentList.ashx";
    //发表评论
    public static final String    url_write_comment ="http://app.portal.example/service/PostComment.ashx";
    //检测更新
    public static final String   url_check_version ="http://app.portal.example/service/GetVersion.ashx";
    //版块频道参数
    public static final String   url_return_channel_list ="http://app.portal.example/service/GetChannelList.ashx";
    //短信验证
    public static final String   url_code_register="http://app.portal.example/service/CheckMobile.ashx";
    //登陆注册
    public static final String   url_get_dlOrRg="http://app.portal.example/service/PostRegUser.ashx";
    //用户登陆
    public static final String   url_phone_login="http://app.portal.example/service/PostUserLogin.ashx";
    //修改密码
    public static final String   url_change_password="http://app.portal.example/service/PostChangePassword.ashx";
    //获取详细信息
    public static final String   url_get_userInfo="http://app.portal.example/service/GetUserInfo.ashx";
    //修改头像
    public static final String   url_upload_user_head="http://app.portal.example/service/PostUserFace.ashx";
    //修改个人资料
    public static final String   url_update_user_info="http://app.portal.example/service/PostUserInfo.ashx";
    //获取用户评论
    public static final String   url_get_user_comment="http://app.portal.example/service/GetUserCommentList.ashx";
    //收藏
    public static final String   url_save_news="http://app.portal.example/service/PostFavorites.ashx";
    //取消收藏
    public static final String   url_cancle_user_save="http://app.portal.example/service/PostUnFavorites.ashx";
    //获取收藏
    public static final String   url_get_save="http://app.portal.example/service/GetUserFavorites.ashx";
    //获取推送接口
    public static final String   url_get_push_list="http://app.portal.example/service/GetPushList.ashx";
    //获取列表直播间列表
    public static final String   url_get_line="http://app.portal.example/service/GetLiveList.ashx";
    //刷新列表直播间
    public static final String   url_update_line="http://app.portal.example/service/GetLiveRefresh.ashx";
    //验证用户是否收藏过
    public static final String   url_check_userfav="http://app.portal.example/service/CheckUserFav.ashx";
}
