/*
 * Holds final, non-null references to the two id-bearing views of the translation language layout,
 * a ListView and the navigation bar, and passes the root and field count on to ViewDataBinding.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_translation_language.xml (generated form).
 */
public abstract class ActivityTranslationLanguageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ListView listView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;

  protected ActivityTranslationLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ListView listView,
      com.obvalia.talk.baseui.widgets.NavigationBar navBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
    this.navBar = navBar;
  }
}
