/*
 * Part of the backend stand-in (see Backend).
 */
package backend;

public class CompanyActions {

	static void register(Backend b) {
	}
}
