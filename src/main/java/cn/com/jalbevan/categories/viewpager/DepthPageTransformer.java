package cn.com.jalbevan.categories.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * @description： 1.自定义ViewPager的PageTransformer。 2.规则，当滚动到看不到的时候的样子，当滚动到看的到的时候的样子
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	/**
	 * position is this page's offset from the centre in page widths: 0 is centred, -1 is one page
	 * to the left, 1 is one page to the right.
	 */
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();// 获取 view的宽度
		// ViewHelper 是使用nineoldandroids 库提供的一种动画的操作方法
		if (position < -1) { // [-Infinity,-1)

			// This page is way off-screen to the left.
			// 这里其实就是当他已经看不到的时候所设置的样子
			ViewHelper.setAlpha(view, 0);// 设置ViewPage的透明度，参数为float类型
		} else if (position <= 0) { // [-1,0]
			// Use the default slide transition when moving to the left page
			ViewHelper.setAlpha(view, 1);// 透明度为1
			// Translation and scale are reset because the (0,1] branch leaves them changed, and
			// those values would stay on a page that is later scrolled back to the centre.
			ViewHelper.setTranslationX(view, 0);// x偏移为0
			ViewHelper.setScaleX(view, 1);// 设置ViewPage的x放大缩小为1
			ViewHelper.setScaleY(view, 1);// 设置ViewPage的y放大缩小为1

		} else if (position <= 1) { // (0,1]
			// Fade the page out.
			ViewHelper.setAlpha(view, 1 - position);// 这样的话，就是当第一次进来的时候，透明度为1，然后 当ViewPage滑走的时候，透明度从1-0

			// Counteract the default slide transition
			ViewHelper.setTranslationX(view, pageWidth * -position);
			// Scale the page down (between MIN_SCALE and 1)
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			// Example: at position 0.5 the alpha is 0.5 and the scale is 0.75 + 0.25 * 0.5 =
			// 0.875. The translation of -0.5 * width cancels the slide, so the page shrinks in
			// place.
			ViewHelper.setScaleX(view, scaleFactor);
			ViewHelper.setScaleY(view, scaleFactor);

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			ViewHelper.setAlpha(view, 0);
		}
	}
}
