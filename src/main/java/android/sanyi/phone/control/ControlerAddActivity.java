/*
 * Form screen that creates a gateway record or, when the intent carries a serialized Controler
 * under "controler", edits or deletes that record through the service's LocalDB. On save it trims
 * four fields and shows a prompt for the first empty one. It then checks the name and device id
 * against stored records, adds or edits, and returns RESULT_OK. The QR button opens a scanner
 * whose "result" string fills the gateway id field.
 */
package android.sanyi.phone.control;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.sanyi.phone.control.db.LocalDB;
import android.sanyi.phone.control.entity.Controler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 添加网关
 */
public class ControlerAddActivity extends BaseActivity {

	// 二维码
	private static final int SCANNING_REQUEST_CODE = 1;

	private TextView txtTitle;
	private EditText edtGatewayId;
	private EditText edtUName;
	private EditText edtPwd;
	private EditText edtGatewayName;
	private Button btnRemove;

	/**
	 * True once an existing Controler arrived in the intent; it selects editControler over
	 * addControler and keeps the original id.
	 */
	private boolean isEdit;

	private Controler mControler;
	private LocalDB mDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_controler);
		// RESULT_FIRST_USER tells the caller the service was not ready.
		if (!isInited()) {
			setResult(RESULT_FIRST_USER);
			finish();
		} else {
			mService = mApp.getService();
			mDB = mService.getDB();
			edtGatewayId = (EditText) findViewById(R.id.edtGatewayId);
			edtUName = (EditText) findViewById(R.id.edtUName);
			edtPwd = (EditText) findViewById(R.id.edtPwd);
			edtGatewayName = (EditText) findViewById(R.id.edtGatewayName);
			btnRemove = (Button) findViewById(R.id.btnRemove);
			txtTitle = (TextView) findViewById(R.id.txtTitle);
			mControler = (Controler) getIntent().getSerializableExtra("controler");
			if (mControler == null) {
				// A new record starts with an empty name and device id, which saveGateway passes
				// as the current values to the existence checks.
				mControler = new Controler();
				mControler.setName("");
				mControler.setDeviceid("");
			} else {
				isEdit = true;
				txtTitle.setText(R.string.xiu_gai_wang_guan);
				edtUName.setText(mControler.getUserName());
				// Each setSelection puts the cursor after the prefilled text.
				edtUName.setSelection(edtUName.length());
				edtPwd.setText(mControler.getPassword());
				edtPwd.setSelection(edtPwd.length());
				edtGatewayId.setText(mControler.getDeviceid());
				edtGatewayId.setSelection(edtGatewayId.length());
				edtGatewayName.setText(mControler.getName());
				edtGatewayName.setSelection(edtGatewayName.length());
				btnRemove.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v != null) {
			switch (v.getId()) {
			case R.id.btnScanQR:
				Intent intent = new Intent();
				intent.setClass(ME, MipcaActivityCapture.class);
				// If a scanner is already running in this task, the screens above it are closed
				// and that scanner receives the intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNING_REQUEST_CODE);
				break;
			case R.id.btnConfirm:
				saveGateway();
				break;
			case R.id.btnRemove:
				removeGateway();
				break;
			default:
				break;
			}
		}
	}

	private void removeGateway() {
		if (mDB.deleteControler(mControler)) {
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(R.string.shan_chu_shi_bai);
		}
	}

	private void saveGateway() {
		String name = edtGatewayName.getText().toString().trim();
		String uname = edtUName.getText().toString().trim();
		String pwd = edtPwd.getText().toString().trim();
		String uid = edtGatewayId.getText().toString().trim();
		if ("".equals(name)) {
			showToast(R.string.qing_shu_ru_wang_guan_ming_cheng);
		} else if ("".equals(uid)) {
			showToast(R.string.qing_shu_ru_wang_guan_id);
		} else if ("".equals(uname)) {
			showToast(R.string.qing_shu_ru_yong_hu_ming);
		} else if ("".equals(pwd)) {
			showToast(R.string.qing_shu_ru_mi_ma);
		} else if (mDB.existsGatewayName(mControler.getName(), name)) {
			showToast(R.string.wang_guan_ming_yi_cun_zai);
		} else if (mDB.existsGatewayUID(mControler.getDeviceid(), uid)) {
			showToast(R.string.wang_guan_id_yi_cun_zai);
		} else {
			// When editing, the id is the only value copied from mControler into the new object.
			Controler ctl = new Controler(uid, uname, pwd, name);
			boolean isSuccess;
			if (isEdit) {
				ctl.setId(mControler.getId());
				isSuccess = mDB.editControler(ctl);
			} else {
				isSuccess = mDB.addControler(ctl);
			}
			if (isSuccess) {
				setResult(RESULT_OK);
				// finish only schedules the close, so the following showToast still posts to this
				// activity's handler.
				finish();
				showToast("<" + name + ">" + getString(R.string.bao_cun_cheng_gong));
			} else {
				showToast("<" + name + ">" + getString(R.string.bao_cun_shi_bai));
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mService != null) {
			// Calls the service's unbind with this class's simple name.
			mService.unbind(TAG);
		}
		super.onDestroy();
	}

	/**
	 * Code for updating the progress dialog text; it only has an effect while mProDialog holds a
	 * ProgressDialog.
	 */
	private final int MSG_VERIFY_USER_INFO_PROMPT = 101;

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_VERIFY_USER_INFO_PROMPT:
			if (mProDialog != null && mProDialog instanceof ProgressDialog) {
				ProgressDialog dlg = (ProgressDialog) mProDialog;
				dlg.setMessage(getString(R.string.yan_zheng_yong_hu_xin_xi));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			// Only a RESULT_OK scan replaces the id field; a cancelled scan leaves the typed
			// value.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String content = bundle.getString("result");
				edtGatewayId.setText(content);
			}
			break;
		default:
			break;
		}
	}
}
