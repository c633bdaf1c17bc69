/*
 * Client for the video backend's .ajax endpoints, with one method per endpoint and each method
 * running the same steps in order. The request object's toMap() output goes to addSign, which adds
 * a "sign" entry built from its reqtime, appUserid and token values. toQueryString then flattens
 * the map into URL-encoded key=value pairs. That string is handed, with BASE_URL plus the endpoint
 * path, to a new HttpClient, and the text it returns is parsed by fastjson into the method's
 * response class, or replaced by a freshly constructed one when empty. The class holds no fields
 * besides the URL constant, so calls share no state.
 */
package com.jalrora.tt.video.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalrora.tt.video.entity.AlbumDetailResp;
import com.jalrora.tt.video.entity.BaseReq;
import com.jalrora.tt.video.entity.BaseResp;
import com.jalrora.tt.video.entity.CheckVersionResp;
import com.jalrora.tt.video.entity.CollectReq;
import com.jalrora.tt.video.entity.CommentDetailReq;
import com.jalrora.tt.video.entity.CommentDetailResp;
import com.jalrora.tt.video.entity.CommentReq;
import com.jalrora.tt.video.entity.CommentResp;
import com.jalrora.tt.video.entity.CommonGetTabsReq;
import com.jalrora.tt.video.entity.CommonGetTabsResp;
import com.jalrora.tt.video.entity.CustomcateGetTabContentReq;
import com.jalrora.tt.video.entity.CustomcateGetTabContentResp;
import com.jalrora.tt.video.entity.CustomcategetTabsReq;
import com.jalrora.tt.video.entity.CustomcategetTabsResp;
import com.jalrora.tt.video.entity.ErrorreportReq;
import com.jalrora.tt.video.entity.FeedbackReq;
import com.jalrora.tt.video.entity.FilterCateReq;
import com.jalrora.tt.video.entity.FilterCateResp;
import com.jalrora.tt.video.entity.GetAlbumDetailReq;
import com.jalrora.tt.video.entity.GetCategoryResp;
import com.jalrora.tt.video.entity.GetCommentReq;
import com.jalrora.tt.video.entity.GetCommentResp;
import com.jalrora.tt.video.entity.GetPlaysourceVideosReq;
import com.jalrora.tt.video.entity.GetPlaysourceVideosResp;
import com.jalrora.tt.video.entity.GetRecommendCateDataReq;
import com.jalrora.tt.video.entity.GetSearchRecommendReq;
import com.jalrora.tt.video.entity.GetSearchRecommendResp;
import com.jalrora.tt.video.entity.GetSubCateReq;
import com.jalrora.tt.video.entity.GetSubCateResp;
import com.jalrora.tt.video.entity.GetTabContentReq;
import com.jalrora.tt.video.entity.GetTabContentResp;
import com.jalrora.tt.video.entity.GetTabsResp;
import com.jalrora.tt.video.entity.GetcollectReq;
import com.jalrora.tt.video.entity.GetcollectResp;
import com.jalrora.tt.video.entity.GetmessagesReq;
import com.jalrora.tt.video.entity.GetmessagesResp;
import com.jalrora.tt.video.entity.GetosstokenResp;
import com.jalrora.tt.video.entity.HomeReq;
import com.jalrora.tt.video.entity.HomeResp;
import com.jalrora.tt.video.entity.LoginResponse;
import com.jalrora.tt.video.entity.OtherAccuntLoginReq;
import com.jalrora.tt.video.entity.OtherAccuntLoginResp;
import com.jalrora.tt.video.entity.PlayreportReq;
import com.jalrora.tt.video.entity.QuanZiListReq;
import com.jalrora.tt.video.entity.QuanZiListResp;
import com.jalrora.tt.video.entity.RegirestReq;
import com.jalrora.tt.video.entity.SearchByKeyWordReq;
import com.jalrora.tt.video.entity.SearchByKeyWordResp;
import com.jalrora.tt.video.entity.SearchTipsReq;
import com.jalrora.tt.video.entity.SearchTipsResp;
import com.jalrora.tt.video.entity.ShareReq;
import com.jalrora.tt.video.entity.ShortvideoPlayReq;
import com.jalrora.tt.video.entity.ShortvideoPlayResp;
import com.jalrora.tt.video.entity.SystemInitReq;
import com.jalrora.tt.video.entity.SystemInitResp;
import com.jalrora.tt.video.entity.SystemUsereportReq;
import com.jalrora.tt.video.entity.UploadPushTokenReq;
import com.jalrora.tt.video.entity.UserCommentReq;
import com.jalrora.tt.video.entity.UserCommentResp;
import com.jalrora.tt.video.entity.VoidResp;
import com.jalrora.tt.video.entity.ZhuiAddorcancelReq;
import com.jalrora.tt.video.entity.ZhuiRecommandReq;
import com.jalrora.tt.video.entity.ZhuiRecommandResp;
import com.jalrora.tt.video.http.HttpClient;
import com.jalrora.tt.video.utils.SignUtils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Final class with no instance fields, so any instance works and callers may keep one or create
 * one per call; each method waits for its HttpClient.request to return a string before parsing.
 */
public final class FilmApi {

	/**
	 * Every endpoint path is a relative string such as "system/init.ajax" concatenated directly
	 * onto this value, so the trailing slash is what separates the two parts.
	 */
	public static final String BASE_URL = "https://api.example/film-app/";

	/**
	 * Calls "system/checkVersion.ajax" and parses the reply into CheckVersionResp; its body is the
	 * template that every other endpoint method below repeats with a different path and response
	 * class.
	 */
	public CheckVersionResp checkVersion(BaseReq req) {
		// toMap() supplies every parameter sent; addSign writes "sign" into this same map, so the
		// map returned here is changed by the next call.
		Map<String, Object> map = req.toMap();
		String path = "system/checkVersion.ajax";// 接口名称
		// Signing must come before toQueryString, otherwise the "sign" entry would be missing from
		// the encoded parameters.
		addSign(path, map);
		String paramStr = toQueryString(map);
		// A new HttpClient is created for each request; the full URL is BASE_URL followed by the
		// relative path, and the encoded parameters go as a separate argument.
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		// TextUtils.isEmpty treats both null and "" as empty, so either reply skips parsing.
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, CheckVersionResp.class);
		} else {
			// Callers get a default-constructed response for an empty reply instead of null, so
			// its fields hold whatever that class's constructor sets.
			return new CheckVersionResp();
		}

	}

	/**
	 * Sends a RegirestReq to "user/regirest.ajax"; VoidResp is the parse target, and an empty
	 * reply yields a new VoidResp.
	 */
	public VoidResp register(RegirestReq req) {
		Map<String, Object> map = req.toMap();
		String path = "user/regirest.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, VoidResp.class);
		} else {
			return new VoidResp();
		}
	}

	/**
	 * Same RegirestReq type as register, posted to "user/active.ajax" and parsed into VoidResp.
	 */
	public VoidResp activate(RegirestReq req) {
		Map<String, Object> map = req.toMap();
		String path = "user/active.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, VoidResp.class);
		} else {
			return new VoidResp();
		}
	}

	/**
	 * Takes the same RegirestReq as register and activate but parses the reply into LoginResponse;
	 * the URL is BASE_URL plus the path string declared below.
	 */
	public LoginResponse login(RegirestReq req) {
		Map<String, Object> map = req.toMap();
		String path = "";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, LoginResponse.class);
		} else {
			return new LoginResponse();
		}
	}

	/**
	 * Calls "user/otherAccuntLogin.ajax" with an OtherAccuntLoginReq and returns
	 * OtherAccuntLoginResp.
	 */
	public OtherAccuntLoginResp otherAccountLogin(OtherAccuntLoginReq req) {
		Map<String, Object> map = req.toMap();
		String path = "user/otherAccuntLogin.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, OtherAccuntLoginResp.class);
		} else {
			return new OtherAccuntLoginResp();
		}
	}


	/**
	 * Fetches "index/getTabs.ajax" with only the base request fields and returns GetTabsResp.
	 */
	public GetTabsResp getTabs(BaseReq req) {
		Map<String, Object> map = req.toMap();
		String path = "index/getTabs.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetTabsResp.class);
		} else {
			return new GetTabsResp();
		}
	}

	/**
	 * Same tab idea under "common/getTabs.ajax", but with CommonGetTabsReq and CommonGetTabsResp,
	 * distinct from getTabs and customcateGetTabs.
	 */
	public CommonGetTabsResp commonGetTabs(CommonGetTabsReq req) {
		Map<String, Object> map = req.toMap();
		String path = "common/getTabs.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, CommonGetTabsResp.class);
		} else {
			return new CommonGetTabsResp();
		}
	}

	/**
	 * Calls "category/home.ajax" with HomeReq and returns HomeResp.
	 */
	public HomeResp home(HomeReq req) {
		Map<String, Object> map = req.toMap();
		String path = "category/home.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, HomeResp.class);
		} else {
			return new HomeResp();
		}
	}

	/**
	 * Needs only base request fields; calls "cate/getCategory.ajax" and parses GetCategoryResp.
	 */
	public GetCategoryResp getCategory(BaseReq req) {
		Map<String, Object> map = req.toMap();
		String path = "cate/getCategory.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetCategoryResp.class);
		} else {
			return new GetCategoryResp();
		}
	}

	/**
	 * Calls "album/getAlbumDetail.ajax" with GetAlbumDetailReq and returns AlbumDetailResp.
	 */
	public AlbumDetailResp getAlbumDetail(GetAlbumDetailReq req) {
		Map<String, Object> map = req.toMap();
		String path = "album/getAlbumDetail.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, AlbumDetailResp.class);
		} else {
			return new AlbumDetailResp();
		}
	}

	/**
	 * Posts CollectReq to "my/collect.ajax"; only the generic BaseResp fields are parsed from the
	 * reply.
	 */
	public BaseResp collect(CollectReq req) {
		Map<String, Object> map = req.toMap();
		String path = "my/collect.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Posts ShareReq to "album/share.ajax" and parses the generic BaseResp.
	 */
	public BaseResp share(ShareReq req) {
		Map<String, Object> map = req.toMap();
		String path = "album/share.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Calls "cate/getSubCate.ajax" with GetSubCateReq and returns GetSubCateResp.
	 */
	public GetSubCateResp getSubCate(GetSubCateReq req) {
		Map<String, Object> map = req.toMap();
		String path = "cate/getSubCate.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetSubCateResp.class);
		} else {
			return new GetSubCateResp();
		}
	}

	/**
	 * Calls "cate/filterCate.ajax" with FilterCateReq and returns FilterCateResp.
	 */
	public FilterCateResp filterCate(FilterCateReq req) {
		Map<String, Object> map = req.toMap();
		String path = "cate/filterCate.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, FilterCateResp.class);
		} else {
			return new FilterCateResp();
		}
	}

	/**
	 * Parses into GetSearchRecommendResp, the same class getSearchRecommend uses, so both replies
	 * must fit one shape.
	 */
	public GetSearchRecommendResp getRecommendCateData(GetRecommendCateDataReq req) {
		Map<String, Object> map = req.toMap();
		String path = "cate/getRecommendCateData.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetSearchRecommendResp.class);
		} else {
			return new GetSearchRecommendResp();
		}
	}

	/**
	 * Calls "album/searchByKeyWord.ajax" with SearchByKeyWordReq and returns SearchByKeyWordResp.
	 */
	public SearchByKeyWordResp searchByKeyWord(SearchByKeyWordReq req) {
		Map<String, Object> map = req.toMap();
		String path = "album/searchByKeyWord.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, SearchByKeyWordResp.class);
		} else {
			return new SearchByKeyWordResp();
		}
	}

	/**
	 * Calls "album/getPlaysourceVideos.ajax" with GetPlaysourceVideosReq and returns
	 * GetPlaysourceVideosResp.
	 */
	public GetPlaysourceVideosResp getPlaysourceVideos(GetPlaysourceVideosReq req) {
		Map<String, Object> map = req.toMap();
		String path = "album/getPlaysourceVideos.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetPlaysourceVideosResp.class);
		} else {
			return new GetPlaysourceVideosResp();
		}
	}

	/**
	 * Shares its response class with getRecommendCateData; a change to GetSearchRecommendResp
	 * affects both.
	 */
	public GetSearchRecommendResp getSearchRecommend(GetSearchRecommendReq req) {
		Map<String, Object> map = req.toMap();
		String path = "album/getSearchRecommend.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetSearchRecommendResp.class);
		} else {
			return new GetSearchRecommendResp();
		}
	}

	/**
	 * Calls "customcate/getTabs.ajax"; its response class CustomcategetTabsResp is also the parse
	 * target of getCircleTabs.
	 */
	public CustomcategetTabsResp customcateGetTabs(CustomcategetTabsReq req) {
		Map<String, Object> map = req.toMap();
		String path = "customcate/getTabs.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, CustomcategetTabsResp.class);
		} else {
			return new CustomcategetTabsResp();
		}
	}

	/**
	 * Calls "customcate/getTabContent.ajax" with CustomcateGetTabContentReq and returns
	 * CustomcateGetTabContentResp.
	 */
	public CustomcateGetTabContentResp customcateGetTabContent(CustomcateGetTabContentReq req) {
		Map<String, Object> map = req.toMap();
		String path = "customcate/getTabContent.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, CustomcateGetTabContentResp.class);
		} else {
			return new CustomcateGetTabContentResp();
		}
	}

	/**
	 * Calls "my/getcollect.ajax" with GetcollectReq and returns GetcollectResp.
	 */
	public GetcollectResp getCollect(GetcollectReq req) {
		Map<String, Object> map = req.toMap();
		String path = "my/getcollect.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetcollectResp.class);
		} else {
			return new GetcollectResp();
		}
	}

	/**
	 * Posts FeedbackReq to "system/feedback.ajax" and returns only the generic BaseResp.
	 */
	public BaseResp feedback(FeedbackReq req) {
		Map<String, Object> map = req.toMap();
		String path = "system/feedback.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Posts UploadPushTokenReq to "system/uploadPushToken.ajax"; BaseResp is all the caller gets
	 * back.
	 */
	public BaseResp uploadPushToken(UploadPushTokenReq req) {
		Map<String, Object> map = req.toMap();
		String path = "system/uploadPushToken.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Calls "system/init.ajax" with SystemInitReq and returns SystemInitResp.
	 */
	public SystemInitResp systemInit(SystemInitReq req) {
		Map<String, Object> map = req.toMap();
		String path = "system/init.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, SystemInitResp.class);
		} else {
			return new SystemInitResp();
		}
	}

	/**
	 * Calls "my/getmessages.ajax" with GetmessagesReq and returns GetmessagesResp.
	 */
	public GetmessagesResp getMessages(GetmessagesReq req) {
		Map<String, Object> map = req.toMap();
		String path = "my/getmessages.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetmessagesResp.class);
		} else {
			return new GetmessagesResp();
		}
	}

	/**
	 * Posts PlayreportReq to "my/playreport.ajax" and parses BaseResp.
	 */
	public BaseResp playReport(PlayreportReq req) {
		Map<String, Object> map = req.toMap();
		String path = "my/playreport.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Calls "common/getTabContent.ajax" with GetTabContentReq; distinct from
	 * customcateGetTabContent in both path and types.
	 */
	public GetTabContentResp getTabContent(GetTabContentReq req) {
		Map<String, Object> map = req.toMap();
		String path = "common/getTabContent.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetTabContentResp.class);
		} else {
			return new GetTabContentResp();
		}
	}

	/**
	 * Calls "user/logout.ajax" with only base request fields; nothing here clears local data, it
	 * only returns the parsed BaseResp.
	 */
	public BaseResp logout(BaseReq req) {
		Map<String, Object> map = req.toMap();
		String path = "user/logout.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Posts ErrorreportReq to "system/errorreport.ajax" and parses BaseResp.
	 */
	public BaseResp errorReport(ErrorreportReq req) {
		Map<String, Object> map = req.toMap();
		String path = "system/errorreport.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Calls "album/searchTips.ajax" with SearchTipsReq and returns SearchTipsResp.
	 */
	public SearchTipsResp searchTips(SearchTipsReq req) {
		Map<String, Object> map = req.toMap();
		String path = "album/searchTips.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, SearchTipsResp.class);
		} else {
			return new SearchTipsResp();
		}
	}

	/**
	 * Posts CommentReq to "comment/comment.ajax" and parses CommentResp.
	 */
	public CommentResp comment(CommentReq req) {
		Map<String, Object> map = req.toMap();
		String path = "comment/comment.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, CommentResp.class);
		} else {
			return new CommentResp();
		}
	}

	/**
	 * Uses the same CommentReq type as comment but a different path, and parses only BaseResp.
	 */
	public BaseResp reportComment(CommentReq req) {
		Map<String, Object> map = req.toMap();
		String path = "comment/jubao.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Calls "comment/getComment.ajax" with GetCommentReq and returns GetCommentResp.
	 */
	public GetCommentResp getComment(GetCommentReq req) {
		Map<String, Object> map = req.toMap();
		String path = "comment/getComment.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetCommentResp.class);
		} else {
			return new GetCommentResp();
		}
	}

	/**
	 * Calls "comment/commentDetail.ajax"; CommentDetailReq is also the input of agreeComment and
	 * deleteComment.
	 */
	public CommentDetailResp commentDetail(CommentDetailReq req) {
		Map<String, Object> map = req.toMap();
		String path = "comment/commentDetail.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, CommentDetailResp.class);
		} else {
			return new CommentDetailResp();
		}
	}

	/**
	 * Same CommentDetailReq as commentDetail, sent to "comment/commentAgree.ajax", with a BaseResp
	 * result.
	 */
	public BaseResp agreeComment(CommentDetailReq req) {
		Map<String, Object> map = req.toMap();
		String path = "comment/commentAgree.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Same CommentDetailReq as commentDetail, sent to "comment/delcomment.ajax", with a BaseResp
	 * result.
	 */
	public BaseResp deleteComment(CommentDetailReq req) {
		Map<String, Object> map = req.toMap();
		String path = "comment/delcomment.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Calls "comment/userComment.ajax" with UserCommentReq and returns UserCommentResp.
	 */
	public UserCommentResp userComment(UserCommentReq req) {
		Map<String, Object> map = req.toMap();
		String path = "comment/userComment.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, UserCommentResp.class);
		} else {
			return new UserCommentResp();
		}
	}

	/**
	 * Calls "shortvideo/play.ajax" with ShortvideoPlayReq and returns ShortvideoPlayResp.
	 */
	public ShortvideoPlayResp shortvideoPlay(ShortvideoPlayReq req) {
		Map<String, Object> map = req.toMap();
		String path = "shortvideo/play.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, ShortvideoPlayResp.class);
		} else {
			return new ShortvideoPlayResp();
		}
	}

	/**
	 * Calls "zhui/recommand.ajax"; ZhuiRecommandReq and ZhuiRecommandResp are shared with
	 * zhuiHasList.
	 */
	public ZhuiRecommandResp zhuiRecommand(ZhuiRecommandReq req) {
		Map<String, Object> map = req.toMap();
		String path = "zhui/recommand.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, ZhuiRecommandResp.class);
		} else {
			return new ZhuiRecommandResp();
		}
	}

	/**
	 * Same request and response classes as zhuiRecommand, pointed at "zhui/haszhuilist.ajax".
	 */
	public ZhuiRecommandResp zhuiHasList(ZhuiRecommandReq req) {
		Map<String, Object> map = req.toMap();
		String path = "zhui/haszhuilist.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, ZhuiRecommandResp.class);
		} else {
			return new ZhuiRecommandResp();
		}
	}

	/**
	 * Posts ZhuiAddorcancelReq to "zhui/addorcancel.ajax" and parses BaseResp.
	 */
	public BaseResp zhuiAddOrCancel(ZhuiAddorcancelReq req) {
		Map<String, Object> map = req.toMap();
		String path = "zhui/addorcancel.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * Needs only base request fields; calls "system/getosstoken.ajax" and parses GetosstokenResp.
	 */
	public GetosstokenResp getOssToken(BaseReq req) {
		Map<String, Object> map = req.toMap();
		String path = "system/getosstoken.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, GetosstokenResp.class);
		} else {
			return new GetosstokenResp();
		}
	}

	/**
	 * Calls "circle/list.ajax" with QuanZiListReq and returns QuanZiListResp.
	 */
	public QuanZiListResp quanZiList(QuanZiListReq req) {
		Map<String, Object> map = req.toMap();
		String path = "circle/list.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, QuanZiListResp.class);
		} else {
			return new QuanZiListResp();
		}
	}

	/**
	 * Reuses CustomcategetTabsResp from customcateGetTabs for "circle/getcircletabs.ajax", so both
	 * replies parse into one class.
	 */
	public CustomcategetTabsResp getCircleTabs(BaseReq req) {
		Map<String, Object> map = req.toMap();
		String path = "circle/getcircletabs.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, CustomcategetTabsResp.class);
		} else {
			return new CustomcategetTabsResp();
		}
	}

	/**
	 * Posts SystemUsereportReq to "system/usereport.ajax" and parses BaseResp.
	 */
	public BaseResp systemUserReport(SystemUsereportReq req) {
		Map<String, Object> map = req.toMap();
		String path = "system/usereport.ajax";// 接口名称
		addSign(path, map);
		String paramStr = toQueryString(map);
		String respStr = new HttpClient().request(BASE_URL + path, paramStr);
		if (!TextUtils.isEmpty(respStr)) {
			return JSON.parseObject(respStr, BaseResp.class);
		} else {
			return new BaseResp();
		}
	}

	/**
	 * 签名: reqtime + appUserid + token,结果放入 "sign" 参数
	 *
	 * @param path
	 * @param map
	 */
	public static void addSign(String path, Map<String, Object> map) {
		// The signature input is reqtime, then appUserid, then token, each appended as its
		// toString() with no separator and skipped when absent; e.g. reqtime 1000, appUserid 42
		// and token abc give "100042abc", and with no token it is "100042".
		Object signToken = map.get("token");
		Object reqTime = map.get("reqtime");
		Object appUserId = map.get("appUserid");
		StringBuilder sb = new StringBuilder();
		if (reqTime != null) {
			sb.append(reqTime.toString());
		}
		if (appUserId != null) {
			sb.append(appUserId.toString());
		}
		if (signToken != null) {
			sb.append(signToken.toString());
		}
		// Overwrites any "sign" already in the map, so signing twice leaves only the latest value;
		// the token and other inputs stay in the map and are encoded too.
		map.put("sign", SignUtils.sign(sb.toString()));
	}

	/**
	 * A null or empty map returns "", so the request carries no parameters at all.
	 */
	public static final String toQueryString(Map<String, Object> params) {
		String queryString = "";
		if (params != null && !params.isEmpty()) {
			StringBuilder strb = new StringBuilder();
			int i = 0;
			// Pairs come out in whatever order the map's key set iterates; keys are written as
			// they are, while values are URL-encoded.
			for (String key : params.keySet()) {
				// The counter puts "&" before every pair except the first, e.g. {a=1, b=2} gives
				// "a=1&b=2".
				if (i > 0)
					strb.append("&");
				// A null value still emits its key with nothing after "=", e.g. {a=null} gives
				// "a=".
				if (params.get(key) == null) {
					strb.append(String.format("%s=", key));
				} else {
					try {
						// URLEncoder with UTF-8 uses form encoding, so a value "x y" becomes "x+y"
						// and "&" becomes "%26", keeping values from splitting pairs.
						strb.append(String.format("%s=%s", key,
								URLEncoder.encode(params.get(key).toString(), "UTF-8")));
					} catch (Exception exp) {
						// On an encoding error the stack trace is printed and that pair's text is
						// not appended, while the loop goes on to the next key.
						exp.printStackTrace();
					}
				}
				// Incremented for every key, including nulls and failed encodes, so the separator
				// logic counts keys visited, not pairs written.
				i++;
			}
			queryString = strb.toString();
		}
		// Never null: either "" or the joined pairs.
		return queryString;
	}

}
