/*
 * Declares six calls a controller answers: five lifecycle steps and a result getter.
 */
package app.bridge;

/** The native controller of a widget whose lifecycle the script drives (UiBridgeLibrary). */
public interface UiController {

	void activate();

	void deactivate();

	void refresh();

	void reset();

	void release();

	Object getResult();
}
