package com.ralmerio.onekey;

import android.app.assist.AssistStructure;
import android.app.assist.AssistStructure.ViewNodeBuilder;
import android.app.assist.AssistStructure.WindowNode;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test helper: the AssistStructure of another app's screen, built with the framework's hidden
 * builders (compiled against android-all).
 */
public final class Structures {
    public static final AutofillId USER = new AutofillId(2);
    public static final AutofillId PASS = new AutofillId(3);

    /**
     * The login screen of package com.mybank.app, showing the web domain www.example.com: a user
     * field known by its autofill hint, a password field known by its id, and a search field.
     */
    public static AssistStructure loginScreen() {
        ViewNodeBuilder root = new ViewNodeBuilder();
        root.setAutofillId(new AutofillId(1));
        root.setWebDomain("www.example.com");
        root.setChildCount(3);
        field(root.newChild(0), USER, "field1", "Account", View.AUTOFILL_HINT_USERNAME);
        field(root.newChild(1), PASS, "pass_field", "", (String[]) null);
        field(root.newChild(2), new AutofillId(4), "query", "Search", (String[]) null);
        return structure(root);
    }

    /**
     * A screen of package com.mybank.app with a search field only.
     */
    public static AssistStructure screenWithoutLogin() {
        ViewNodeBuilder root = new ViewNodeBuilder();
        root.setAutofillId(new AutofillId(1));
        root.setChildCount(1);
        field(root.newChild(0), new AutofillId(4), "query", "Search", (String[]) null);
        return structure(root);
    }

    private static AssistStructure structure(ViewNodeBuilder root) {
        AssistStructure structure = new AssistStructure();
        structure.setActivityComponent(new ComponentName("com.mybank.app", "com.mybank.app.LoginActivity"));
        WindowNode window = allocate(WindowNode.class);
        ReflectionHelpers.setField(window, "mRoot", root.getViewNode());
        ReflectionHelpers.<List<WindowNode>>getField(structure, "mWindowNodes").add(window);
        return structure;
    }

    private static void field(ViewStructure node, AutofillId id, String idEntry, String hint, String... autofillHints) {
        node.setAutofillId(id);
        node.setId(id.getViewId(), "com.mybank.app", "id", idEntry);
        node.setClassName("android.widget.EditText");
        node.setHint(hint);
        node.setAutofillHints(autofillHints);
        node.setAutofillType(View.AUTOFILL_TYPE_TEXT);
    }

    /** WindowNode's constructors need a ViewRootImpl or a Parcel. */
    @SuppressWarnings("unchecked")
    private static <T> T allocate(Class<T> type) {
        try {
            Class<?> unsafe = Class.forName("sun.misc.Unsafe");
            Field field = unsafe.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (T) unsafe.getMethod("allocateInstance", Class.class).invoke(field.get(null), type);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Structures() {
    }
}
