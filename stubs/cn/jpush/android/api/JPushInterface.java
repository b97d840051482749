// Stand-in for the JPush SDK's JPushInterface: there is no push service; setting the alias and tags
// always succeeds (code 0) and echoes them to the callback. A test plays the service's broadcasts.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	/** The broadcast the push service sends to the app when the user opens a notification; EXTRA_EXTRA holds the
	 * notification's extra fields as JSON. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, alias, tags);
	}
}
