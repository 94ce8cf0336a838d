/*
 * Binds the viewpager and tablayout views of an inflated layout into a JixieFragment's fields, and
 * unbind clears them again.
 */
package com.jalmeto.tust.school;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeto.tust.R;

public class JixieFragment$$ViewBinder<T extends JixieFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given field description when the id is absent from source, so
   * a layout missing either view stops binding there.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
  }

  /**
   * Drops the view references so the fragment holds no views after its layout goes away.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.mTabLayout = null;
  }
}
