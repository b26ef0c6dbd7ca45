package arch.talent.permissions.proto;

import android.content.Context;

/**
 * sdk兼容标记相关
 */
public interface CharacteristicsMarker {


    /**
     * 根据设备信息设置SDK Compat特性
     *
     * @param context
     * @param pms     请求的权限列表
     * @param first   外部传入的Compat特性
     * @return 结果特性 | first
     */
    int compatCharacteristics(Context context, String[] pms, int first);
}
