// Stand-in for the JPush SDK's JPushInterface: there is no push service; setting the alias and tags
// always succeeds (code 0) and echoes them to the callback.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, alias, tags);
	}
}
