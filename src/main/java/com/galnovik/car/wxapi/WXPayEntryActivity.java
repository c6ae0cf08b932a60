/*
 * Receives the pay SDK's result intent, picks a result text from the error code, and runs the
 * follow-up step when the payment succeeded. It then shows a dialog that closes the activity when
 * dismissed. The ticket or deposit choice is read from a static field of the main screen, so that
 * field must be set before the payment starts.
 */
package com.galnovik.car.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.galnovik.car.R;
import com.galnovik.mainfragment.FragmentTabhostMainActivity;
import com.galnovik.myorder.MyOrderInfoActivity;
import com.galnovik.myticket.MyTicketActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat pay result. menpiaoOrDingJin tells a ticket (1) from a deposit (2): a paid ticket opens
 * the ticket list, a paid deposit sends PAY_CHANGE so an open order detail reloads.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// The API object is built with a null app id here; it is used only to decode the incoming
		// intent and call onResp.
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A result that arrives while this activity is still open comes through here, and
		// setIntent keeps getIntent current.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			result = "支付成功";
			// Any value other than 1 takes the deposit path, not only 2.
			if (FragmentTabhostMainActivity.menpiaoOrDingJin == 1) {
				startActivity(new Intent(this, MyTicketActivity.class));
			} else {
				sendBroadcast(new Intent(MyOrderInfoActivity.PAY_CHANGE));
			}
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			result = "支付取消";
		} else {
			result = "支付失败";
		}
		// The dialog is shown for every outcome, and finish runs on any dismissal, whether by the
		// button or by back.
		new AlertDialog.Builder(this).setTitle(R.string.pay_result_tip)
				.setMessage(getString(R.string.pay_result_callback_msg, result))
				.setPositiveButton("确定", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}
