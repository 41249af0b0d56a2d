package cn.lorleto.ypms.common.componet.flycotablayout.listener;

import androidx.annotation.DrawableRes;

/**
 * One tab of a CommonTabLayout. Icon ids of 0 mean the tab has no icon.
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
