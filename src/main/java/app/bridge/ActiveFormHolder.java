package app.bridge;

import com.solvavo.api.ui.KonyForm;

/** Holds the form on screen. */
public class ActiveFormHolder {

	private static ActiveFormHolder formHolder;

	private KonyForm form;

	public static ActiveFormHolder getFormHolder() {
		return formHolder;
	}

	public KonyForm getForm() {
		return form;
	}

	public static void forceLayout() {
		if (formHolder != null && formHolder.form != null) {
			formHolder.form.requestLayout();
		}
	}
}
