package util;

import viewbinding.ViewBindings;

/** The view lookup of viewbinding.ViewBindings, under the name some widgets call it by. */
public final class ViewUtils extends ViewBindings {
    private ViewUtils() {}
}
