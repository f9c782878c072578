/*
 * Walks cameras through add, read by ID, read by server, update and delete.
 */
package wellavex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class CameraTest extends TenantTestBase {

	@Test
	public void addGetUpdateAndDeleteCameras() throws Exception {
		// Arguments are server, name, description and ID, but reads return server, name, ID and
		// description.
		bean.addCameraInfo("localhost", "Gate", "Gate view", "c2");
		bean.addCameraInfo("localhost", "Hall", "Hall view", "c1");
		bean.addCameraInfo("cam.localhost", "Yard", "Yard view", "c3");
		assertEquals(Arrays.asList("localhost", "Gate", "c2", "Gate view"), bean.getCameraInfo("c2"));
		// Results come in ID order (c1 before c2) even though c2 was added first, and
		// cam.localhost is not included, so the server must match exactly.
		assertEquals(Arrays.asList("localhost", "Hall", "c1", "Hall view", "localhost", "Gate", "c2", "Gate view"),
				bean.getCameraInfoByServerIp("localhost"));
		// Update can also move a camera to another server.
		bean.updateCameraInfo("cam.localhost", "Gate2", "Gate view2", "c2");
		assertEquals(Arrays.asList("cam.localhost", "Gate2", "c2", "Gate view2"), bean.getCameraInfo("c2"));
		bean.delCameraInfo(new String[] { "c1", "c3" });
		// Deletes several IDs in one call and leaves only c2.
		assertEquals("[[c2]]", rows("select c_cameraid from ts_camerainfo").toString());
	}
}
