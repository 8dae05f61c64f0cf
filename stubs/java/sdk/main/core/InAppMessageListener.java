// Stand-in for the in-app message callback of the marketing SDK behind ir.beltetra.android.sdk
// (package sdk.main.core; no registry serves it).
package sdk.main.core;

import sdk.main.core.inappmessaging.model.message.IAMMessage;

public interface InAppMessageListener {
    enum ErrorMessageReason { IMAGE_LOAD_FAILED, RENDER_FAILED, UNSUPPORTED_LAYOUT, UNKNOWN }

    void onMessageDismiss(IAMMessage message);

    void onMessageTrigger(IAMMessage message);

    void onMessageClick(IAMMessage message);

    void onError(ErrorMessageReason errorMessageReason, String message);
}
