/*
 * Loads the ad slots for one video and then the ad content for its pre-play slot, reporting
 * results through callbacks. initVideoPreAdInfo stores the video parameters and callback, drops
 * the previous slot list and requests new slots from GlobalApiTask. The reply comes back to
 * mHandler, which stores the list and calls adPosterPrepared or onError. Only after that do
 * getPreloadAdInfo and getPauseAdInfo find anything, since both read the stored list. The list and
 * both callbacks are instance state of a single instance that is created lazily.
 */
package com.dalnorix.core.service;

import android.os.Handler;
import android.os.Message;

import com.dalnorix.core.domain.AdInfo;
import com.dalnorix.core.domain.AdPosterInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.GetAdByPosterParams;
import com.dalnorix.core.epgapi.params.GetAdByVideoIdParams;
import com.dalnorix.core.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 广告管理类
 */
public class AdManager 
{
    public final static String TAG = "AdManager";
    
    // 播放前预加载
    public final static String EVENT_PRELOAD = "preload";
    
    // 暂停时
    public final static String EVENT_PAUSE = "pause";
    
    // 根据影片ID获取广告位信息 消息
    private final int MSG_GET_AD_BY_VIDEO_PRE_LOAD = 1;
    
    // 获取根据广告位读取广告元素  消息
    private final int MSG_GET_PRELOAD_POSTER = 2;
    
    // 获取暂停时，广告给元素 消息
    private final int MSG_GET_PAUSE_POSTER = 3;
    
    //广告位列表
    private ArrayList<AdPosterInfo> adPosterInfos;
    
    //根据广告位得到的广告元素
    private AdInfo adInfo;
    
    /**
     * Shared instance, set on the first getInstance call and returned unchanged after that.
     */
    public static AdManager adManager;
    
    private IAdPosterCallback adPosterCallback;
    
    private IAdPreloadInfoCallback adPreloadInfoCallback;
    
    private String videoId;
    private int videoType;
    private String packetId;
    private String categoryId;
    
    // 当前影片广告位请求的应答Handler
    private Handler adPosterReplyHandler;
    
    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AdManager getInstance() 
    {
        if(adManager == null) 
        {
            adManager = new AdManager();
        }
        
        return adManager;
    }

    
    public void init() 
    {
        
    }
    
    /**
     * Replaces the previous video's parameters and callback. Clearing the list means that until
     * the new reply arrives, the lookup methods report no slots rather than the old video's slots.
     */
    public void initVideoPreAdInfo(String videoId,int videoType,String packetId,String categoryId,IAdPosterCallback callback) 
    {
        this.videoId = videoId;
        this.videoType = videoType;
        this.packetId = packetId;
        this.categoryId=categoryId;
        this.adPosterCallback = callback;
        if (adPosterInfos != null) 
        {
            adPosterInfos.clear();
            adPosterInfos = null;
        }
        
        getAdInfoByVideoId();
        
    }
    
    public void getAdInfo() 
    {
        
    }
    
    /**
     * Created when the field is initialised, so it runs on the looper of the thread that
     * constructed the manager. Replies for the slot list and for the pre-play content both arrive
     * here.
     */
    private Handler mHandler = new Handler() 
    {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) 
        {
            switch (msg.what) 
            {
                // 获取广告位信息
                case MSG_GET_AD_BY_VIDEO_PRE_LOAD:
                    // A null payload means the slot request failed.
                    if(msg.obj == null) 
                    {
                        if(adPosterCallback != null) 
                        {
                            adPosterCallback.onError();
                        }
                    } 
                    else 
                    {
                        adPosterInfos = (ArrayList<AdPosterInfo>) msg.obj;
                        // An empty list counts as an error. If no callback is set, an empty list
                        // falls through to the success branch and is only logged.
                        if(adPosterCallback != null && adPosterInfos.size() == 0) 
                        {
                            adPosterCallback.onError();
                        } 
                        else 
                        {
                            if(adPosterCallback != null) 
                            {
                                adPosterCallback.adPosterPrepared();
                            }
                            
                            Logger.i(TAG, "mHandler.handleMessage 取得影片广告adPosterInfos：" + adPosterInfos);
                        }
                    }
                break;
                
                // 根据广告位信息获取相关联广告数据
                case MSG_GET_PRELOAD_POSTER:
                    if(msg.obj == null) 
                    {
                        Logger.e(TAG, "根据广告位读取广告元素失败！");
                    } 
                    else 
                    {
                        AdInfo posInfo = (AdInfo) msg.obj;
                        
                        Logger.i(TAG, "mHandler.handleMessage 取得播放前广告元素 adInfo：" + posInfo);
                        
                        // The callback was stored by getPreloadAdInfo before it sent the request
                        // that produces this message.
                        adPreloadInfoCallback.adInfoPearped(posInfo);
                    }
                break;
            }
        }

        ;
    };
    
    /**
     * 根据影片ID获取广告位信息
     */
    private void getAdInfoByVideoId() 
    {
        GetAdByVideoIdParams api = new GetAdByVideoIdParams(videoId,videoType,packetId,categoryId);
        // Each request gets a fresh handler on mHandler's looper. The identity check passes only
        // for the handler of the most recent request. If initVideoPreAdInfo is called again, a
        // reply to the earlier request is dropped and cannot overwrite the newer list.
        adPosterReplyHandler = new Handler(mHandler.getLooper()) 
        {
            public void handleMessage(Message msg) 
            {
                if(this == adPosterReplyHandler) 
                {
                    mHandler.handleMessage(msg);
                }
            }
        };
        // The message code tells mHandler which case to run when the reply is forwarded.
        GlobalApiTask.getInstance().N7A2_GetAdByVideoId(adPosterReplyHandler, MSG_GET_AD_BY_VIDEO_PRE_LOAD, api);
    }
    
    /**
     * 得到影片播放前广告信息
     */
    public void getPreloadAdInfo(IAdPreloadInfoCallback callback) 
    {
        if(adInfo != null) 
        {
            adInfo = null;
        }
        
        this.adPreloadInfoCallback = callback;
        // Picks the first stored slot whose event matches "preload", ignoring case. It returns
        // null when no slots are loaded or none match.
        AdPosterInfo posterInfo = getAdInfo(EVENT_PRELOAD);
        if(posterInfo == null) 
        {
            Logger.e(TAG, "getPreloadAdInfo  AdPosterInfo is NULL - 未发现指定类型的广告！");
            // On this path the error is reported synchronously, before this method returns.
            adPreloadInfoCallback.onError();
        } 
        else 
        {
            GetAdByPosterParams api = new GetAdByPosterParams(posterInfo.adPosterId);
            // Unlike the slot request, this reply goes straight to mHandler, without a per-request
            // handler.
            GlobalApiTask.getInstance().N7A3_GetAdByPoster(mHandler, MSG_GET_PRELOAD_POSTER, api);
        }
    }
    
    /**
     * 得到影片暂停广告信息
     */
    public ArrayList<AdPosterInfo> getPauseAdInfo() {
    	// Gathers every slot whose event is "pause", ignoring case. For example, events [preload,
    	// PAUSE, pause] give two entries.
    	ArrayList<AdPosterInfo> pauseAdPosterInfos = null;
    	
        if(adPosterInfos == null || adPosterInfos.size() == 0) 
        {
            Logger.e(TAG, "getAdInfo  adPosterInfos is NULL - 广告位为空！");
        }else{
        	pauseAdPosterInfos = new ArrayList<AdPosterInfo>();
        	for(AdPosterInfo info : adPosterInfos) 
            {
                if(info.event.equalsIgnoreCase(EVENT_PAUSE)) 
                {
                    Logger.i(TAG, "getAdInfo 发现广告元素 " + "type：" + EVENT_PAUSE + ", info:" + info.toString());
                    pauseAdPosterInfos.add(info);
                }
            }
            
            // Returns null rather than an empty list when nothing matches, so callers must check
            // for null.
            if (pauseAdPosterInfos.size() == 0){
            	Logger.e(TAG, "getPreloadAdInfo  AdPosterInfo is NULL - 未发现指定类型的广告！");
            	pauseAdPosterInfos = null;
            }
        }
        
        return pauseAdPosterInfos;
    }
    
    /**
     * 得到影片对应广告信息
     */
    private AdPosterInfo getAdInfo(String type) 
    {
        // Scans in list order and returns the first match, so later slots with the same event are
        // never chosen.
        if(adPosterInfos == null || adPosterInfos.size() == 0) 
        {
            Logger.e(TAG, "getAdInfo  adPosterInfos is NULL - 广告位为空！");
        } 
        else 
        {
            for(AdPosterInfo info : adPosterInfos) 
            {
                if(info.event.equalsIgnoreCase(type)) 
                {
                    Logger.i(TAG, "getAdInfo 发现广告元素 " + "type：" + type + ", info:" + info.toString());
                    return info;
                }
            }
            
            Logger.e(TAG, "getAdInfo  info is NULL - 未知道指定类型广告！" + "- type：" + type);
        }
        
        return null;
    }
    
    /**
     * 广告位列表回调接口
     */
    public interface IAdPosterCallback 
    {
        void onError();
        void adPosterPrepared();
    }
    
    /**
     * 播放前广告元素回调接口
     */
    public interface IAdPreloadInfoCallback 
    {
        void onError();
        void adInfoPearped(AdInfo adinfo);
    }
}
