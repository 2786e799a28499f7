/*
 * Keeps every form the script creates in a static table by id, and tracks the form last passed to
 * show as the current one. Widgets added before the view exists are only listed, and createView
 * attaches them when it builds the KonyForm; widgets added later go straight onto the form. show
 * records the current form and its id at once, then swaps the activity's content on the main
 * thread, so the current form can be one whose view is not on screen yet. getTable lets the script
 * reach child widgets by their ids as if they were properties.
 */
package app.bridge;

import java.util.Hashtable;
import java.util.Vector;

import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.ui.LuaWidget;

/** A form as the script holds it, known by its id; the one shown last is on the screen. */
public class ActiveFormHolder extends LuaWidget {

	public static final String TYPE = "form";

	/**
	 * All forms by id; a second form made with an id already in use replaces the first one here.
	 */
	private static final Hashtable<String, ActiveFormHolder> forms = new Hashtable<String, ActiveFormHolder>();
	/**
	 * The form last passed to show, and null before any show; getFormHolder, getCurrentForm and
	 * getActiveForm all return it.
	 */
	private static ActiveFormHolder formHolder;

	private KonyForm form;
	/**
	 * The children in the order they were added, kept even before the view exists so that
	 * createView can attach them.
	 */
	private final Vector<LuaWidget> widgets = new Vector<LuaWidget>();

	public ActiveFormHolder(String formId) {
		super(TYPE, formId);
		properties.put(FORM_ID, formId);
		// A form is registered as it is constructed, so getForm finds it before it is ever shown.
		forms.put(formId, this);
	}

	public static ActiveFormHolder getForm(String formId) {
		// Hashtable throws on a null key, so a null id is answered with null here instead.
		return formId == null ? null : forms.get(formId);
	}

	public static void showForm(String formId) {
		ActiveFormHolder holder = getForm(formId);
		if (holder != null) {
			holder.show();
		}
	}

	public static ActiveFormHolder getFormHolder() {
		return formHolder;
	}

	public static ActiveFormHolder getCurrentForm() {
		return formHolder;
	}

	public KonyForm getForm() {
		return form;
	}

	public void addWidget(LuaWidget widget) {
		widgets.add(widget);
		widget.setParent(this);
		// Before createView has run, form is null and the widget is only listed; createView
		// attaches it later.
		if (form != null) {
			form.addWidget(widget.getWidget());
		}
	}

	@Override
	protected View createView() {
		form = new KonyForm(KonyMain.getActContext());
		for (LuaWidget widget : widgets) {
			form.addWidget(widget.getWidget());
		}
		return form;
	}

	// Makes this the current form and puts it on the activity's screen.
	public void show() {
		// Set before the post, so code on this thread sees the new current form at once, while the
		// screen changes later on the main thread.
		formHolder = this;
		KonyMain.currentformID = getId();
		KonyMain.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				KonyForm view = (KonyForm) getWidget();
				// The app-level header and footer are set again on every show, with null where
				// none is set.
				view.setAppLevelWidgets(
						KonyMain.appLevelWidgetHeader == null ? null : KonyMain.appLevelWidgetHeader.getWidget(),
						KonyMain.appLevelWidgetFooter == null ? null : KonyMain.appLevelWidgetFooter.getWidget());
				// A form shown before by an earlier activity is still in that one's content.
				KonyForm.detach(view);
				KonyMain.getActContext().setContentView(view);
			}
		});
	}

	public static void forceLayout() {
		// Does nothing when no form has been shown or its view has not been built.
		if (formHolder != null && formHolder.form != null) {
			formHolder.form.requestLayout();
		}
	}

	// The form's widgets are also its properties under their ids, as the script reads them.
	@Override
	public Object getTable(Object key) {
		Object value = super.getTable(key);
		// The children are searched only when the ordinary properties give nil for the key, and
		// the first child whose id equals the key wins.
		for (int i = 0; value == com.solvavo.vm.LuaNil.nil && i < widgets.size(); i++) {
			if (key != null && key.equals(widgets.get(i).getId())) {
				value = widgets.get(i);
			}
		}
		return value;
	}

	public static ActiveFormHolder getActiveForm() {
		return formHolder;
	}
}
