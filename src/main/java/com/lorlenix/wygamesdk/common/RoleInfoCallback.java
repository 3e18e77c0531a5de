package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.IoUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * Observer for SdkCore.commitRoleInfo. Subscription, error and completion are ignored, so the game is never
 * told the outcome.
 */
final class RoleInfoCallback implements Observer<ResponseBody> {
    final RoleInfo roleInfo;

    RoleInfoCallback(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void onSubscribe(Disposable d) {
    }

    public void onNext(ResponseBody responseBody) {
        this.handleRoleResponse(responseBody);
    }

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }

    public void handleRoleResponse(ResponseBody responseBody) {
        try {
            String json = IoUtil.readString(responseBody);
            ResultSendRoleInfoBody resultSendRoleInfo = GsonUtil.fromJson(json, ResultSendRoleInfoBody.class);
            // roleDebugInfo changes only for an "ok" status in the "test" environment. A null status
            // throws and ends in the catch below.
            if (resultSendRoleInfo != null && resultSendRoleInfo.getStatus().equals("ok") && GameConfig.environment.equals("test")) {
                // For example, "name:Hero; id:42; Lev:10".
                GameConfig.roleDebugInfo = "name:" + this.roleInfo.getRoleName() + "; id:" + this.roleInfo.getRoleId() + "; Lev:" + this.roleInfo.getRoleLev();
            }

        } catch (Exception e) {
            // Read or parse failures are only printed.
            e.printStackTrace();
        }

    }
}
