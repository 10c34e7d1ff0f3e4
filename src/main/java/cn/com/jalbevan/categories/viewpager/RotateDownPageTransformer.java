package cn.com.jalbevan.categories.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * @description： 下页面旋转
 */
public class RotateDownPageTransformer implements ViewPager.PageTransformer {

    private static final float ROT_MAX = 20.0f;
    /**
     * Holds only the last computed angle and is overwritten on every call.
     */
    private float mRot;

    public void transformPage(View view, float position) {

        // Off-screen pages are reset to 0 degrees so they are not still tilted when they scroll
        // back into view.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setRotation(view,0);
        } else if (position <= 1) { // [-1,1]

            // The rotation is linear: -1 gives -20 degrees, 0.5 gives 10 degrees. The pivot is the
            // bottom centre, taken from the measured size.
            if (position < 0) {
                mRot = (ROT_MAX * position);
                ViewHelper.setPivotX(view,view.getMeasuredWidth() * 0.5f);
                ViewHelper.setPivotY(view,view.getMeasuredHeight() * 1);
                ViewHelper.setRotation(view,mRot);
            } else {
                mRot = (ROT_MAX * position);
                ViewHelper.setPivotX(view,view.getMeasuredWidth() * 0.5f);
                ViewHelper.setPivotY(view,view.getMeasuredHeight() * 1);
                ViewHelper.setRotation(view,mRot);
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setRotation(view,0);
        }
    }

}
