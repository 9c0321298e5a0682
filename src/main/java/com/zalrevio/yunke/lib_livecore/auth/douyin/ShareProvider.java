/*
 * An empty FileProvider subclass that adds no behavior of its own.
 */
package com.zalrevio.yunke.lib_livecore.auth.douyin;

import androidx.core.content.FileProvider;

public class ShareProvider extends FileProvider {

}
