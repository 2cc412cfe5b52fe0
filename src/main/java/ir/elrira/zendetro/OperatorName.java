/*
 * Maps each operator choice to the short code that getRechargeList sends.
 */
package ir.elrira.zendetro;

public enum OperatorName {
    ALL_OPERATORS, HAMRAH_E_AVVAL, IRANCELL, RIGHTEL;

    public static String toRequestCode(OperatorName operatorName) {
        switch (operatorName) {
            // A null argument throws NullPointerException at the switch, and default shares the
            // "all" branch.
            default:
            case ALL_OPERATORS:
                return "all";
            case HAMRAH_E_AVVAL:
                return "mci";
            case IRANCELL:
                return "mtn";
            case RIGHTEL:
                return "rightel";
        }
    }
}
