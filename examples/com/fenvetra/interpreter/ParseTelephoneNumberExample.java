package com.fenvetra.interpreter;

import com.fenvetra.jlink.Expr;

/**
 * Does the host's part: calls ParseTelephoneNumber.parse with the command-line arguments (number,
 * then region code, calling code or format, then format) and prints the returned Expr.
 */
public class ParseTelephoneNumberExample {
    public static void main(String[] args) {
        Expr result;
        switch (args.length) {
            case 1:
                result = ParseTelephoneNumber.parse(args[0]);
                break;
            case 2:
                result = ParseTelephoneNumber.parse(args[0], args[1]);
                break;
            default:
                result = ParseTelephoneNumber.parse(args[0], args[1], args[2]);
        }
        System.out.println(result);
    }
}
