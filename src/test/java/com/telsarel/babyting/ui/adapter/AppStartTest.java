package com.telsarel.babyting.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.appverify.AppVerifyReportService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its launcher, through the splash and the first-boot guide, to the home tab,
 * whose list shows the modules of the backend's catalogue; on the way, the app check of the app-store
 * channel runs and is refused, and stays in force.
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

        // The refused check (AppHost waited for its safe-replace page) is reported to the server,
        // and the next start checks again.
        Application app = RuntimeEnvironment.getApplication();
        List<String> services = new ArrayList<String>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
            services.add(next.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(AppVerifyReportService.class.getName()));
        assertEquals(100, app.getSharedPreferences("yyb_verify_shared_1", 0).getInt("key_status", 0));
    }
}
