package com.telsarel.babyting.jobs;

import static com.telsarel.babyting.jobs.BrowseHost.home;
import static com.telsarel.babyting.jobs.BrowseHost.open;
import static com.telsarel.babyting.jobs.BrowseHost.tapRow;
import static com.telsarel.babyting.jobs.BrowseHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import com.telsarel.babyting.AppHost;
import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.VideoActivity;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.controller.VideoDataManager;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.view.KPMediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Watching a video story: the stand-in's cartoon album (105) is reached by its babyting://
 * link. The host decodes no video: Robolectric's VideoView records the source it is given and
 * the state the app puts it in, and the test plays the host's part of its prepared and completed
 * callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class VideoJobsTest {

    /**
     * A video story tapped in its album opens the full-screen video page, which streams it
     * through the app's local proxy and names it in the controller shown once it is ready.
     */
    @Test
    public void tappingAVideoStoryPlaysItOnTheVideoPage() throws Exception {
        VideoActivity page = openVideo("Paper Boat");
        VideoView video = AppHost.waitFor(() -> playing(page));
        assertTrue(shadowOf(video).getVideoURIString().startsWith("http://127.0.0.1:"));
        assertEquals(2, VideoDataManager.getInstance().getVideoList().size());
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        KPMediaController controller = ReflectionHelpers.getField(page, "mMediaController");
        assertTrue(controller.isShowing());
        assertEquals("Paper Boat", ((TextView) controller.findViewById(R.id.storyname)).getText().toString());
    }

    /**
     * At a video's end the page plays the next of the album; at the eye-care limit (two a day)
     * the third is refused: playback stops and the rest notice closes the page.
     */
    @Test
    public void aFinishedVideoPlaysTheNextUntilTheEyeCareLimit() throws Exception {
        VideoActivity page = openVideo("Paper Boat");
        VideoAntiAddictionController.getInstance().setVideoAntiAddictionCount(2);
        VideoView video = AppHost.waitFor(() -> playing(page));
        String first = shadowOf(video).getVideoURIString();
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        AppHost.waitFor(() -> playing(page) != null && !first.equals(shadowOf(video).getVideoURIString()));
        KPMediaController controller = ReflectionHelpers.getField(page, "mMediaController");
        assertEquals("Kite Day", ((TextView) controller.findViewById(R.id.storyname)).getText().toString());

        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        Dialog rest = AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertTrue(PlaybackJobsTest.click(rest.getWindow().getDecorView(), "知道了"));
        assertTrue(page.isFinishing());
    }

    /** With video switched off in the settings, the cartoon album's link shows why it is closed. */
    @Test
    public void videoSwitchedOffKeepsTheVideoAlbumClosed() throws Exception {
        VideoAntiAddictionController.getInstance().setVideoSwitchOff();
        BabyTingActivity activity = home();
        text(open(activity, "babyting://category/albumstory?type=1&id=105&title=Cartoon%20Corner",
                AlbumStoryManagerFragment.class).getView(), "无法显示视频专辑\n您已经关闭了视频功能\n可在设置中打开视频开关");
    }

    /** Switches video on, taps the story in the cartoon album and builds the video page the tap started. */
    private static VideoActivity openVideo(String story) throws Exception {
        VideoAntiAddictionController.getInstance().setVideoSwitchOn(); // the app's settings outlive a test
        BabyTingActivity activity = home();
        tapRow(text(open(activity, "babyting://category/albumstory?type=1&id=105&title=Cartoon%20Corner",
                AlbumStoryManagerFragment.class).getView(), story));
        return Robolectric.buildActivity(VideoActivity.class,
                PlaybackJobsTest.started(activity, VideoActivity.class)).setup().get();
    }

    /** The page's video view once the app has started it on a source, else null. */
    private static VideoView playing(VideoActivity page) {
        VideoView video = (VideoView) ((android.view.ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        return video != null && shadowOf(video).getCurrentVideoState() == ShadowVideoView.START ? video : null;
    }
}
