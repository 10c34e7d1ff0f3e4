/*
 * Connects TestActivity's layout to its button fields and click handlers, and undoes that
 * connection in unbind. The constructor looks up each required id in the source view and casts it
 * to Button. It stores the button in the matching target field and in a private field here, then
 * attaches a debouncing listener that calls the target method. unbind clears the target fields and
 * removes every listener through those private view references, so the activity is no longer held
 * by them.
 */
package cn.com.jalbevan.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.jalbevan.R;

public class TestActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private TestActivity target;

  /**
   * Each private View field keeps one bound button, so unbind can remove its listener after the
   * target's own field has been nulled.
   */
  private View view2131296266;

  private View view2131296271;

  private View view2131296272;

  private View view2131296273;

  private View view2131296274;

  private View view2131296275;

  private View view2131296276;

  private View view2131296277;

  private View view2131296278;

  private View view2131296267;

  private View view2131296268;

  private View view2131296269;

  private View view2131296270;

  private View view2131297462;

  private View view2131297463;

  public TestActivity_ViewBinding(TestActivity target) {
    // Uses the activity window's decor view as the search root, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The description text names the
    // field and method, so the error shows which binding failed.
    view = Utils.findRequiredView(source, R.id.a1, "field 'a1' and method 'onViewClicked'");
    // castView checks that the found view is a Button before it is assigned to the field.
    target.a1 = Utils.castView(view, R.id.a1, "field 'a1'", Button.class);
    view2131296266 = view;
    // DebouncingOnClickListener drops taps that arrive before its re-enable runs on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a2, "field 'a2' and method 'onViewClicked'");
    target.a2 = Utils.castView(view, R.id.a2, "field 'a2'", Button.class);
    view2131296271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a3, "field 'a3' and method 'onViewClicked'");
    target.a3 = Utils.castView(view, R.id.a3, "field 'a3'", Button.class);
    view2131296272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a4, "field 'a4' and method 'onViewClicked'");
    target.a4 = Utils.castView(view, R.id.a4, "field 'a4'", Button.class);
    view2131296273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a5, "field 'a5' and method 'onViewClicked'");
    target.a5 = Utils.castView(view, R.id.a5, "field 'a5'", Button.class);
    view2131296274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a6, "field 'a6' and method 'onViewClicked'");
    target.a6 = Utils.castView(view, R.id.a6, "field 'a6'", Button.class);
    view2131296275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a7, "field 'a7' and method 'onViewClicked'");
    target.a7 = Utils.castView(view, R.id.a7, "field 'a7'", Button.class);
    view2131296276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a8, "field 'a8' and method 'onViewClicked'");
    target.a8 = Utils.castView(view, R.id.a8, "field 'a8'", Button.class);
    view2131296277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a9, "field 'a9' and method 'onViewClicked'");
    target.a9 = Utils.castView(view, R.id.a9, "field 'a9'", Button.class);
    view2131296278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a10, "field 'a10' and method 'onViewClicked'");
    target.a10 = Utils.castView(view, R.id.a10, "field 'a10'", Button.class);
    view2131296267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a11, "field 'a11' and method 'onViewClicked'");
    target.a11 = Utils.castView(view, R.id.a11, "field 'a11'", Button.class);
    view2131296268 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a12, "field 'a12' and method 'onViewClicked'");
    target.a12 = Utils.castView(view, R.id.a12, "field 'a12'", Button.class);
    view2131296269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // a13 is bound to onViewClicked like the others, although that method has no case for its id.
    view = Utils.findRequiredView(source, R.id.a13, "field 'a13' and method 'onViewClicked'");
    target.a13 = Utils.castView(view, R.id.a13, "field 'a13'", Button.class);
    view2131296270 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two step buttons call their own no-argument handlers instead of onViewClicked.
    view = Utils.findRequiredView(source, R.id.number_add, "field 'numberAdd' and method 'onNumberAddClicked'");
    target.numberAdd = Utils.castView(view, R.id.number_add, "field 'numberAdd'", Button.class);
    view2131297462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberAddClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.number_plus, "field 'numberPlus' and method 'onNumberPlusClicked'");
    target.numberPlus = Utils.castView(view, R.id.number_plus, "field 'numberPlus'", Button.class);
    view2131297463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumberPlusClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // A second call to unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Uses the local copy of target, since the field was nulled just above; the fields are cleared
    // before the listeners are removed.
    target.a1 = null;
    target.a2 = null;
    target.a3 = null;
    target.a4 = null;
    target.a5 = null;
    target.a6 = null;
    target.a7 = null;
    target.a8 = null;
    target.a9 = null;
    target.a10 = null;
    target.a11 = null;
    target.a12 = null;
    target.a13 = null;
    target.numberAdd = null;
    target.numberPlus = null;

    // Removing each listener drops the anonymous listener's reference back to the activity through
    // target.
    view2131296266.setOnClickListener(null);
    view2131296266 = null;
    view2131296271.setOnClickListener(null);
    view2131296271 = null;
    view2131296272.setOnClickListener(null);
    view2131296272 = null;
    view2131296273.setOnClickListener(null);
    view2131296273 = null;
    view2131296274.setOnClickListener(null);
    view2131296274 = null;
    view2131296275.setOnClickListener(null);
    view2131296275 = null;
    view2131296276.setOnClickListener(null);
    view2131296276 = null;
    view2131296277.setOnClickListener(null);
    view2131296277 = null;
    view2131296278.setOnClickListener(null);
    view2131296278 = null;
    view2131296267.setOnClickListener(null);
    view2131296267 = null;
    view2131296268.setOnClickListener(null);
    view2131296268 = null;
    view2131296269.setOnClickListener(null);
    view2131296269 = null;
    view2131296270.setOnClickListener(null);
    view2131296270 = null;
    view2131297462.setOnClickListener(null);
    view2131297462 = null;
    view2131297463.setOnClickListener(null);
    view2131297463 = null;
  }
}
