/*
 * Shows and hides a call overlay built from three optional layers supplied by a CallViewFactory:
 * background, contact info and foreground, stacked in that order in an InterceptKeyEventLayout.
 * show registers the window on the default EventBus so later ContactInfo events rebind the info
 * view. hide unregisters it, removes the layout from the WindowManager and stops every layer.
 * Subclasses only supply the window's LayoutParams.
 */
package app.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.renrafen.caller.core.bean.ContactInfo;
import com.renrafen.caller.core.view.InterceptKeyEventLayout;

import app.caller.CallHandler;
import app.caller.core.CallerFacade;
import app.call.info.CallInfo;
import app.caller.util.CallLogInfoHelper;
import app.call.monitor.CallStateMachine;
import app.callscreen.view.CallActionType;
import app.callscreen.view.CallViewFactory;
import app.callscreen.view.CallViewHolder;
import app.callscreen.view.ViewLifecycle;
import app.event.EventBus;
import app.event.Subscriber;

public abstract class BaseCallWindow implements Subscriber<ContactInfo> {
    public abstract WindowManager.LayoutParams createLayoutParams();

    public final Context context;
    public WindowManager windowManager;
    public InterceptKeyEventLayout layout;
    public ViewLifecycle backgroundView;
    public CallViewHolder infoView;
    public ViewLifecycle foregroundView;
    public final CallViewFactory viewFactory;

    public BaseCallWindow(Context context, CallViewFactory viewFactory) {
        // The application context is kept, so the window holds no activity.
        this.context = context.getApplicationContext();
        this.viewFactory = viewFactory;
    }

    /**
     * 显示呼叫窗口。
     * 此方法用于展示一个包含呼叫信息的窗口，其信息可能是根据传入的参数或当前呼叫状态动态生成的。
     */
    public void show(@Nullable ContactInfo contactInfo) {

        CallerFacade.notifyCallWindowShown();
        // 注册此对象为事件监听者
        EventBus.getDefault().register(this);

        // 检查传入的呼叫信息是否有效，若无效则从呼叫状态机中获取信息
        if (!(contactInfo != null && CallHandler.isValidNumber(contactInfo.getPhoneNum()))) {
            // Reached when the argument is null or its number fails isValidNumber. If the state
            // machine's number is invalid too, the original argument, possibly null, is bound.
            String number = CallStateMachine.getInstance().getNumber();
            if (CallHandler.isValidNumber(number)) {
                CallInfo callInfo = CallLogInfoHelper.getInstance().refreshCallInfo();
                contactInfo = new ContactInfo();
                contactInfo.setPhoneNum(number);
                // Name, id and photo are copied only when the refreshed call info is for the same
                // number; otherwise only the number is set.
                if (TextUtils.equals(callInfo.getPhoneNumber(), number)) {
                    contactInfo.setContactId(callInfo.getContactId());
                    contactInfo.setPhotoThumbnailUri(callInfo.getPhotoUri());
                    contactInfo.setContactName(callInfo.getContactName());
                }
            }
        }

        // 清理已存在的视图
        if (backgroundView != null) {
            // Layers from an earlier show are stopped, so a second show without hide leaves no old
            // views running.
            backgroundView.stop();
            backgroundView = null;
        }
        if (infoView != null) {
            infoView.stop();
            infoView = null;
        }
        if (foregroundView != null) {
            foregroundView.stop();
            foregroundView = null;
        }

        // 创建并配置窗口布局
        if (layout == null) {
            // The layout is reused across show calls until hide clears it; its old children are
            // removed next.
            layout = createLayout(context);
        }
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 设置背景视图
        backgroundView = viewFactory.makeBackgroundView(context);
        if (backgroundView != null) {
            View view = backgroundView.getView();
            if (view != null) {
                layout.addView(view);
            }
            backgroundView.start();
        }

        // 设置信息视图
        infoView = viewFactory.createView(context);
        if (infoView != null) {
            View view = infoView.getView();
            if (view != null) {
                layout.addView(view);
            }
            // Bound with the resolved contact before start; later ContactInfo events arrive
            // through onEvent.
            infoView.bindContact(contactInfo);

            infoView.setCallType(CallActionType.PHONE_CALL);
            infoView.start();
        }

        // 设置前景视图
        foregroundView = viewFactory.makeForegroundView(context);
        if (foregroundView != null) {
            View view=foregroundView.getView();
            if (view != null) {
                layout.addView(view);
            }
            foregroundView.start();
        }

        // 尝试将布局添加到窗口管理器中
        try {
            // Failures are swallowed, such as the addView exception for a layout already attached
            // by an earlier show; the layers stay created and started either way.
            windowManager.addView(layout, createLayoutParams());
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onEvent(ContactInfo contacts) {
        if (infoView != null) {
            infoView.bindContact(contacts);
        }
    }


    /**
     * Fills its parent in both directions; the window's own size comes from createLayoutParams.
     */
    public static InterceptKeyEventLayout createLayout(Context context) {
        InterceptKeyEventLayout layout = new InterceptKeyEventLayout(context);

        // 创建layout对应的LayoutParams
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 为layout设置LayoutParams
        layout.setLayoutParams(layoutParams);

        return layout;
    }

    public void hide() {
        CallerFacade.notifyCallWindowHidden();

        // Unregistered before the views are stopped, so later ContactInfo events no longer reach
        // this window.
        EventBus.getDefault().unregister(this);
        if (layout != null) {
            // A layout the window manager refused in show has no parent and is not removed.
            if (layout.getParent() != null) windowManager.removeViewImmediate(layout);
            // Cleared so the next show builds a fresh layout.
            layout = null;
        }
        if (backgroundView != null) {
            backgroundView.stop();
            backgroundView = null;
        }
        if (infoView != null) {
            infoView.stop();
            infoView = null;
        }
        if (foregroundView != null) {
            foregroundView.stop();
            foregroundView = null;
        }
    }


}
