/*
 * Tests VideoAndPhotoActivity on my own photos and videos. show seeds photo rows, writes my id
 * under videoAndPhoto_userId and builds the page; open does this with two photos and turns on edit
 * mode. Photos sit in a ListView whose rows hold three tiles, the first being the add tile, and
 * videos sit in a header GridView whose position 0 is the add tile. Selecting a tile, tapping
 * delete and confirming the dialog removes the row from the store; delete with nothing selected
 * shows a toast.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import android.widget.FrameLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import frame.util.PrefUtils;
import server.Store;

/** My photos and videos: the page lists my photos; a video opens its dynamic; in edit mode a selected photo or video is deleted, and nothing selected is refused. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndPhotoTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Two photos with edit mode switched on, which the deleting tests start from.
	 */
	private VideoAndPhotoActivity open() throws Exception {
		VideoAndPhotoActivity screen = show(2);
		screen.findViewById(R.id.user_videoandphoto_edit_ly).performClick();
		return screen;
	}

	private VideoAndPhotoActivity show(int photos) throws Exception {
		Store store = backend.server.store;
		JSONObject me = Session.login(backend.server, "小明", 1);
		// Ids run from 1 up to photos, each with a URL under the store's /files/ path; with 2
		// photos the first row is the add tile, photo 2, then photo 1.
		for (long id = 1; id <= photos; id++) {
			String url = store.baseUrl + "/files/" + id + ".jpg";
			store.table("pics").add(new JSONObject().put("pic_id", id).put("user_id", me.getLong("user_id")).put("small_url", url).put("url", url));
		}
		// Written before the activity is built, like the user id preference on the other home
		// page.
		PrefUtils.putLong("videoAndPhoto_userId", me.getLong("user_id"));
		VideoAndPhotoActivity screen = Robolectric.buildActivity(VideoAndPhotoActivity.class).setup().get();
		Session.awaitMain();
		return screen;
	}

	@Test
	public void deletesTheSelectedPhoto() throws Exception {
		VideoAndPhotoActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.user_videoandphoto_photo_gw);
		// the first row: the add tile, then the newest photo (2), then photo 1
		list.getAdapter().getView(list.getHeaderViewsCount(), null, new FrameLayout(screen))
				.findViewById(R.id.user_videoandphoto_photo_photo_img_center).performClick();
		// With the centre tile (photo 2) selected, delete opens a confirm dialog, and its confirm
		// button must leave only pic_id 1 in pics.
		screen.findViewById(R.id.user_videoandphoto_delete_ly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog2_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals(1, backend.server.store.table("pics").size());
		assertEquals(1, backend.server.store.table("pics").get(0).getLong("pic_id"));
	}

	@Test
	public void aPhotoAloneInItsRowKeepsItsSize() throws Exception {
		// Three photos plus the add tile leave photo 1 alone in the second row; its empty centre
		// cell is GONE, yet its left cell must be as wide as a full row's left cell.
		VideoAndPhotoActivity screen = show(3);
		ListView list = (ListView) screen.findViewById(R.id.user_videoandphoto_photo_gw);
		// the add tile and photos 3 and 2, then photo 1 alone
		View full = cells(list, 0), alone = cells(list, 1);
		assertEquals(View.GONE, alone.findViewById(R.id.user_videoandphoto_photo_photo_rl_center).getVisibility());
		assertEquals(full.findViewById(R.id.user_videoandphoto_photo_photo_rl_left).getWidth(),
				alone.findViewById(R.id.user_videoandphoto_photo_photo_rl_left).getWidth());
	}

	/** Row n of the photos, laid out at the list's width. */
	private static View cells(ListView list, int n) {
		// ListView.getAdapter returns the header-wrapping adapter when headers exist, so the
		// position is offset by the header count. The row is then measured at exactly the list's
		// width with any height and laid out, so cell widths can be compared.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
		row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return row;
	}

	@Test
	public void aVideoOpensItsDynamic() throws Exception {
		Store store = backend.server.store;
		JSONObject me = Session.login(backend.server, "小明", 1);
		// A dynamic with dynamic_id 5 holding a cover and a video, and a videos row that points to
		// it through that id.
		String cover = store.baseUrl + "/files/9.jpg", video = store.baseUrl + "/files/9.mp4";
		store.table("dynamics").add(new JSONObject().put("dynamic_id", 5).put("user_id", me.getLong("user_id")).put("content", "看海")
				.put("dynamic_type", 2).put("create_time", "2026-01-01 10:00:00").put("img", cover).put("video", video)
				.put("img_file_list", new JSONArray()).put("topic", new JSONArray()).put("city", ""));
		store.table("videos").add(new JSONObject().put("video_id", 9).put("user_id", me.getLong("user_id")).put("img_url", cover)
				.put("video_url", video).put("dynamic_id", 5));
		PrefUtils.putLong("videoAndPhoto_userId", me.getLong("user_id"));
		VideoAndPhotoActivity screen = Robolectric.buildActivity(VideoAndPhotoActivity.class).setup().get();
		Session.awaitMain();
		GridView videos = screen.findViewById(R.id.video_and_photo_header_video_grid);
		// the add tile, then the video
		videos.getAdapter().getView(1, null, videos).findViewById(R.id.user_videoandphoto_video_video_img).performClick();
		// The main looper is drained so the click's activity start is recorded before
		// getNextStartedActivity reads it; building the detail screen must raise the dynamic's
		// view_no to 1.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(DynamicVideoPicDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
		Session.awaitMain();
		assertEquals(1, store.table("dynamics").get(0).getInt("view_no"));
	}

	@Test
	public void deletesTheSelectedVideoWhichStaysMarkedWhenItsRowIsDrawnAgain() throws Exception {
		Store store = backend.server.store;
		JSONObject me = Session.login(backend.server, "小明", 1);
		store.table("videos").add(new JSONObject().put("video_id", 9).put("user_id", me.getLong("user_id"))
				.put("img_url", store.baseUrl + "/files/9.jpg").put("video_url", store.baseUrl + "/files/9.mp4").put("dynamic_id", 5));
		PrefUtils.putLong("videoAndPhoto_userId", me.getLong("user_id"));
		VideoAndPhotoActivity screen = Robolectric.buildActivity(VideoAndPhotoActivity.class).setup().get();
		Session.awaitMain();
		screen.findViewById(R.id.user_videoandphoto_edit_ly).performClick();
		GridView videos = screen.findViewById(R.id.video_and_photo_header_video_grid);
		// the add tile, then the video
		View cell = videos.getAdapter().getView(1, null, videos);
		cell.findViewById(R.id.user_videoandphoto_video_video_img).performClick();
		assertEquals(View.VISIBLE, videos.getAdapter().getView(1, cell, videos).findViewById(R.id.user_gift_video_shadow_ly).getVisibility());
		screen.findViewById(R.id.user_videoandphoto_delete_ly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog2_confirm_btn).performClick();
		Session.awaitMain();
		assertTrue(store.table("videos").isEmpty());
	}

	@Test
	public void deletingNothingIsRefused() throws Exception {
		// With no tile selected, delete shows the toast asking for a selection and both photos
		// stay in the store.
		VideoAndPhotoActivity screen = open();
		screen.findViewById(R.id.user_videoandphoto_delete_ly).performClick();
		assertEquals("请选择要删除图片或视频", ShadowToast.getTextOfLatestToast());
		assertEquals(2, backend.server.store.table("pics").size());
	}
}
