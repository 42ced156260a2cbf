package com.melmevex.gwifi.util;

import com.google.a.f_2;

public class GsonHolder {
    private static f_2 gson = new f_2();
    public synchronized static f_2 getGson() {
        return gson;
    }
}
