/*
 * Shared payment entry point that opens the pay page activity and reports whether the payment
 * succeeded. init binds the launching activity and must run first. pay stores the callback, marks
 * a payment pending and starts the page for result. onActivityResult records success on RESULT_OK,
 * and onResume, which the host must call after the page closes, delivers that flag once and clears
 * it.
 */
package com.talviria.purchase.paychannel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.safedk.android.utils.Logger;

public class WarriorEnjoyPayChannel
{
    private final static String TAG = "WarriorEnjoyPayChannel";

    /**
     * Created lazily on the first getInstance call, without synchronization.
     */
    private static WarriorEnjoyPayChannel m_Inst;

    private boolean m_IsInited      = false;
    private boolean m_IsDebug       = false;

    public Activity m_BindActivity;

    /**
     * Request code that ties onActivityResult to the pay page.
     */
    private static int RC_PAYSTATION  = 200000;

    private WarriorEnjoyPayPurchaseCallback m_PayCallback;

    private boolean m_IsPaySccuess = false;
    private boolean m_IsPending = false;

    //安卓单例
    public static WarriorEnjoyPayChannel getInstance()
    {
        if(null == m_Inst)
            m_Inst = new WarriorEnjoyPayChannel();
        return m_Inst;
    }

    /** 外部初始调用传参
     */
    public void init(Activity activity)
    {
        // A second init is ignored, so the first bound activity stays in use.
        if(m_IsInited)
        {
            Log.e(TAG, "重复初始化");
            return;
        }

        m_IsInited = true;
        m_BindActivity = activity;
    }

    public void onResume() {
        if(!m_IsInited) return;
        // The callback fires at most once per pay; onFailed is never called here.
        if(!m_IsPending) return;
        m_IsPending = false;

        if(m_PayCallback == null) return;

        m_PayCallback.onSuccess(m_IsPaySccuess);
        m_PayCallback = null;
        m_IsPaySccuess = false;
    }

    /** 打开充值 */
    private void openUrl(String callbackUrl)
    {
        Intent intent = new Intent(m_BindActivity, WarriorEnjoyPayStationWebView.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("pay_url", callbackUrl);
        startActivityForResultSafely(m_BindActivity, intent, RC_PAYSTATION);
    }


    /** 充值 */
    public void pay(String productId, String productName, String payScheme, WarriorEnjoyPayPurchaseCallback callback)
    {
        // A new pay replaces any callback still waiting.
        m_PayCallback = callback;
        m_IsPending = true;
        m_IsPaySccuess = false;

        openUrl(payScheme);
    }

    /** Activity回调 */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode != RC_PAYSTATION)
            // 不是当前支付  返回
            return;

        Log.d(TAG, "onActivityResult : " + resultCode);
        // Any other result code leaves the flag false, so onResume reports false.
        if(resultCode == Activity.RESULT_OK) {
            //成功
            m_IsPaySccuess = true;
        }
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null) return;
        activity.startActivityForResult(intent, requestCode);
    }

}
