package com.telsarel.babyting.ui.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.jobs.HomeFrameHost;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.CategoryAlbumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page's jobs: browsing its modules (J04) and its welfare pop-up (J05), with the
 * advert slots it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void categoryBlockOpensTheCategorysAlbums() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        View home = activity.findViewById(R.id.listview);
        View block = AppHost.waitFor(() -> AppHost.withText(home, "Fairy Tales"));
        HomeFrameHost.tapItem((View) block.getParent().getParent());
        CategoryAlbumFragment category = AppHost.pageOf(activity, CategoryAlbumFragment.class);
        AppHost.waitFor(() -> AppHost.withText(category.getView(), "Forest Friends"));
    }

    @Test
    public void welfarePopUpGivesItsCouponToTheSignedInUser() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        BabyTingLoginManager.getInstance().checkLoginStateExcuteRunnable(activity, null);
        AppHost.waitFor(() -> BabyTingLoginManager.getInstance().isLogin());

        ListView home = (ListView) activity.findViewById(R.id.listview);
        HomeFrameHost.drag(home, 1, 150 * home.getResources().getDisplayMetrics().density);
        Dialog welfare = AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_home_iv) != null ? ShadowDialog.getLatestDialog() : null);
        HomeFrameHost.tap(welfare.findViewById(R.id.dialog_home_iv));
        AppHost.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!welfare.isShowing());
    }

    @Test
    public void anEmptyAdvertSlotGivesWayToTheNextOnesFloatingAdvert() throws Exception {
        BabyTingActivity activity = HomeFrameHost.home();
        View advert = activity.findViewById(R.id.advertisement_iv);
        AppHost.waitFor(() -> advert.getVisibility() == View.VISIBLE);
        ListAdapter rows = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            assertTrue(!(row instanceof HomeAdapter.HomeItemData) || ((HomeAdapter.HomeItemData) row).mItem.type != 39);
        }
        HomeFrameHost.tap(advert);
        AlbumStoryManagerFragment album = AppHost.pageOf(activity, AlbumStoryManagerFragment.class);
        AppHost.waitFor(() -> AppHost.withText(album.getView(), "Silver Moon"));
    }
}
