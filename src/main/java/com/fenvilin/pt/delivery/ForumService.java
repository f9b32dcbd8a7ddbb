package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONObject;
import com.pt365.common.bean.FansFollowItemBean;
import com.pt365.common.bean.ForumInfoBean;
import com.pt365.common.bean.ForumItemBean;
import com.pt365.common.bean.ForumOpenInfoBean;
import com.pt365.common.bean.HttpResult;
import com.pt365.common.bean.PostDetailReplyBean;
import com.pt365.common.bean.PostReplyBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 圈子接口 (PartTimeAppServer, socialCircle): posts, votes, collects, follows and replies of the
 * rider forum. Answers are HttpResult (errorCode "100" is success, data the result).
 * Several callers name the same call differently (ratePost / vote / likePost, followUser /
 * toggleFollow): each name is kept and posts to the same path.
 */
public interface ForumService {

    // ---------------- 圈子状态 ----------------

    /** 圈子是否开放 (isOpen 1 显示圈子页) */
    @GET("socialCircle/getOpenInfo.do")
    Observable<HttpResult<ForumOpenInfoBean>> getForumOpenInfo();

    /** 圈子首页信息: 是否关闭, 是否需要设置资料, 新的赞数和回复数 */
    @GET("socialCircle/getCircleInfo.do")
    Observable<HttpResult<ForumInfoBean>> getForumInfo();

    /** 底部信息 */
    @GET("socialCircle/getBottomInfo.do")
    Observable<HttpResult<Object>> getBottomInfo();

    /** 首次进入圈子: 昵称、头像、身份 */
    @FormUrlEncoded
    @POST("socialCircle/saveUserInfo.do")
    Observable<HttpResult<Object>> uploadLogo(@Field("userName") String userName,
                                              @Field("userLogo") String userLogo,
                                              @Field("identity") String identity);

    // ---------------- 帖子列表 ----------------

    /** 最新发表; lastPostId 为上一页最后一帖的 id (第一页为空) */
    @FormUrlEncoded
    @POST("socialCircle/getPostList.do")
    Observable<HttpResult<List<ForumItemBean>>> getForumPostList(@Field("page") int page,
                                                                 @Field("rows") int rows,
                                                                 @Field("lastPostId") String lastPostId,
                                                                 @Field("sortType") int sortType);

    /** 24小时热榜 */
    @FormUrlEncoded
    @POST("socialCircle/getHotPostList.do")
    Observable<HttpResult<List<ForumItemBean>>> getHotPostList(@Field("page") int page,
                                                               @Field("rows") int rows,
                                                               @Field("lastPostId") String lastPostId);

    /** 精华 */
    @FormUrlEncoded
    @POST("socialCircle/getPerfectPostList.do")
    Observable<HttpResult<List<ForumItemBean>>> getEssencePostList(@Field("page") int page,
                                                                   @Field("rows") int rows,
                                                                   @Field("lastPostId") String lastPostId);

    // ---------------- 帖子操作 ----------------

    /** 帖子操作 opeType: 0 顶, 1 踩, 2 收藏, 3 取消收藏; objectType 0 为帖子 */
    @FormUrlEncoded
    @POST("socialCircle/postOpe.do")
    Observable<HttpResult<Object>> ratePost(@Field("postId") String postId,
                                            @Field("objectType") int objectType,
                                            @Field("opeType") int opeType);

    /** 顶/踩 (同 ratePost) */
    @FormUrlEncoded
    @POST("socialCircle/postOpe.do")
    Observable<HttpResult<Object>> vote(@Field("postId") String postId,
                                        @Field("objectType") int objectType,
                                        @Field("opeType") int opeType);

    /** 点赞 (同 ratePost, opeType 0) */
    @FormUrlEncoded
    @POST("socialCircle/postOpe.do")
    Observable<HttpResult<Object>> likePost(@Field("postId") String postId,
                                            @Field("objectType") int objectType,
                                            @Field("opeType") int opeType);

    /** 取消顶/踩 */
    @FormUrlEncoded
    @POST("socialCircle/cancelPostOpe.do")
    Observable<HttpResult<Object>> cancelVote(@Field("postId") String postId);

    /** 删除自己的帖子 (连同其回复) */
    @FormUrlEncoded
    @POST("socialCircle/deletePost.do")
    Observable<HttpResult<Object>> removePost(@Field("postId") String postId);

    /** 发帖: postFlag 贴子类型 (0 话题), 图片为已上传的地址 */
    @FormUrlEncoded
    @POST("socialCircle/addPost.do")
    Observable<HttpResult<Object>> sendPost(@Field("postContent") String postContent,
                                            @Field("postFlag") int postFlag,
                                            @Field("picture1") String picture1,
                                            @Field("picture2") String picture2,
                                            @Field("picture3") String picture3);

    /** 帖子的回复列表 (第一条为楼主帖, floorNum -1) */
    @FormUrlEncoded
    @POST("socialCircle/getPostReplyList.do")
    Observable<HttpResult<List<PostDetailReplyBean>>> getPostReplyList(@Field("postId") String postId,
                                                                       @Field("page") int page,
                                                                       @Field("rows") int rows);

    /** 回复帖子; replyId 为被回复的楼层 id (回复楼主时为空) */
    @FormUrlEncoded
    @POST("socialCircle/replyPost.do")
    Observable<HttpResult<Object>> replyPost(@Field("postId") String postId,
                                             @Field("replyId") String replyId,
                                             @Field("replyContent") String replyContent);

    // ---------------- 关注 ----------------

    /** 关注 opeType: 0 关注, 1 取消关注 */
    @FormUrlEncoded
    @POST("socialCircle/attention.do")
    Observable<HttpResult<Object>> followUser(@Field("attentionUserId") String userId,
                                              @Field("opeType") int opeType);

    /** 关注 / 取消关注 (同 followUser) */
    @FormUrlEncoded
    @POST("socialCircle/attention.do")
    Observable<HttpResult<Object>> toggleFollow(@Field("attentionUserId") String userId,
                                                @Field("opeType") int opeType);

    // ---------------- 我的 ----------------

    /**
     * 用户主页信息 (userId 为空时为自己): userId, userName, userLogo, info, identityFlag, postNum,
     * collectNum, fansNum, attentionNum, attetionStatus
     */
    @FormUrlEncoded
    @POST("socialCircle/getUserInfo.do")
    Observable<HttpResult<JSONObject>> getUserInfo(@Field("userId") String userId);

    /** 用户的帖子 type: 1 发表的帖子, 2 收藏的帖子 */
    @FormUrlEncoded
    @POST("socialCircle/getUserPostList.do")
    Observable<HttpResult<List<ForumItemBean>>> getUserPostList(@Field("userId") String userId,
                                                                @Field("type") int type,
                                                                @Field("page") int page,
                                                                @Field("rows") int rows);

    /** 用户的粉丝/关注 type: 3 粉丝, 4 关注 */
    @FormUrlEncoded
    @POST("socialCircle/getUserFansList.do")
    Observable<HttpResult<List<FansFollowItemBean>>> getUserFansList(@Field("userId") String userId,
                                                                     @Field("type") int type,
                                                                     @Field("page") int page,
                                                                     @Field("rows") int rows);

    /** 回复我的 */
    @FormUrlEncoded
    @POST("socialCircle/getReplyMeList.do")
    Observable<HttpResult<List<PostReplyBean>>> getReplyMeList(@Field("page") int page,
                                                               @Field("rows") int rows);

    /** 赞我的 (replyContent 为空, sourceContent 为被赞的帖子) */
    @FormUrlEncoded
    @POST("socialCircle/getUpMeList.do")
    Observable<HttpResult<List<PostReplyBean>>> getUpMeList(@Field("page") int page,
                                                            @Field("rows") int rows);
}
