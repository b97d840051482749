/*
 * Part of the backend stand-in (see Backend).
 */
package backend;

public class CargoActions {

	static void register(Backend b) {
	}
}
