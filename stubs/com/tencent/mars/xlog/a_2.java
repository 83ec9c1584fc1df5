package com.tencent.mars.xlog;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the xlog facade (see Xlog): the installed logger and its named instances. */
public final class a_2 {
    public static Xlog b;
    public static final Map<String, c_2> c = new HashMap<>();

    /** A named log instance; a is its native handle, -1 once released. */
    public static final class c_2 {
        public long a;
    }
}
