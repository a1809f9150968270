/*
 * Kinds of value a field can hold, each giving a display label through toString; DATE and
 * DATE_MM_YY put their expected format in the label, as in "Date [MM/YY]". Code using name() or
 * ordinal() gets the constant, not the label.
 */
package app.data;

public enum FieldType {
    TEXT {
        @Override
        public String toString() {
            return "Text";
        }
    },
    NUMBER {
        @Override
        public String toString() {
            return "Number";
        }
    },
    PASSWORD {
        @Override
        public String toString() {
            return "Password";
        }
    },
    /**
     * The label shows year, month and day order for entry.
     */
    DATE {
        @Override
        public String toString() {
            return "Date [YYYY/MM/DD]";
        }
    },
    TEXT_MULTILINE {
        @Override
        public String toString() {
            return "Multiline text";
        }
    },
    PIN {
        @Override
        public String toString() {
            return "PIN";
        }
    },
    EMAIL {
        @Override
        public String toString() {
            return "Email";
        }
    },
    WEBSITE {
        @Override
        public String toString() {
            return "Website";
        }
    },
    DATE_MM_YY {
        @Override
        public String toString() {
            return "Date [MM/YY]";
        }
    },
    USERNAME {
        @Override
        public String toString() {
            return "Username";
        }
    }
}
