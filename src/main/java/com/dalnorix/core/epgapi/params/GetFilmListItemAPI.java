/*
 * Picks the film-list request: a GetFilmItemParams when no label is given, otherwise a
 * GetFilmLableListParams carrying the label.
 */
package com.dalnorix.core.epgapi.params;

import android.text.TextUtils;

import com.dalnorix.core.epgapi.Api;

public class GetFilmListItemAPI {
	
	public static Api getFilmListItemParams(String package_id,
			String category_id, String label_id, int pageIndex, int pageSize) {
		Api param;
		// TextUtils.isEmpty counts null and "" alike, so both take the unlabeled branch.
		if (TextUtils.isEmpty(label_id))
			param = new GetFilmItemParams(package_id, category_id, pageIndex,
					pageSize, 0);
		else
			param = new GetFilmLableListParams(package_id, category_id,
					pageIndex, pageSize, label_id);
		return param;
	}	
}
