/*
 * Shows the app's label and version name, read through Util.getAppInfo, as one line of the form
 * "label V1.0" once the about layout is set.
 */
package android.sanyi.phone.control;

import android.os.Bundle;
import android.widget.TextView;

import com.hl.enity.AppInfo;
import com.hl.util.Util;

/**
 * 关于：显示应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		AppInfo appInfo = Util.getAppInfo(this);
		TextView txtVersion = (TextView) findViewById(R.id.about_version_code);
		txtVersion.setText(appInfo.getAppLabel() + " V" + appInfo.getVersionName());
	}
}
