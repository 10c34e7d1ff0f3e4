/*
 * Binds three required views of the splash layout to fields of Splash by id, searching the
 * window's decor view or a given root view; unbind releases them.
 */
package cn.com.jalbevan.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.jalbevan.R;

/**
 * 欢迎界面事件绑定
 */

public class Splash_ViewBinding implements Unbinder {
    private Splash target;
    
    public Splash_ViewBinding(Splash target) {
        // Searches the whole window, so Splash must already have its layout set for the required
        // views to be found.
        this(target, target.getWindow().getDecorView());
    }
    
    public Splash_ViewBinding(Splash target, View source) {
        this.target = target;

        target.splashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'splashContainer'",
                FrameLayout.class);
        target.welcomeBg = Utils.findRequiredViewAsType(source, R.id.welcome_bg, "field 'welcomeBg'", ImageView.class);
        target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'skipView'", TextView.class);
    }
    
    @Override
    public void unbind() {
        Splash target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splashContainer = null;
        target.welcomeBg = null;
        target.skipView = null;
    }
}
