/*
 * Opens the player for one film: reads the FilmItem stored under "film_item" in the "film_infos"
 * bundle extra, copies its package, category, video id, type and name into PlayerIntentParams, and
 * passes them to the PlayerWidget, starting at video index 0.
 */
package com.dalnorix.gxtv;

import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.dalmenia.widget.player.PlayerWidget;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.utils.UITools;

public class Mplayer extends BasicFragmentActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_player);
        Bundle bundle = getIntent().getBundleExtra("film_infos");
        FilmItem filmItem = (FilmItem)bundle.getSerializable("film_item");
        if(filmItem!=null){
        	Logger.i("FilmInfosActivity", "收到FilmItem值:" + filmItem.toString());
        }
        	PlayerWidget player = (PlayerWidget) findViewById(R.id.player_widget);
        	LayoutParams prm = player.getLayoutParams();
        	// The height is changed on the widget's existing params during onCreate, before the
        	// first layout pass, so the new height is used without calling setLayoutParams.
        	prm.height = UITools.XH(500);
        	PlayerIntentParams params = new PlayerIntentParams();
			params.packet_id = filmItem.package_id;
			params.category_id = filmItem.category_id;
			params.video_id = filmItem.video_id;
			params.video_index = 0;
        	params.video_type = filmItem.video_type;
        	params.video_title = filmItem.film_name;
        	// A VOD title can always be played and sought: the player keeps the seek bar only with 1.
        	params.can_play = 1;
        	player.setData(params);
    }
}
