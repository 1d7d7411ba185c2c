/*
 * One singleton funnels every request through request(). On a pool thread it builds the URL from
 * the Api and tries the disk cache first. On a miss it does an HTTP GET with retries, then stores
 * the body, parses it with the given IXmlParser and posts the result. init must run before the
 * first request, because it sets the http wrapper and may rewrite the N1 and N7 addresses that the
 * Api subclasses read as their prefix. Most calls wrap a SAX handler through sax(), pairing a
 * handler constructor with the getter that yields the reply object.
 */
package com.dalnorix.core.epgapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ei.app.application.App;
import com.dalnorix.config.MgtvUrl;
import com.dalnorix.core.domain.AdImageStruct;
import com.dalnorix.core.domain.AdInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.CheckAuthorizeByVideoIdParams;
import com.dalnorix.core.epgapi.params.GetAdByPosterParams;
import com.dalnorix.core.epgapi.params.GetAdByVideoIdParams;
import com.dalnorix.core.epgapi.params.GetAdImageParams;
import com.dalnorix.core.epgapi.params.GetCategoryItemParams;
import com.dalnorix.core.epgapi.params.GetCollectListParams;
import com.dalnorix.core.epgapi.params.GetFilmInfoMaxParams;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.epgapi.params.GetFilmLableListParams;
import com.dalnorix.core.epgapi.params.GetHotWordParams;
import com.dalnorix.core.epgapi.params.GetLabelTypeListParams;
import com.dalnorix.core.epgapi.params.GetPlayBillParams;
import com.dalnorix.core.epgapi.params.GetPlayInfoParams;
import com.dalnorix.core.epgapi.params.GetSortLabelItemParams;
import com.dalnorix.core.epgapi.params.GetVideoCpList;
import com.dalnorix.core.epgapi.params.InitMainURLParams;
import com.dalnorix.core.epgapi.params.N301A8_ModifyUserPasswdeParams;
import com.dalnorix.core.epgapi.params.N301A9_ResetUserPasswdParams;
import com.dalnorix.core.epgapi.params.N301A_10_GetMessage;
import com.dalnorix.core.epgapi.params.N301A_6_RegistParams;
import com.dalnorix.core.epgapi.params.N301CheckValidV2Params;
import com.dalnorix.core.epgapi.params.N301ModifyUserInfoParams;
import com.dalnorix.core.epgapi.params.N3A3GetEPGInterfaccParams;
import com.dalnorix.core.epgapi.params.RemoveCollectParams;
import com.dalnorix.core.epgapi.params.SearchLiveItemParams;
import com.dalnorix.core.epgapi.params.UpdataServerTimeParams;
import com.dalnorix.core.http.HttpWrapper;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.parser.sax.InitMainURLSAXParser;
import com.dalnorix.core.parser.sax.N3A3GetEPGInterfaceSAXParser;
import com.dalnorix.core.parser.sax.NullCallbackSAXParser;
import com.dalnorix.core.sax.AddCollectHander;
import com.dalnorix.core.sax.CheckAuthorizeByVideoIdHandler;
import com.dalnorix.core.sax.CheckUserInfoV2Hander;
import com.dalnorix.core.sax.GetAdByPosterHander;
import com.dalnorix.core.sax.GetAdByVideoIdHander;
import com.dalnorix.core.sax.GetCategoryItemOtherHander;
import com.dalnorix.core.sax.GetCollectListHander;
import com.dalnorix.core.sax.GetFilmItemHander;
import com.dalnorix.core.sax.GetHotWordHander;
import com.dalnorix.core.sax.GetLabelSortHander;
import com.dalnorix.core.sax.GetLabelSortItemHander;
import com.dalnorix.core.sax.GetLiveBillHandler;
import com.dalnorix.core.sax.GetMessageMobliHandler;
import com.dalnorix.core.sax.GetPlayBillHander;
import com.dalnorix.core.sax.GetPlayInfoHander;
import com.dalnorix.core.sax.GetServerTimeHander;
import com.dalnorix.core.sax.GetUserRegisteHandler;
import com.dalnorix.core.sax.GetVideoCpListHander;
import com.dalnorix.core.sax.GetVideoInfoHander;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sends every request off the UI thread and answers the caller's Handler with a Message:
 * what = the caller's code, obj = the parsed reply or null, arg1 = the HTTP status or
 * HttpWrapper's 600/601/602 for a network error.
 */
public class GlobalApiTask {
	private static final String TAG = "GlobalApiTask";
	/**
	 * Timeout of the inner-network N1 try, which falls back to the public address.
	 */
	private static final int INNER_TIME_OUT = 3 * 1000;
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still get one
	 * instance.
	 */
	private static GlobalApiTask instance;
	/**
	 * At most four requests run at once; further ones queue in submission order.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			// daemon: a pending request never keeps the process alive
			Thread t = new Thread(r, "GlobalApiTask");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Null until init; request() uses it on the worker thread.
	 */
	private HttpWrapper http;

	public static synchronized GlobalApiTask getInstance() {
		if (instance == null) {
			instance = new GlobalApiTask();
		}
		return instance;
	}

	public void init(Context context) {
		http = HttpWrapper.getInstance(context);
		// The server address saved in the 9527 dialog replaces the built-in N1 hosts and the n7
		// host derived from them (the splash ad is asked before any N1 reply).
		String n1 = App.getPreference("URL_n1_a");
		if (!TextUtils.isEmpty(n1)) {
			// One assignment sets all three N1 fields, so the inner and public tries both go to
			// the saved server.
			AppInfo.URL_n1_a = AppInfo.INNER_URL_n1_a = MgtvUrl.urlN1A = n1;
			// String.replace swaps every "n1" in the address, not just the first.
			AppInfo.URL_n7_a = n1.replace("n1", "n7");
			// a url_n7_a kept from an earlier server's N1 reply would still take the splash ad elsewhere
			App.savePreference("url_n7_a", AppInfo.URL_n7_a);
		}
		Logger.i(TAG, "init N1:" + AppInfo.URL_n1_a);
	}

	/**
	 * Parses a reply with a namespace-aware SAX reader (handlers match localName).
	 */
	private static <H extends DefaultHandler> IXmlParser<Object> sax(final Supplier<H> handler, final Function<H, Object> result) {
		return new IXmlParser<Object>() {
			@Override
			public Object parser(InputStream in) {
				// A null stream gives a null result without creating a handler.
				if (in == null) {
					return null;
				}
				// A new handler for each parse, so the four pool threads never share handler
				// state.
				H h = handler.get();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true);
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					// Kept in its own try, so a reader that rejects these features still parses
					// the reply.
					try {
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
					}
					reader.setContentHandler(h);
					// The handler is also the error handler, so a parse error reaches it and then
					// aborts the parse here.
					reader.setErrorHandler(h);
					reader.parse(new InputSource(in));
				} catch (Exception e) {
					Logger.e(TAG, "parse failed: " + e);
					// Any configuration or parse failure gives obj null, and the result getter is
					// never called.
					return null;
				}
				return result.apply(h);
			}
		};
	}

	private File cacheFile(String url) {
		String path = GlobalEnv.getInstance().getAPICachePath();
		// The file name is the MD5 of the whole URL, including user id and token, so a different
		// user or token never hits another's entry. A null cache path turns caching off.
		return path == null ? null : new File(path, GeneralUtils.MD5(url));
	}

	/**
	 * A saved reply still good for api.cacheValidTime seconds (-1 = until the cache is purged).
	 */
	private byte[] readCache(Api api, String url) {
		// A cacheValidTime of 0 never touches the disk.
		File file = api.cacheValidTime == 0 ? null : cacheFile(url);
		if (file == null || !file.isFile()
				|| (api.cacheValidTime > 0 && System.currentTimeMillis() - file.lastModified() > api.cacheValidTime * 1000L)) {
			return null;
		}
		try {
			byte[] body = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int off = 0, n;
			// read may return fewer bytes than asked, so it loops until the buffer is full or the
			// stream ends.
			while (off < body.length && (n = in.read(body, off, body.length - off)) > 0) {
				off += n;
			}
			in.close();
			// A short read counts as a miss rather than returning a partial body.
			return off == body.length ? body : null;
		} catch (Exception e) {
			return null;
		}
	}

	private void writeCache(Api api, String url, byte[] body) {
		// The same cacheValidTime switch as readCache; the file is overwritten on every fetch.
		File file = api.cacheValidTime == 0 ? null : cacheFile(url);
		if (file != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(body);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				// A failed write only loses the cache entry; the reply is still parsed and posted.
				Logger.w(TAG, "cache write failed: " + e);
			}
		}
	}

	private void request(final Handler handler, final int what, final Api api, final IXmlParser<?> parser, final int timeOut) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// Built on the worker thread, so it uses the user id and token the Api captured
				// when it was constructed.
				String url = api.toString();
				Logger.i(TAG, what + " " + api.getApiName() + " --> " + url);
				// A cache hit reports 200, since no HTTP call was made.
				int status = 200;
				byte[] body = readCache(api, url);
				if (body == null) {
					HttpWrapper.Result r = null;
					// Up to retryNum + 1 GETs; a status below HttpWrapper.ERR_CONNECT ends the
					// loop. Example: retryNum 2 with three network errors keeps the third result.
					for (int i = 0; i <= api.retryNum; i++) {
						r = http.get(url, timeOut);
						if (r.status < HttpWrapper.ERR_CONNECT) {
							break;
						}
					}
					// r is set, because the loop always runs at least once.
					status = r.status;
					body = r.body;
					if (body != null) {
						// Any non-null body is cached, whatever its status.
						writeCache(api, url, body);
					}
				}
				Object obj = null;
				if (body != null) {
					try {
						// A throwing parser still leads to a posted message, with obj null, so the
						// caller is always answered.
						obj = parser.parser(new ByteArrayInputStream(body));
					} catch (Exception e) {
						Logger.e(TAG, "parse " + url + " failed: " + e);
					}
				}
				Logger.i(TAG, what + " <-- " + status + (obj == null ? " null" : ""));
				// arg1 carries the status and arg2 is always 0; the message is handled on the
				// Handler's own thread.
				handler.sendMessage(handler.obtainMessage(what, status, 0, obj));
			}
		});
	}

	private void request(Handler handler, int what, Api api, IXmlParser<?> parser) {
		request(handler, what, api, parser, HttpWrapper.requestTimeOut);
	}

	public void N1A1(Handler handler, int what, String url, boolean inner) {
		// inner picks the 3 s INNER_TIME_OUT; otherwise it uses the common timeout.
		request(handler, what, new InitMainURLParams(url), new InitMainURLSAXParser<Object>(),
				inner ? INNER_TIME_OUT : HttpWrapper.requestTimeOut);
	}

	public void N3A3_GetEpg(Handler handler, int what, String userId, String tag) {
		request(handler, what, new N3A3GetEPGInterfaccParams(userId, tag), new N3A3GetEPGInterfaceSAXParser<Object>());
	}

	public void N2A3_SyncTime(Handler handler, int what) {
		request(handler, what, new UpdataServerTimeParams(), sax(GetServerTimeHander::new, GetServerTimeHander::getTime));
	}

	public void N3AA3_GetVideoInfo(Handler handler, int what, String videoId, int videoType) {
		request(handler, what, new GetFilmInfoMaxParams(videoId, videoType), sax(GetVideoInfoHander::new, GetVideoInfoHander::getVideoInfo));
	}

	public void N3AA3_GetVideoInfoMax(Handler handler, int what, String videoId, int videoType) {
		// The same params and handler as N3AA3_GetVideoInfo.
		request(handler, what, new GetFilmInfoMaxParams(videoId, videoType), sax(GetVideoInfoHander::new, GetVideoInfoHander::getVideoInfo));
	}

	public void N3AA4_ApplyPlayVideo(Handler handler, int what, GetPlayInfoParams params) {
		request(handler, what, params, sax(GetPlayInfoHander::new, GetPlayInfoHander::getPlayInfo));
	}

	public void N3AA5_AddCollect(Handler handler, int what, AddCollectParams params) {
		request(handler, what, params, sax(AddCollectHander::new, AddCollectHander::getCollect));
	}

	public void N3AA5_AddPlayList(Handler handler, int what, AddCollectParams params) {
		// Identical to N3AA5_AddCollect; the list it lands in comes from the type inside params.
		request(handler, what, params, sax(AddCollectHander::new, AddCollectHander::getCollect));
	}

	public void N3AA6_GetCollectList(Handler handler, int what) {
		// Types 1, 2 and 3 in the three list calls select the matching AddCollectParams list.
		request(handler, what, new GetCollectListParams(1), sax(GetCollectListHander::new, GetCollectListHander::getCollectList));
	}

	public void N3AA6_GetPlayList(Handler handler, int what) {
		request(handler, what, new GetCollectListParams(2), sax(GetCollectListHander::new, GetCollectListHander::getCollectList));
	}

	public void N3AA6_GetCatchRecodList(Handler handler, int what) {
		request(handler, what, new GetCollectListParams(3), sax(GetCollectListHander::new, GetCollectListHander::getCollectList));
	}

	public void N3AA7_DelCollect(Handler handler, int what, String itemId) {
		// The parser is NullCallbackSAXParser, unlike the SAX-handler calls.
		request(handler, what, new RemoveCollectParams(itemId), new NullCallbackSAXParser<Object>());
	}

	public void N3AA7_DelCatchList(Handler handler, int what, String catchId) {
		// Uses the same RemoveCollectParams as N3AA7_DelCollect, with a catch id as the item id.
		request(handler, what, new RemoveCollectParams(catchId), new NullCallbackSAXParser<Object>());
	}

	public void N3AA8_GetPlayBill(Handler handler, int what, GetPlayBillParams params) {
		request(handler, what, params, sax(GetPlayBillHander::new, GetPlayBillHander::getPlayBill));
	}

	public void N3AA9_SearchPlayBill(Handler handler, int what, SearchLiveItemParams params) {
		request(handler, what, params, sax(GetLiveBillHandler::new, GetLiveBillHandler::getPlayBillList));
	}

	public void N3AA16_GetVideoCpList(Handler handler, int what, GetVideoCpList params) {
		request(handler, what, params, sax(GetVideoCpListHander::new, GetVideoCpListHander::getVideoCpItemList));
	}

	public void N3AD1_GetMediaAssetsInfoOther(Handler handler, int what, String packageId) {
		request(handler, what, new GetCategoryItemParams(packageId), sax(GetCategoryItemOtherHander::new, GetCategoryItemOtherHander::getcInfo));
	}

	public void N3AD2_GetMediaAssetsItemList(Handler handler, int what, GetFilmItemParams params) {
		request(handler, what, params, sax(GetFilmItemHander::new, GetFilmItemHander::getFilmItem));
	}

	public void N3AD7_GetMediaAssetsItemByLabels(Handler handler, int what, GetFilmLableListParams params) {
		request(handler, what, params, sax(GetFilmItemHander::new, GetFilmItemHander::getFilmItem));
	}

	public void N3AG1_GetVideoLabelTypeList(Handler handler, int what, String packageId, String categoryId) {
		request(handler, what, new GetLabelTypeListParams(packageId, categoryId), sax(GetLabelSortHander::new, GetLabelSortHander::getLabelSorts));
	}

	public void N3AG2_GetVideoLabelByType(Handler handler, int what, GetSortLabelItemParams params) {
		request(handler, what, params, sax(GetLabelSortItemHander::new, GetLabelSortItemHander::getLabelSortItems));
	}

	/**
	 * The splash ad: obj is an AdImageStruct holding the first image of the ad.
	 */
	public void N7A_GetAdImageURL(Handler handler, int what, GetAdImageParams params) {
		// Reuses the poster-ad handler and keeps only the first image URL.
		request(handler, what, params, sax(GetAdByPosterHander::new, new Function<GetAdByPosterHander, Object>() {
			@Override
			public Object apply(GetAdByPosterHander h) {
				AdInfo adInfo = h.getAdInfo();
				if (adInfo == null) {
					// No ad info gives obj null; an ad with no images gives a struct whose
					// AdImageUrl is left unset.
					return null;
				}
				AdImageStruct struct = new AdImageStruct();
				if (adInfo.adImageLis != null && adInfo.adImageLis.imgUrlLis != null && adInfo.adImageLis.imgUrlLis.size() > 0) {
					struct.AdImageUrl = adInfo.adImageLis.imgUrlLis.get(0);
				}
				return struct;
			}
		}));
	}

	public void N7A2_GetAdByVideoId(Handler handler, int what, GetAdByVideoIdParams params) {
		request(handler, what, params, sax(GetAdByVideoIdHander::new, GetAdByVideoIdHander::getAdPosterInfos));
	}

	public void N7A3_GetAdByPoster(Handler handler, int what, GetAdByPosterParams params) {
		request(handler, what, params, sax(GetAdByPosterHander::new, GetAdByPosterHander::getAdInfo));
	}

	public void N21A1_GetHotWordList(Handler handler, int what, GetHotWordParams params) {
		request(handler, what, params, sax(GetHotWordHander::new, GetHotWordHander::getmHotWord));
	}

	public void N250A1_CheckAuthorizeByVideoId(Handler handler, int what, CheckAuthorizeByVideoIdParams params) {
		request(handler, what, params, sax(CheckAuthorizeByVideoIdHandler::new, CheckAuthorizeByVideoIdHandler::getN250Struct));
	}

	public void N301A1_CheckMobileUserV2(Handler handler, int what, N301CheckValidV2Params params) {
		request(handler, what, params, sax(CheckUserInfoV2Hander::new, CheckUserInfoV2Hander::getInfo));
	}

	public void N301A6_UserRegiste(Handler handler, int what, N301A_6_RegistParams params) {
		request(handler, what, params, sax(GetUserRegisteHandler::new, GetUserRegisteHandler::getMessage));
	}

	public void N301A_10_GetMessageTask(Handler handler, int what, N301A_10_GetMessage params) {
		request(handler, what, params, sax(GetMessageMobliHandler::new, GetMessageMobliHandler::getMessage));
	}

	public void N301A8_ModifyUserPasswde(Handler handler, int what, N301A8_ModifyUserPasswdeParams params) {
		request(handler, what, params, sax(GetMessageMobliHandler::new, GetMessageMobliHandler::getMessage));
	}

	public void N301A9_ResetUserPasswd(Handler handler, int what, N301A9_ResetUserPasswdParams params) {
		request(handler, what, params, sax(GetMessageMobliHandler::new, GetMessageMobliHandler::getMessage));
	}

	public void N301A12_ModifyUserInfo(Handler handler, int what, N301ModifyUserInfoParams params) {
		request(handler, what, params, sax(GetMessageMobliHandler::new, GetMessageMobliHandler::getMessage));
	}
}
