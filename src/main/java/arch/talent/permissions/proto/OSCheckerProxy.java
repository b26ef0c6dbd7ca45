/*
 * Defines the OS-level permission check and, through Factory, one shared AndroidOSProxy created
 * when Factory loads; every Factory.checkSelfPermission call is routed to it.
 */
package arch.talent.permissions.proto;

import android.content.Context;

import arch.talent.permissions.impls.AndroidOSProxy;

/**
 * Android系统层级的权限检查，部分 ROM 需要做特殊检查
 * {@link OSCheckerProxy} 默认实现 Android
 * 如果设备有特殊需求，需要实现该接口
 */
public interface OSCheckerProxy {

    class Factory {
        private static final OSCheckerProxy sProxy = new AndroidOSProxy();

        public static int checkSelfPermission(Context context, String permission) {
            return sProxy.checkSelfPermission(context, permission);
        }
    }

    int checkSelfPermission(Context context, String permission);
}
