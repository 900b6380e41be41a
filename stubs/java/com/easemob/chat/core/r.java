// Stand-in for an obfuscated Easemob SDK interface (com.easemob.chat.core.r): a component with init/destroy hooks.
package com.easemob.chat.core;

public interface r {
    void onInit();

    void onDestroy();
}
