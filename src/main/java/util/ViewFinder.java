package util;

import viewbinding.ViewBindings;

/** The view lookup of viewbinding.ViewBindings, under the name some screens call it by. */
public final class ViewFinder extends ViewBindings {
    private ViewFinder() {}
}
