/*
 * Contract for item animations: returns the animators to run on a given item view.
 */
package cn.lorleto.ypms.common.componet.recycleview.animation;

import android.animation.Animator;
import android.view.View;

/**
 * 动画接口
 */

public interface BaseAnimation {

    Animator[] getAnimators(View view);

}
