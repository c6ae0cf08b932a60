// Stand-in for the WeChat SDK's WXAPIFactory, a billing stand-in: a PayReq is answered unpaid (a PayResp
// with errCode -2, cancelled) by starting the app's <package>.wxapi.WXPayEntryActivity on the main thread;
// its handleIntent gives the handler that PayResp. Only a test's answerNextPay(0) makes the next one paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String COMMAND_TYPE = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String PREPAY_ID = "_wxapi_payresp_prepayid";
	private static volatile int nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** For tests only: the next PayReq is answered with this errCode (0 = paid). */
	public static void answerNextPay(int errCode) {
		nextPayErrCode = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only a PayReq is sent here; the SDK also sends other request types.
				if (!(req instanceof PayReq))
					return false;
				final Intent intent = new Intent()
						.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
						.putExtra(ERR_CODE, nextPayErrCode)
						.putExtra(PREPAY_ID, ((PayReq) req).prepayId);
				nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only pay answers are read; the SDK also passes WeChat's requests to onReq.
				if (intent.getIntExtra(COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX)
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				resp.prepayId = intent.getStringExtra(PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
