/*
 * Part of the backend stand-in (see Backend).
 */
package backend;

public class OrderActions {

	static void register(Backend b) {
	}
}
