package com.telsarel.babyting.jobs;

import static com.telsarel.babyting.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Comment;
import com.telsarel.babyting.database.entity.StoryComment;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.ui.CommentListActivity;
import com.telsarel.babyting.ui.StoryCommentEditActivity;
import com.telsarel.babyting.ui.StoryCommentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The comment job against the backend stand-in: the comment list, whose input bar opens the
 * editor, and the list's own operations on a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    /**
     * Opens story 1001's comment list as the player's comment button does (its story id and mode
     * type), with the app at home against the backend stand-in.
     */
    private StoryCommentListActivity openComments() throws Exception {
        BrowseHost.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryCommentListActivity.class)
                .putExtra("storyId", 1001L).putExtra("modeType", 0);
        StoryCommentListActivity list = Robolectric.buildActivity(StoryCommentListActivity.class, intent).setup().get();
        waitFor(() -> BabyShowHost.field(list, "mCommentList") != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start itself asked for is not the test's
        }
        return list;
    }

    private static int rows(Activity list) {
        ListView view = (ListView) list.findViewById(R.id.listview);
        return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** Opens the editor from the list's input bar and sends the text. */
    private static StoryCommentEditActivity send(Activity list, String words) throws Exception {
        list.findViewById(R.id.inputBar).performClick();
        StoryCommentEditActivity edit = (StoryCommentEditActivity) BabyShowHost.follow();
        ((EditText) edit.findViewById(R.id.input)).setText(words);
        edit.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /**
     * A comment sent from the editor (signing in through the QQ stand-in first) is posted,
     * handed back and listed first; tapping it offers "删除", which deletes it on the backend.
     */
    @Test
    public void albumCommentIsPostedListedAndDeleted() throws Exception {
        StoryCommentListActivity list = openComments();
        int before = rows(list);
        StoryCommentEditActivity edit = send(list, "  A lovely album ");
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("A lovely album", ((StoryComment) result.getParcelableExtra("comment")).message);
        shadowOf(list).receiveResult(new Intent(list, StoryCommentEditActivity.class), Activity.RESULT_OK, result);
        ListView view = (ListView) list.findViewById(R.id.listview);
        assertEquals(before + 1, rows(list));
        StoryComment first = (StoryComment) view.getItemAtPosition(view.getHeaderViewsCount());
        assertEquals("A lovely album", first.message);

        view.performItemClick(view, view.getHeaderViewsCount(), 0);
        Dialog operate = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        // The row around the text takes the tap.
        AccountHost.tap((View) AccountHost.withText(operate.getWindow().getDecorView(), "删除").getParent());
        assertEquals("删除成功!", waitFor(ShadowToast::getTextOfLatestToast));
        assertEquals(before, rows(list));
        // The backend no longer holds it: a fresh list shows the count from before.
        StoryCommentListActivity again = Robolectric.buildActivity(StoryCommentListActivity.class,
                list.getIntent()).setup().get();
        waitFor(() -> BabyShowHost.field(again, "mCommentList") != null);
        assertEquals(before, rows(again));
    }

    /** The baby-show comment list of a work, as the message center opens it. */
    private static Intent workComments(long work) {
        USStory story = new USStory();
        story._id = work;
        return new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("story", story);
    }

    /** The work comment list, handed another work, lists that work's comments. */
    @Test
    public void reusedWorkCommentListShowsTheNewWork() throws Exception {
        BrowseHost.home();
        BabyShowHost.asUser(5001, 517, "{\"id\":6002,\"content\":\"Nice tale\"}");
        ActivityController<CommentListActivity> list = Robolectric.buildActivity(CommentListActivity.class,
                workComments(6001)).setup();
        waitFor(() -> BabyShowHost.field(list.get(), "mTotalCommentCount").equals(0));
        list.newIntent(workComments(6002));
        ListView view = (ListView) list.get().findViewById(R.id.listview);
        waitFor(() -> rows(list.get()) == 1);
        assertEquals("Nice tale", ((Comment) view.getItemAtPosition(view.getHeaderViewsCount())).message);
    }

    /**
     * A later page of a work's comments, pulled up after the work was deleted, fails: the loading
     * view closes and the loaded page stays.
     */
    @Test
    public void failedLaterWorkCommentPageClosesTheLoadingView() throws Exception {
        BrowseHost.home();
        for (int i = 0; i < 21; i++) {
            BabyShowHost.asUser(5002, 517, "{\"id\":6003,\"content\":\"Comment " + i + "\"}");
        }
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, workComments(6003)).setup().get();
        waitFor(() -> rows(list) == 20);
        BabyShowHost.asUser(5001, 509, "{\"id\":6003}");
        ListView view = (ListView) list.findViewById(R.id.listview);
        View loading = list.findViewById(R.id.request_loading_layout);
        // A finger swipes up the list until, at its end, the next page loads.
        waitFor(() -> {
            HomeFrameHost.drag(view, view.getHeight() - 10, 20 - view.getHeight());
            return loading.isShown();
        });
        waitFor(() -> !loading.isShown());
        assertEquals(20, rows(list));
    }

    /** Blank text is refused in the editor, which stays open and posts nothing. */
    @Test
    public void blankCommentIsRefused() throws Exception {
        StoryCommentListActivity list = openComments();
        StoryCommentEditActivity edit = send(list, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getResultIntent());
        assertEquals(false, edit.isFinishing());
    }
}
