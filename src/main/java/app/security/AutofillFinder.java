/*
 * Walks the view tree of an autofill request to pick out username-like and password-like fields,
 * and gathers the words that name the requesting app or site. resolveMatches must run first. It
 * clears and refills the shared matches list and webDomains set through a recursive walk, and
 * getMatchedIds and packageHints read what that walk left behind. Each field is classified from
 * its declared autofill hints or, when it has none, from its resource id name and hint text.
 */
package app.security;

import android.annotation.TargetApi;
import android.app.assist.AssistStructure;
import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillId;

import app.data.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the login fields of a screen that asks to be autofilled, and the words that name the
 * requesting app.
 */
@TargetApi(Build.VERSION_CODES.O)
public class AutofillFinder {
    /**
     * packageHints drops these segments, so "com.mybank.app" yields only "mybank".
     */
    private static final List<String> COMMON_PARTS =
            Arrays.asList("com", "org", "net", "www", "android", "app");
    /**
     * The FieldType names a username-like field can be filled from. The same list instance is
     * shared by every such match.
     */
    private static final List<String> USERNAME_HINTS =
            Arrays.asList(FieldType.USERNAME.name(), FieldType.EMAIL.name());
    private static final List<String> PASSWORD_HINTS =
            Arrays.asList(FieldType.PASSWORD.name(), FieldType.PIN.name());

    private final AssistStructure structure;
    /**
     * resolveMatches returns this same list, so a list a caller holds is cleared and refilled by
     * the next resolve.
     */
    private final List<FieldMatcher> matches = new ArrayList<>();
    /**
     * Insertion-ordered and free of duplicates, so domains keep the order in which the walk met
     * them.
     */
    private final Set<String> webDomains = new LinkedHashSet<>();

    /**
     * A recognised field: its id, the FieldType names to fill it from, and the value given.
     */
    public static class FieldMatcher {
        public AutofillId autofillId;
        public List<String> hints;
        public String value;

        FieldMatcher(AutofillId autofillId, List<String> hints) {
            this.autofillId = autofillId;
            this.hints = hints;
        }
    }

    public AutofillFinder(AssistStructure structure) {
        this.structure = structure;
    }

    /**
     * Both collections are cleared first so that a second call does not carry over fields or
     * domains from an earlier walk. Every window's root is then walked in turn.
     */
    public List<FieldMatcher> resolveMatches() {
        matches.clear();
        webDomains.clear();
        for (int i = 0; i < structure.getWindowNodeCount(); i++) {
            walk(structure.getWindowNodeAt(i).getRootViewNode());
        }
        return matches;
    }

    /**
     * Built from the last resolveMatches. It is empty if no walk has run or no field matched.
     */
    public List<AutofillId> getMatchedIds() {
        List<AutofillId> ids = new ArrayList<>();
        for (FieldMatcher match : matches) {
            ids.add(match.autofillId);
        }
        return ids;
    }

    /**
     * The words of the requesting package and web domains, without the common parts.
     */
    public List<String> packageHints() {
        // Web domains come first, then the package of the requesting activity when the structure
        // names one.
        Set<String> names = new LinkedHashSet<>(webDomains);
        if (structure.getActivityComponent() != null) {
            names.add(structure.getActivityComponent().getPackageName());
        }
        Set<String> words = new LinkedHashSet<>();
        for (String name : names) {
            for (String word : name.toLowerCase(Locale.US).split("\\.")) {
                if (!word.isEmpty() && !COMMON_PARTS.contains(word)) {
                    words.add(word);
                }
            }
        }
        return new ArrayList<>(words);
    }

    /**
     * Depth-first and pre-order: a node is examined before its children, so matches follow the
     * order of the screen tree.
     */
    private void walk(AssistStructure.ViewNode node) {
        if (node.getWebDomain() != null) {
            webDomains.add(node.getWebDomain());
        }
        // Only nodes that have an autofill id and accept some autofill value are classified, but a
        // non-input parent is still walked for its children.
        if (node.getAutofillId() != null && node.getAutofillType() != View.AUTOFILL_TYPE_NONE) {
            List<String> hints = fieldHints(node);
            if (hints != null) {
                matches.add(new FieldMatcher(node.getAutofillId(), hints));
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            walk(node.getChildAt(i));
        }
    }

    /**
     * Reads the autofill hints, else the id and hint text.
     */
    private static List<String> fieldHints(AssistStructure.ViewNode node) {
        String text;
        // Declared hints take precedence over the id and hint text, even when none of the hints
        // matches a checked word.
        if (node.getAutofillHints() != null && node.getAutofillHints().length > 0) {
            // Produces text like "[username]", so the substring checks below still see each hint.
            text = Arrays.toString(node.getAutofillHints());
        } else {
            // A missing id entry or hint becomes the text "null", which contains none of the
            // checked words.
            text = node.getIdEntry() + " " + node.getHint();
        }
        text = text.toLowerCase(Locale.US);
        // Password is tested first, so text such as "user_pass" counts as a password field.
        if (text.contains("pass")) {
            return PASSWORD_HINTS;
        } else if (text.contains("user") || text.contains("login") || text.contains("email")) {
            return USERNAME_HINTS;
        }
        return null;
    }
}
