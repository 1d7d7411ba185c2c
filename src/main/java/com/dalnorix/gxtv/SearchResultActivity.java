/*
 * Shows paged search results for live program listings and opens a program's detail screen on tap.
 * onCreate takes the keyword and an optional video id from the intent and asks GlobalApiTask for
 * page 0. The reply comes back as a MSG_SEARCH_LIVE message on searchhistoryHandler, which passes
 * it to processSearchMediaResult. That method fills or extends SearchLiveAdapter and switches the
 * progress and no-result views. currentPageIndex is the shared cursor: each non-null reply
 * advances it by one, pulling the footer requests the page it points to, and pulling the header
 * resets it to 0 and reloads.
 */
package com.dalnorix.gxtv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.LiveBillItem;
import com.dalnorix.core.domain.LiveBillStruct;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.SearchLiveItemParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.gxtv.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchResultActivity extends SearchNaviActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    public static String TAG = SearchResultActivity.class.getSimpleName();

    /**
     * Sent as the page-size argument of every request, together with the page index taken from
     * currentPageIndex.
     */
    private static final int PAGE_SIZE = 10; // 每页请求条数

    private final int MSG_SEARCH_LIVE = 2; // 直播
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main looper and its results can update views; only MSG_SEARCH_LIVE is dispatched, and
     * other what values are dropped.
     */
    private Handler searchhistoryHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(null);
            switch (msg.what) {

                case MSG_SEARCH_LIVE:
                    processSearchMediaResult(msg);
                    break;
            }
        }
    };

    private TextView search_count_notfind;
    private ImageView search_item_img; // 搜索有结果的图标
    private ListView searchLive; // 直播列表
    private SearchLiveAdapter adapter;
    private ImageView search_notfind_img; // 无结果的提示图标
    private ImageView errorLoading; // 网络错误提示图标
    private LinearLayout notfind_everything; // 无结果提示页面

    private PullToRefreshView mPullToRefreshView;
    private LinearLayout circularTextProgressbar;

    private String strSearchKey;
    /**
     * Optional video id added to every request; it stays null when the intent has no non-empty
     * "video_id" extra.
     */
    private String strVideoId;
    private int currentRequestPage = 0;
    /**
     * 当前页码位置
     */
    private int currentPageIndex = 0;
    private int pagecount;
    private boolean isScrollOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_item);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_live_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        circularTextProgressbar = (LinearLayout) findViewById(R.id.circularTextProgressbar);

        strSearchKey = getIntent().getStringExtra("SearchKey");
        String nameString = getIntent().getStringExtra("name");
        String videoIdString = getIntent().getStringExtra("video_id");

        // A non-empty "name" extra replaces the "SearchKey" value, so a caller can send the
        // keyword under either key.
        if(!TextUtils.isEmpty(nameString)){
            strSearchKey = nameString;
        }
        if(!TextUtils.isEmpty(videoIdString)){
            strVideoId = videoIdString;
        }

        initview();

        // The progress view stays up until the first reply reaches processSearchMediaResult, which
        // hides it.
        circularTextProgressbar.setVisibility(View.VISIBLE);

        // currentPageIndex is still 0 here, so the first reply takes the setItems branch and
        // replaces the list.
        requestSearchResult(strSearchKey, currentPageIndex);

    }
    public void onResume()
    {
        super.onResume();
        // Reports the page resume to Umeng analytics; onPause reports the matching pause.
        MobclickAgent.onResume(this);
    }
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 初始化UI
     * */
    private void initview() {


        notfind_everything = (LinearLayout) findViewById(R.id.notfind_everything);
        circularTextProgressbar = (LinearLayout) findViewById(R.id.circularTextProgressbar);
        errorLoading = (ImageView) findViewById(R.id.errorLoading);
        searchLive = (ListView) findViewById(R.id.search_live);
        adapter = new SearchLiveAdapter(this);
        searchLive.setAdapter(adapter);

        searchLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map one-to-one onto the adapter's searchitems list, so the tapped
                // row's LiveBillItem is read directly.
                LiveBillItem item = (LiveBillItem) adapter.getItem(position);
                if (item != null) {
                    Logger.i(TAG, "---> convertItemToFilmItem(item):" + convertItemToFilmItem(item));
                    Intent intent = new Intent(SearchResultActivity.this,LiveDetailActivity.class);
                    // The detail screen receives the row converted to a FilmItem under the
                    // "film_item" extra.
                    intent.putExtra("film_item", convertItemToFilmItem(item));
                    startActivity(intent);
                    LiveDetailActivity.flags = false;
                }
            }
        });
    }

    /**
     * 请求搜索结果，结果由searchhistoryHandler接收
     *
     * @param strSearchKey
     *            搜索关键字
     */
    private void requestSearchResult(String strSearchKey, int pageIndex) {
        // This params object is built only to log its string form; a second, identical one is
        // handed to GlobalApiTask, and its result is handled here as msg.obj under
        // MSG_SEARCH_LIVE.
        String URL = new SearchLiveItemParams(strSearchKey, String.valueOf(pageIndex), String.valueOf(PAGE_SIZE), strVideoId)
                .toString();
        Log.i(TAG, "---> SearchResultActivity request URL:" + URL);
        GlobalApiTask.getInstance().N3AA9_SearchPlayBill(searchhistoryHandler, MSG_SEARCH_LIVE,
                new SearchLiveItemParams(strSearchKey, String.valueOf(pageIndex), String.valueOf(PAGE_SIZE), strVideoId));
    }

    /**
     * 请求结果处理
     */

    private void processSearchMediaResult(Message msg) {

        Log.i(TAG, "processSearchMediaResult msg.obg == null?" + msg.obj);
        // The header spinner and the center progress view are both ended on every reply, success
        // or not, so neither is left running.
        mPullToRefreshView.onHeaderRefreshComplete();
        circularTextProgressbar.setVisibility(View.GONE);


        // A null payload is treated as a failed request: the footer is closed and the no-result
        // page shown. currentPageIndex is not advanced, so the next footer pull retries the same
        // page.
        if (msg.obj == null) {
            Logger.i(TAG, "processSearchMediaResult 处理媒资数据   http头信息：" + msg.arg1);
            mPullToRefreshView.onFooterRefreshComplete();
            notfind_everything.setVisibility(View.VISIBLE);
        } else {
            LiveBillStruct liveBillStruct = (LiveBillStruct) msg.obj;
            // An empty page puts the pull view's footer into its no-more-data state instead of
            // simply closing it.
            if(liveBillStruct.arrPlayBill.size() == 0){
                mPullToRefreshView.onFooterRefreshNoDataComplete();
            }else{
                mPullToRefreshView.onFooterRefreshComplete();
            }
            // Index 0 means a fresh search or a header refresh, so the page replaces the list.
            // setItems ignores an empty page and keeps the earlier rows, which is why the
            // no-result check also looks at the adapter's size.
            if(currentPageIndex == 0){
                currentPageIndex ++;
                adapter.setItems(liveBillStruct.arrPlayBill);

                if(liveBillStruct.arrPlayBill.size() == 0 && adapter.searchitems.size() ==0){
                    notfind_everything.setVisibility(View.VISIBLE);
                }else{
                    notfind_everything.setVisibility(View.GONE);
                }
            }else{
                // Later pages are appended. The index advances even when a page is empty: after
                // replies for pages 0, 1 and an empty page 2, the next footer pull asks for page
                // 3.
                currentPageIndex ++;
                adapter.addItems(liveBillStruct.arrPlayBill);

                if(liveBillStruct.arrPlayBill.size() == 0 && adapter.searchitems.size() ==0){
                    notfind_everything.setVisibility(View.VISIBLE);
                }
                // When no row has ever been listed, the whole content view is replaced by the
                // search_not_find layout.
                if (adapter.searchitems == null || adapter.searchitems.size() == 0) {
                    Log.i(TAG, "playBillStruct.arrPlayBill == null");
                    setContentView(R.layout.search_not_find );
                }
            }

        }

    }
    /**
     * Holds the rows of searchLive and binds each LiveBillItem to a search_live_item row that
     * shows date and time, program text and channel name.
     */
    class SearchLiveAdapter extends BaseAdapter{
        private Context mContext;
        private ArrayList<LiveBillItem> searchitems = new ArrayList<LiveBillItem>();
        public SearchLiveAdapter(Context mContext){
            this.mContext = mContext;
        }
        /**
         * Appends a page and redraws; an empty page is ignored and causes no redraw.
         */
        public void addItems(ArrayList<LiveBillItem> items){
            if(searchitems == null || items.size() == 0)
                return;
            Log.i(TAG, "searchitems.size()="+searchitems.size());
            searchitems.addAll(items);
            Log.i(TAG, "searchitems.size()="+searchitems.size());
            notifyDataSetChanged();
        }
        public void removeAllItems(){
            searchitems.clear();
            notifyDataSetChanged();
        }
        /**
         * Replaces the rows with the given list itself rather than a copy; null or empty input
         * leaves the current rows untouched.
         */
        public void setItems(ArrayList<LiveBillItem> items){
            if(items == null || items.size()==0)
                return;
            searchitems.clear();
            searchitems = items;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            Log.i(TAG, "getCount searchitems.size()"+searchitems.size());
            return searchitems.size();
        }
        @Override
        public Object getItem(int position) {
            return  searchitems.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // A row is inflated only when no recycled view is offered; recycled rows reuse the
            // TextViews cached in their ViewHolder tag.
            if(convertView == null){
                convertView = (RelativeLayout) RelativeLayout.inflate(SearchResultActivity.this, R.layout.search_live_item, null);
                holder = new ViewHolder();
                holder.tv_time= (TextView) convertView.findViewById(R.id.live_time); // 时间
                holder.tv_name = (TextView) convertView.findViewById(R.id.live_play_name); // 节目
                holder.tv_TV = (TextView) convertView.findViewById(R.id.live_TV);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            String   date = getDate(position);
            String  t=getTime(position);
            holder.tv_time.setText(date+ " " +t);
            holder.tv_name.setText(searchitems.get(position).text);
            holder.tv_TV.setText(searchitems.get(position).video_name);

            return convertView;
        }
        /**
         * Reads begin as HHMM from its first four characters, so "0830" gives "08:30"; a value
         * shorter than four characters throws StringIndexOutOfBoundsException.
         */
        public String  getTime(int position){
            //时间转换
            String hour = searchitems.get(position).begin.substring(0, 2);
            String min = searchitems.get(position).begin.substring(2, 4);
            return hour + ":" + min;
        }
        /**
         * Reads day as yyyyMMdd: characters 4 and 5 are the month and the remainder is the day,
         * each with one leading zero removed, so a value ending in 0307 gives 3月7日 and one ending
         * in 1225 gives 12月25日.
         */
        public String getDate(int position){
            //把日期转换
            String monthNum = searchitems.get(position).day.substring( 4, 6);
            String m,d;
            if(monthNum.startsWith("0")){
                m=monthNum.substring(1) + "月";
            }else{
                m= monthNum + "月";
            }
            String dayNum=searchitems.get(position).day.substring(6);
            if(dayNum.startsWith("0")){
                d=dayNum.substring(1) + "日";
            }else{
                d=dayNum + "日";
            }
            return m+d;
        }
    }

    /**
     * Caches the three TextViews of a row on the recycled view, so getView avoids repeated
     * findViewById lookups.
     */
    private class ViewHolder{
        TextView tv_time;
        TextView tv_name;
        TextView tv_TV;
    }

    /**
     * Shows the network-error icon and makes a tap on it re-request the page that currentPageIndex
     * points to.
     */
    private void refresh() {
        errorLoading.setVisibility(View.VISIBLE);
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSearchResult(strSearchKey, currentPageIndex);
            }
        });
    }

    /**
     * Copies the listing fields the detail screen uses into a new FilmItem. time_len and
     * video_type go through Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException.
     */
    public static FilmItem convertItemToFilmItem(LiveBillItem item) {
        FilmItem filmItem = new FilmItem();
        filmItem.time_len = Integer.parseInt(item.time_len);
        filmItem.film_name = item.video_name;
        filmItem.video_id = item.video_id;
        filmItem.video_type = Integer.parseInt(item.video_type);
        filmItem.tstv_title = item.text;
        filmItem.begin_time = item.begin;
        filmItem.nns_day = item.day;
        return filmItem;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        requestSearchResult(strSearchKey, currentPageIndex);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        currentPageIndex = 0;
        requestSearchResult(strSearchKey, 0);
    }
}
