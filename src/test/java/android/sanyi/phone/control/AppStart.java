/*
 * Runs the app's start once and prints what it shows. It brings up a Host, which starts the local
 * gateway and writes its port into the link settings. It then launches WelcomeActivity and waits
 * until ControlerManageActivity is on top. Finally it walks the gateway grid's adapter, printing
 * an image cell as the add cell and a text cell by its gateway name, and closes the host.
 */
package android.sanyi.phone.control;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The app's start under Robolectric (README): App from the manifest, WelcomeActivity launched as
 * the launcher would, then the gateway grid, whose cells are printed. The gateway stand-in runs
 * beside it and the app's link settings point at it.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		System.out.println("gateway stand-in on 127.0.0.1:" + host.port + ": gateway id " + Host.GATEWAY_ID + ", user "
				+ Host.USER + ", password " + Host.PASSWORD + ", lights 1 2 3");
		System.out.println("started " + host.app.getClass().getName() + ", launched " + WelcomeActivity.class.getSimpleName());
		ControlerManageActivity grid = host.start();
		GridView cells = (GridView) grid.findViewById(R.id.grdCtls);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			View cell = Host.row(cells, i);
			// On a fresh start the grid holds only the add cell, its one ImageView.
			shown.append(cell instanceof ImageView ? "[add gateway]" : "[" + ((TextView) cell).getText() + "]");
		}
		System.out.println("screen " + grid.getClass().getSimpleName() + " \"" + grid.getString(R.string.app_name)
				+ "\", gateway grid: " + shown);
		host.close();
	}
}
