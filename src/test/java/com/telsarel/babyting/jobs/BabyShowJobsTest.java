package com.telsarel.babyting.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.ui.adapter.BabyVoiceRankAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The baby show's jobs (J38-J49), each run from the app's launcher as a user does, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyShowJobsTest {

    /** Starts the app and opens the baby show tab; returns its ranked list once it has rows. */
    static ListView showTab() throws Exception {
        Activity home = BabyShowHost.home();
        home.findViewById(R.id.tab_category).performClick();
        return AppHost.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.rank_list);
            return list != null && list.getCount() > list.getHeaderViewsCount() ? list : null;
        });
    }

    static int row(ListView ranks, String name) {
        for (int i = ranks.getHeaderViewsCount(); i < ranks.getCount(); i++) {
            if (((BabyVoiceRankAdapter.BabyVoiceRow) ranks.getItemAtPosition(i)).ranked.name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    static View rowView(ListView list, int position) {
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    /** The names of the list's items of the given type, in order. */
    static String names(View list, Class<?> type) throws Exception {
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < ((AdapterView<?>) list).getCount(); i++) {
            Object item = ((AdapterView<?>) list).getItemAtPosition(i);
            if (type.isInstance(item)) {
                names.add(type.getField("name").get(item));
            }
        }
        return names.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** J38: the baby show tab lists the server's ranked sections. */
    @Test
    public void showTabListsTheServersRankedSections() throws Exception {
        ListView ranks = showTab();
        for (String name : new String[] {"Newest works", "Hottest works", "Editors' picks", "Little stars"}) {
            row(ranks, name);
        }
    }

    /** J45: a starlet opens her page with her name and her works from the server. */
    @Test
    public void starletOpensHerPageWithHerWorks() throws Exception {
        ListView ranks = showTab();
        AdapterView<?> users = (AdapterView<?>) rowView(ranks, row(ranks, "Little stars")).findViewById(R.id.hori_list);
        users.performItemClick(null, 0, 0);
        Activity page = BabyShowHost.follow();
        AppHost.waitFor(() -> text(page, R.id.usstory_tip).equals("我的作品 2"));
        assertEquals("Mia", text(page, R.id.author_name));
        assertEquals("[My Cat, The Moon Song]", names(page.findViewById(R.id.personal_homepage_list), USStory.class));
    }

    /** J41: the competitions list shows the server's games; one opens its ranking page. */
    @Test
    public void competitionListOpensAGamesRanking() throws Exception {
        ListView ranks = showTab();
        ranks.findViewById(R.id.game).performClick();
        Activity games = BabyShowHost.follow();
        ListView list = AppHost.waitFor(() -> {
            ListView l = (ListView) games.findViewById(R.id.listview);
            return l.getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount() ? l : null;
        });
        assertEquals("[Story Star, Winter Songs]", names(list, Game.class));
        rowView(list, list.getHeaderViewsCount()).findViewById(R.id.game_banner).performClick();
        Activity rank = BabyShowHost.follow();
        assertEquals("比赛简介：Tell your best story", text(rank, R.id.game_intro));
    }

    /** J40: "more" on the hottest works opens their ranking with its top three. */
    @Test
    public void hottestRankingShowsItsTopThree() throws Exception {
        ListView ranks = showTab();
        rowView(ranks, row(ranks, "Hottest works")).findViewById(R.id.rank_more).performClick();
        Activity rank = BabyShowHost.follow();
        AppHost.waitFor(() -> text(rank, R.id.usstory_name_03).length() > 0);
        assertEquals("Three Little Pigs|The Moon Song|My Cat", text(rank, R.id.usstory_name_01) + "|"
                + text(rank, R.id.usstory_name_02) + "|" + text(rank, R.id.usstory_name_03));
    }

    /** J39: a hottest work plays with its author, and a praise counts on the server and here. */
    @Test
    public void playedWorkShowsItsAuthorAndTakesAPraise() throws Exception {
        ListView ranks = showTab();
        AdapterView<?> works = (AdapterView<?>) rowView(ranks, row(ranks, "Hottest works")).findViewById(R.id.hori_list);
        works.performItemClick(null, 0, 0);
        Activity player = BabyShowHost.follow();
        AppHost.waitFor(() -> text(player, R.id.author_name).equals("Leo"));
        player.findViewById(R.id.rl_praise).performClick();
        AppHost.waitFor(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", text(player, R.id.praise_text));
    }
}
