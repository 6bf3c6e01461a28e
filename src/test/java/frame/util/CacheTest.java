/*
 * Saves a list through Cache, then clears the in-memory map so the next reads must go to disk.
 * read and get on a fresh Cache must both return it. After remove, get gives null.
 */
package frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import frame.base.FrameApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApplication.class)
public class CacheTest {

	@Test
	public void freshCacheReadsWhatWasSavedFromDisk() {
		ArrayList<String> user = new ArrayList<String>();
		user.add("10001");
		Cache.save("user", user);
		Cache.memory.clear();

		assertEquals(user, new Cache<ArrayList<String>>().read("user"));
		assertEquals(user, new Cache<ArrayList<String>>().get("user"));

		Cache.remove("user");
		assertNull(new Cache<ArrayList<String>>().get("user"));
	}
}
