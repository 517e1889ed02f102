/*
 * Gives each test a new Host before it runs and closes it afterwards, so every test starts with
 * its own gateway, settings and service.
 */
package android.sanyi.phone.control;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/** A test with its own Host: a new App, the gateway stand-in, and both stopped at the end. */
@RunWith(AppTestRunner.class)
public abstract class HostTest {

	protected Host host;

	@Before
	public void startHost() throws Exception {
		host = new Host();
	}

	@After
	public void closeHost() {
		host.close();
	}
}
