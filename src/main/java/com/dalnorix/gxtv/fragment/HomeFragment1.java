/*
 * Shows a second home list built directly from the first page of the "phone_index_recom" group,
 * without turning the items into FilmItem. onCreateView creates the adapter but does not attach
 * it; upDateUI fills it from the cached metadata groups and only then attaches it to the list.
 * error shows a retry panel whose click brings back the progress bar and asks for a refresh.
 */
package com.dalnorix.gxtv.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.N3A3_GroupPage;
import com.dalnorix.core.domain.N3A3_MetaDataGroup;
import com.dalnorix.core.domain.N3A3_PageItem;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.gxtv.R;
import com.dalnorix.utils.UITools;

import java.util.ArrayList;

public class HomeFragment1 extends BaseFragment{

	private String TAG = HomeFragment1.class.getSimpleName();
	
	private FrameLayout homeLayout;
	private ListView homelistview;
	private HomeListAdapter adapter;
	private String currenText;
	private TextView moreView;

	
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			
			this.setContentView(R.layout.view_home1);

			homeLayout = (FrameLayout) view.findViewById(R.id.home_layout);
			homelistview = (ListView) view.findViewById(R.id.home_listview);
			homelistview.setDivider(null);
			// The adapter is not attached yet; upDateUI sets it on the list after filling it.
			adapter = new HomeListAdapter();

			return view;

		}
	 
	 @Override
	protected void upDateUI() {
		// When the cached groups are null or empty, nothing changes and the progress bar is left
		// as it is.
		if (GlobalLogic.getInstance().getN3A3MetaGroups() != null
				&& GlobalLogic.getInstance().getN3A3MetaGroups().size() > 0) {
			homeLayout.setVisibility(View.VISIBLE);  
			 view.findViewById(R.id.circularTextProgressbar).setVisibility(
					View.GONE); 
		
			for (N3A3_MetaDataGroup n3a3_MetaDataGroup : GlobalLogic.getInstance()
					.getN3A3MetaGroups()) {
				if (n3a3_MetaDataGroup.id.equals("phone_index_recom")) {
					N3A3_GroupPage n3a3_GroupPage = n3a3_MetaDataGroup.groupPage
							.get(0);
					int pageItemSizes = n3a3_GroupPage.pageItem.size();
					// addItems ignores a null or empty page, so in that case the rows from the
					// previous update stay.
					adapter.addItems(n3a3_GroupPage.pageItem);
				}
				
			}
					// The adapter is attached after the loop even when no group matched, which
					// then shows whatever rows it already holds.
					homelistview.setAdapter(adapter);
		}
	}
	 
	 
	 @Override
		protected void upDateMediaList() {
			upDateUI();
	}
	 
	 @Override
	protected void error() {
		 view.findViewById(R.id.errorLoading).setVisibility(View.VISIBLE);
			view.findViewById(R.id.circularTextProgressbar)
					.setVisibility(View.GONE);
			view.findViewById(R.id.errorLoading).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Unlike HomeFragment, this retry does not check connectivity: it
							// swaps the error panel for the progress bar and calls
							// isRefreshMediaList.
							view.findViewById(R.id.errorLoading)
									.setVisibility(View.GONE);
							view.findViewById(R.id.circularTextProgressbar)
									.setVisibility(View.VISIBLE);
							isRefreshMediaList();
						}
					});
	}

		

	/**
	 * 首页数据
	 */
	private class HomeListAdapter extends BaseAdapter {
		private ArrayList<N3A3_PageItem> items = new ArrayList<N3A3_PageItem>();

		/**
		 * Replaces all rows with the given page items and tells the list to redraw.
		 */
		private void addItems(ArrayList<N3A3_PageItem> _items) {
			if (_items == null || _items.size() == 0) {
				return;
			}
			items.clear();
			items.addAll(_items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			Log.i("test", "-------------------getCount调用了。count："+items.size());
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null; rows read page items by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, and convertView is never reused.
			RelativeLayout itemView = (RelativeLayout) View.inflate(HomeFragment1.this.getActivity(),
					R.layout.view_home_item, null);
			
			ImageButton live_poster = (ImageButton) itemView
					.findViewById(R.id.live_item_poster);
			TextView live_description = (TextView) itemView
					.findViewById(R.id.tv_image_description);
			UITools.displayImage(items.get(position).url_img,
					live_poster, R.drawable.bj_poster);
			live_description.setText(items.get(position).name);

			return itemView;
		}

	}
}
