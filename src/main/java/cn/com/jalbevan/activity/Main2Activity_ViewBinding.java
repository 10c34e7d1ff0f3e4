/*
 * Looks up the WebView and the progress bar by id in the given root view and stores them in the
 * activity's fields. unbind sets them back to null and throws on a second call. The one-argument
 * constructor uses the window's decor view as root, so the content view must already be set.
 */
package cn.com.jalbevan.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.jalbevan.R;

public class Main2Activity_ViewBinding implements Unbinder {
  private Main2Activity target;

  @UiThread
  public Main2Activity_ViewBinding(Main2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main2Activity_ViewBinding(Main2Activity target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.web_main, "field 'web'", WebView.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    Main2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.progressBar1 = null;
  }
}
