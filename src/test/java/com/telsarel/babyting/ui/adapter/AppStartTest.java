package com.telsarel.babyting.ui.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts from its launcher, through the splash and the first-boot guide, to the home tab,
 * whose list shows the modules of the backend's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheHomeTabWithTheBackendsModules() throws Exception {
        Activity activity = AppHost.startToHome();

        ListAdapter home = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < home.getCount(); i++) {
            if (home.getItem(i) instanceof HomeAdapter.HomeItemData) {
                titles.add(((HomeAdapter.HomeItemData) home.getItem(i)).mItem.title);
            }
        }
        assertTrue(titles.toString(), titles.contains("New Stories"));
    }
}
