/*
 * Part of the backend stand-in (see Backend).
 */
package backend;

public class TruckActions {

	static void register(Backend b) {
	}
}
