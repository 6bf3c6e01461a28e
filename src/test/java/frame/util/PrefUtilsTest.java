/*
 * Round-trips a string and a long through PrefUtils. Keys never written must return the caller's
 * default: -1, 2 and true.
 */
package frame.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import frame.base.FrameApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApplication.class)
public class PrefUtilsTest {

	@Test
	public void keepsValueAndReturnsCallersDefaultForMissingKey() {
		PrefUtils.putString("jm_city", "Shanghai");
		PrefUtils.putLong("editUserId", 42L);

		assertEquals("Shanghai", PrefUtils.getString("jm_city"));
		assertEquals(42L, PrefUtils.getLong("editUserId"));
		assertEquals(-1L, PrefUtils.getLongWithDefault("newhome_topicsId", -1L));
		assertEquals(2, PrefUtils.getInt("sex", 2));
		assertEquals(true, PrefUtils.getBoolean("isFirstStartUp", true));
	}
}
